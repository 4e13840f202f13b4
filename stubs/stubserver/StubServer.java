/*
 * Stand-in for the app's backend and for UpYun's form API (the picture store). Both are servers
 * that cannot be had on this machine, so this small server does their work for real on its own
 * state: accounts and access tokens, friendships and friend requests, 呵/擦/么 counts, profile
 * fields, public entries (listed at once: there is no moderator) and UpYun form uploads (the
 * signature is checked against the secret, the file is stored and served back). Paths, fields and
 * replies follow the app's API strings (res/values/strings.xml) and the fields the restfulapi classes read.
 *
 * All state is kept in memory (lost when the JVM ends). Uses only the JDK's HttpServer and org.json.
 *
 * Start: java -cp <classes>:<org.json jar> stubserver.StubServer [port]   (default port 18765)
 *    or: StubServer.start() / StubServer.start(port) from a test (idempotent: returns quietly when
 *        this JVM already started it or the port is already bound).
 * The access token travels as the HTTP header "accessToken"; every call except register and login
 * needs one that this server issued and has not ended, else the reply is {"success":"false"}.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs one JDK HttpServer whose single handler sends /upyun/ paths to the form-upload code and all
 * other paths through dispatch. Dispatch merges query and urlencoded body fields, with the body
 * winning on a clash. Register and login always go through; any other call needs the accessToken
 * header to name a live token before handle routes it by path. The account, entry, token and file
 * maps are read and changed only while holding LOCK, and one counter numbers both account qids and
 * public entry names. Replies are JSON carrying success "true" or "false"; an unknown path gives
 * 404 and a thrown exception gives 500.
 */
public class StubServer {

    public static final int DEFAULT_PORT = 18765;
    private static final int PAGE_SIZE = 10;

    /** An account, or a public entry (then creatorUsername is set). */
    static class Account {
        String userName, password, nickName, qid;
        String storyImgUrl = "", profileImgUrl = "", blockedBy = "";
        int he, ca, me;
        String reqId = "", deviceid = "", appversion = "", phonenumber = "", contacts = "";
        final Set<String> friends = new LinkedHashSet<String>();
        final Set<String> requesters = new LinkedHashSet<String>();
        // public entries only
        String creatorUsername, description = "", createdTime = "", status = "approved", showToFriends = "true";
        long seq;
    }

