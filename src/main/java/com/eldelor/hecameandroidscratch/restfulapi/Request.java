/*
 * Sends form-encoded POST and plain GET requests over HttpURLConnection, and both hand the open
 * connection to readBody to get the reply text. Each call opens its own connection and disconnects
 * it in its finally block, so calls share nothing but the timeout constant. Any exception, whether
 * from encoding, building the URL, connecting or reading, is logged and turned into null.
 */
package com.eldelor.hecameandroidscratch.restfulapi;

import android.util.Log;

import com.eldelor.hecameandroidscratch.hecameobjects.GetObject;
import com.eldelor.hecameandroidscratch.hecameobjects.PostObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HttpURLConnection calls to apiDomain + api. The access token travels in the
 * "accessToken" header. Each call returns the reply body, whatever the HTTP status, or null when
 * the request cannot be made or read; callers then fail while parsing it.
 */
public class Request {

    /**
     * Milliseconds, set separately as the connect and the read timeout, so a call can wait up to
     * 10 s to connect and then up to 10 s on each read.
     */
    private static final int TIMEOUT = 10000;

    /**
     * The body is built before the connection is opened so that its byte length is known for
     * fixed-length streaming.
     */
    public static String httpPost(PostObject postObject) {
        HttpURLConnection connection = null;
        try {
            // Form fields, URL-encoded as UTF-8. A null value is sent as an empty field.
            StringBuilder body = new StringBuilder();
            Map<String, String> content = postObject.getContent();
            // A null map sends an empty body of length 0.
            if (content != null) {
                for (Map.Entry<String, String> entry : content.entrySet()) {
                    // The '&' goes only between pairs: a map holding a="1" and b=null, in that
                    // iteration order, gives "a=1&b=". URLEncoder turns a space into '+'.
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    body.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    body.append('=');
                    body.append(URLEncoder.encode(value, "UTF-8"));
                }
            }
            // After URLEncoder the text is pure ASCII, so the UTF-8 byte count equals the
            // character count.
            byte[] bytes = body.toString().getBytes("UTF-8");

            // The two parts are joined as they are, with no separator added, so the domain and api
            // strings must fit together.
            URL url = new URL(postObject.getApiDomain() + postObject.getApi());
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (postObject.getAccessToken() != null) {
                connection.setRequestProperty("accessToken", postObject.getAccessToken());
            }
            // This must be set before getOutputStream, and the count must match the bytes written.
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.flush();
            out.close();

            // The stream is closed before reading, and readBody's getResponseCode then waits for
            // the status line.
            return readBody(connection);
        } catch (Exception e) {
            Log.v("Hecame Request:", "POST failed " + e);
            return null;
        } finally {
            // connection is still null when building the URL or opening the connection failed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * No body is sent, so any query must already be part of getApi().
     */
    public static String httpGet(GetObject getObject) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(getObject.getApiDomain() + getObject.getApi());
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            if (getObject.getAccessToken() != null) {
                connection.setRequestProperty("accessToken", getObject.getAccessToken());
            }

            return readBody(connection);
        } catch (Exception e) {
            Log.v("Hecame Request:", "GET failed " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads the body as UTF-8. For an error status the error stream is read instead, so a JSON
     * reply with "success" false still reaches the caller.
     */
    static String readBody(HttpURLConnection connection) throws Exception {
        // This sends the request if it has not gone out yet. It throws when no reply arrives, and
        // the caller turns that into null.
        int code = connection.getResponseCode();
        // For example, 404 or 500 read the error stream, while 200 or 302 read the normal stream.
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        // getErrorStream can be null when an error reply has no body.
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        // Chunks are gathered as bytes and decoded once, so a multi-byte UTF-8 character split
        // across two 4096-byte reads still decodes whole.
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return new String(buffer.toByteArray(), "UTF-8");
    }
}
