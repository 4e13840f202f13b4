/*
 * Part of the stand-in for UpYun's form API (see StubServer): a minimal multipart/form-data
 * reader, since the JDK's HttpServer has none. Keeps each part's bytes exactly as sent.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Splits a multipart/form-data body on the Content-Type boundary and keys each part's bytes, from
 * after its blank header line up to the CRLF before the next delimiter, by its Content-Disposition
 * name. A later part with the same name replaces an earlier one, and unnamed parts are dropped.
 * Parsing stops quietly at the closing delimiter or at the first malformed part.
 */
class Multipart {

    /** Field name -> raw bytes of each part; empty when the body is not multipart. */
    static Map<String, byte[]> parse(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")) {
            return parts;
        }
        String boundary = null;
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.toLowerCase().startsWith("boundary=")) {
                boundary = param.substring("boundary=".length());
                if (boundary.length() > 1 && boundary.startsWith("\"") && boundary.endsWith("\"")) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return parts;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlfDelim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            int hEnd = indexOf(body, headerEnd, start);
            if (hEnd < 0) {
                break;
            }
            String headers = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
            int dataStart = hEnd + headerEnd.length;
            // the CRLF before the next delimiter belongs to the delimiter, not to the data
            int dataEnd = indexOf(body, crlfDelim, dataStart);
            if (dataEnd < 0) {
                break;
            }
            String name = nameOf(headers);
            if (name != null) {
                byte[] data = new byte[dataEnd - dataStart];
                System.arraycopy(body, dataStart, data, 0, data.length);
                parts.put(name, data);
            }
            pos = dataEnd + 2;
        }
        return parts;
    }

    private static String nameOf(String headers) {
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-disposition:")) {
                int i = line.indexOf("name=\"");
                // skip "filename=" when it comes first
                while (i > 0 && Character.isLetter(line.charAt(i - 1))) {
                    i = line.indexOf("name=\"", i + 1);
                }
                if (i >= 0) {
                    int end = line.indexOf('"', i + 6);
                    return end < 0 ? null : line.substring(i + 6, end);
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