    private static final Object LOCK = new Object();
    private static final Map<String, Account> users = new LinkedHashMap<String, Account>();
    private static final Map<String, Account> entries = new LinkedHashMap<String, Account>();
    private static final Map<String, String> tokens = new HashMap<String, String>(); // token -> username
    private static final Map<String, byte[]> files = new HashMap<String, byte[]>();  // bucket + save-key -> bytes
    private static long counter = 1000;
    private static HttpServer server;

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        try {
            create(port);
            System.out.println("stub server on port " + port);
            // the executor's threads are daemons: keep main alive
            Thread.currentThread().join();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    public static synchronized void start() {
        start(DEFAULT_PORT);
    }

    public static synchronized void start(int port) {
        if (server != null) {
            return;
        }
        try {
            create(port);
        } catch (BindException e) {
            // already running (e.g. started by another class loader or process)
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static synchronized HttpServer create(int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(port), 0);
        s.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    dispatch(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    reply(ex, 500, "{\"success\":\"false\"}".getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
                } finally {
                    ex.close();
                }
            }
        });
        s.setExecutor(Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        }));
        // HttpServer's dispatcher thread takes the daemon flag of the thread that starts it:
        // start it from a daemon thread so that a test JVM can exit.
        final HttpServer toStart = s;
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                toStart.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = s;
        return s;
    }

    // ---------------------------------------------------------------- dispatch

    private static void dispatch(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        if (path.startsWith("/upyun/")) {
            upyun(ex, path.substring("/upyun/".length()), body);
            return;
        }
        Map<String, String> f = parseForm(ex.getRequestURI().getRawQuery());
        f.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        String token = ex.getRequestHeaders().getFirst("accessToken");
        JSONObject out;
        synchronized (LOCK) {
            if (path.equals("/user/register")) {
                out = register(f.get("username"), f.get("password"));
            } else if (path.equals("/user/login")) {
                out = login(f.get("username"), f.get("password"));
            } else if (token == null || !tokens.containsKey(token)) {
                out = fail();
            } else {
                out = handle(path, f, token);
            }
        }
        if (out == null) {
            reply(ex, 404, "{\"success\":\"false\"}".getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } else {
            reply(ex, 200, out.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }
    }

    /** Calls that need a valid token; runs under LOCK. Returns null for an unknown path. */
    private static JSONObject handle(String path, Map<String, String> f, String token) throws Exception {
        Account u = users.get(f.get("username"));
        String friendName = f.get("friend");
        Account fr = friendName == null ? null : users.get(friendName);
        if (path.equals("/user/has_access")) {
            return ok();
        } else if (path.equals("/user/info")) {
            Account me = users.get(tokens.get(token));
            return ok().put("info", userJson(me).put("contacts", me.contacts)); // the only read-back of contacts
        } else if (path.equals("/user/logout")) {
            tokens.remove(token);
            return ok();
        } else if (path.equals("/public_user/create")) {
            return createEntry(f);
        } else if (path.startsWith("/public_user/")) {
            return listEntries(path.substring("/public_user/".length()), u, f.get("page"));
        } else if (path.equals("/friends/search")) {
            return u == null ? fail() : ok().put("info", userJson(u));
        } else if (path.equals("/notification/send_individual")) {
            return send(u, friendName, f.get("message"));
        }
        if (u == null) {
            return fail();
        }
        if (path.equals("/user/update_nickname")) {
            return setField(f.get("nickname"), u, "nickname");
        } else if (path.equals("/user/update_story_img_url")) {
            return setField(f.get("story_img_url"), u, "story");
        } else if (path.equals("/user/update_profile_img_url")) {
            return setField(f.get("profile_img_url"), u, "profile");
        } else if (path.equals("/user/update_phonenumber")) {
            return setField(f.get("phonenumber"), u, "phone");
        } else if (path.equals("/user/update_contacts")) {
            return setField(f.get("contacts"), u, "contacts");
        } else if (path.equals("/user/update_reqid")) {
            u.reqId = nz(f.get("reqId"));
            u.deviceid = nz(f.get("deviceid"));
            u.appversion = nz(f.get("appversion"));
            return ok();
        } else if (path.equals("/friends/list")) {
            return ok().put("friends", usersJson(u.friends));
        } else if (path.equals("/friends/request_list")) {
            return ok().put("friends_request_list", usersJson(u.requesters));
        }
        if (fr == null || fr == u) {
            return path.startsWith("/friends/") ? fail() : null;
        }
        if (path.equals("/friends/request")) {
            if (!u.friends.contains(fr.userName)) {
                fr.requesters.add(u.userName);
            }
            return ok();
        } else if (path.equals("/friends/approve")) {
            if (!u.requesters.remove(fr.userName)) {
                return fail();
            }
            u.friends.add(fr.userName);
            fr.friends.add(u.userName);
            fr.requesters.remove(u.userName);
            return ok();
        } else if (path.equals("/friends/reject")) {
            return u.requesters.remove(fr.userName) ? ok() : fail();
        } else if (path.equals("/friends/remove")) {
            boolean was = u.friends.remove(fr.userName);
            was |= fr.friends.remove(u.userName);
            return was ? ok() : fail();
        }
        return null;
    }

    // ---------------------------------------------------------------- accounts

    private static JSONObject register(String name, String password) throws Exception {
        if (name == null || name.trim().isEmpty() || password == null || password.isEmpty()
                || users.containsKey(name) || entries.containsKey(name)) {
            return fail();
        }
        Account a = new Account();
        a.userName = name;
        a.password = password;
        a.nickName = name;
        a.qid = Long.toString(++counter);
        users.put(name, a);
        return ok();
    }

    private static JSONObject login(String name, String password) throws Exception {
        Account a = name == null ? null : users.get(name);
        if (a == null || password == null || !password.equals(a.password)) {
            return fail();
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, name);
        JSONObject o = userJson(a);
        o.put("success", "true");
        o.put("accessToken", token);
        return o;
    }

    private static JSONObject setField(String value, Account u, String which) throws Exception {
        if (value == null) {
            return fail();
        }
        if (which.equals("nickname")) u.nickName = value;
        else if (which.equals("story")) u.storyImgUrl = value;
        else if (which.equals("profile")) u.profileImgUrl = value;
        else if (which.equals("phone")) u.phonenumber = value;
        else u.contacts = value;
        return ok();
    }

    private static JSONObject send(Account from, String target, String message) throws Exception {
        Account t = target == null ? null : users.get(target);
        if (t == null && target != null) {
            t = entries.get(target);
        }
        if (from == null || t == null) {
            return fail();
        }
        if ("1".equals(message)) t.he++;
        else if ("2".equals(message)) t.ca++;
        else if ("3".equals(message)) t.me++;
        else return fail();
        return ok();
    }

    // ---------------------------------------------------------------- public entries

    private static JSONObject createEntry(Map<String, String> f) throws Exception {
        Account creator = users.get(f.get("creator_username"));
        String title = f.get("nickname");
        if (creator == null || title == null || title.trim().isEmpty()) {
            return fail();
        }
        Account e = new Account();
        do {
            e.qid = Long.toString(++counter);
            e.userName = "public_" + e.qid;
        } while (users.containsKey(e.userName) || entries.containsKey(e.userName));
        e.nickName = title;
        e.description = nz(f.get("description"));
        e.profileImgUrl = nz(f.get("profile_img_url"));
        e.storyImgUrl = nz(f.get("story_img_url"));
        e.creatorUsername = creator.userName;
        e.createdTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        e.seq = counter;
        entries.put(e.userName, e);
        return ok();
    }

    private static JSONObject listEntries(String kind, Account u, String pageText) throws Exception {
        if (u == null) {
            return fail();
        }
        List<Account> list = new ArrayList<Account>();
        for (Account e : entries.values()) {
            if (kind.equals("hot")
                    || (kind.equals("friends") && u.friends.contains(e.creatorUsername))
                    || (kind.equals("mine") && u.userName.equals(e.creatorUsername))) {
                list.add(e);
            }
        }
        if (!kind.equals("hot") && !kind.equals("friends") && !kind.equals("mine")) {
            return null;
        }
        Collections.reverse(list); // newest first
        if (kind.equals("hot")) {
            Collections.sort(list, new Comparator<Account>() {  // stable: ties stay newest first
                @Override
                public int compare(Account a, Account b) {
                    return (b.he + b.ca + b.me) - (a.he + a.ca + a.me);
                }
            });
        }
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(pageText.trim()));
        } catch (Exception ignored) {
        }
        JSONArray arr = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            arr.put(userJson(list.get(i)));
        }
        return ok().put("info", arr);
    }

    // ---------------------------------------------------------------- JSON

    private static JSONObject userJson(Account a) throws Exception {
        JSONObject o = new JSONObject();
        o.put("userName", a.userName);
        o.put("story_img_url", a.storyImgUrl);
        o.put("profile_img_url", a.profileImgUrl);
        o.put("qid", a.qid);
        o.put("nickName", a.nickName);
        o.put("he_count", Integer.toString(a.he));
        o.put("ca_count", Integer.toString(a.ca));
        o.put("me_count", Integer.toString(a.me));
        o.put("blockedBy", a.blockedBy);
        o.put("phonenumber", a.phonenumber);
        JSONObject devices = new JSONObject();
        devices.put("reqId", a.reqId);
        devices.put("deviceid", a.deviceid);
        devices.put("appversion", a.appversion);
        o.put("Devices", devices);
        if (a.creatorUsername != null) {
            Account c = users.get(a.creatorUsername);
            o.put("description", a.description);
            o.put("creator_username", a.creatorUsername);
            o.put("creator_nickName", c == null ? "" : c.nickName);
            o.put("creator_profile_img_url", c == null ? "" : c.profileImgUrl);
            o.put("creator_qid", c == null ? "" : c.qid);
            o.put("created_time", a.createdTime);
            o.put("status", a.status);
            o.put("showToFriends", a.showToFriends);
        }
        return o;
    }

    private static JSONArray usersJson(Set<String> names) throws Exception {
        JSONArray arr = new JSONArray();
        for (String n : names) {
            Account a = users.get(n);
            if (a != null) {
                arr.put(userJson(a));
            }
        }
        return arr;
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("success", "true");
    }

    private static JSONObject fail() throws Exception {
        return new JSONObject().put("success", "false");
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    // ---------------------------------------------------------------- UpYun form API

    /** rest = "{bucket}" (POST upload) or "{bucket}/{name}" (GET the stored file). */
    private static void upyun(HttpExchange ex, String rest, byte[] body) throws Exception {
        String json = "application/json; charset=utf-8";
        if (ex.getRequestMethod().equalsIgnoreCase("GET")) {
            byte[] data;
            synchronized (LOCK) {
                data = files.get(rest);
            }
            if (data == null) {
                reply(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            } else {
                reply(ex, 200, data, "image/jpeg");
            }
            return;
        }
        String bucket = rest;
        Map<String, byte[]> parts = Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), body);
        byte[] policyBytes = parts.get("policy");
        byte[] signature = parts.get("signature");
        byte[] file = parts.get("file");
        if (policyBytes == null || signature == null || file == null) {
            reply(ex, 400, upyunJson(400, "form field missing"), json);
            return;
        }
        String policy = new String(policyBytes, StandardCharsets.UTF_8);
        String secret = System.getProperty("upyun.secret", "YOUR_UPYUN_FORM_API_SECRET");
        if (!md5Hex(policy + "&" + secret).equalsIgnoreCase(new String(signature, StandardCharsets.UTF_8).trim())) {
            reply(ex, 403, upyunJson(401, "signature not correct"), json);
            return;
        }
        JSONObject p;
        try {
            p = new JSONObject(new String(Base64.getDecoder().decode(policy.trim()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply(ex, 400, upyunJson(400, "policy not correct"), json);
            return;
        }
        // The save-key is stored exactly as written, so placeholders such as {year} or {filemd5},
        // which UpYun expands, stay literal in this stub.
        String saveKey = p.optString("save-key", "");
        // Only the bucket, save-key and expiration of the policy are checked here; other policy
        // conditions that UpYun enforces, such as allow-file-type or content-length-range, are
        // ignored.
        if (!bucket.equals(p.optString("bucket", "")) || saveKey.isEmpty()) {
            reply(ex, 400, upyunJson(400, "bucket or save-key not correct"), json);
            return;
        }
        if (p.optLong("expiration", 0) < System.currentTimeMillis() / 1000) {
            reply(ex, 403, upyunJson(403, "policy expired"), json);
            return;
        }
        synchronized (LOCK) {
            files.put(bucket + (saveKey.startsWith("/") ? "" : "/") + saveKey, file);
        }
        JSONObject o = new JSONObject();
        o.put("code", 200);
        o.put("message", "ok");
        o.put("url", saveKey);
        reply(ex, 200, o.toString().getBytes(StandardCharsets.UTF_8), json);
    }

    private static byte[] upyunJson(int code, String message) throws Exception {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("message", message);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- plumbing

    static String md5Hex(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static Map<String, String> parseForm(String s) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        OutputStream os = ex.getResponseBody();
        os.write(data);
        os.close();
    }
}
