/*
 * Stand-in for the app's backend server, written for running and testing the app here. A small
 * HTTP server on the JDK's com.sun.net.httpserver, on loopback only, with its state in memory
 * (seeded from /server/seed.json):
 *   /student/<method>   the app's API (see StudentApi), JSON {"code":0,"message":..., payload}
 *   /student/captcha    GET ?seed= : a captcha PNG
 *   /media/<file>       GET: placeholder media (stubs/server/media) and uploads
 *   /oss/<bucket>/<key> PUT: the storage upload; the file is then served at /media/<key>
 *   /share/<id>         GET: the page a shared homework link opens
 * Run: java -cp <classes>:<gson.jar> server.BackendServer [port]   (default 8090). SMS codes are
 * printed on the console. Tests: BackendServer.start(port), lastSmsCode(phone), publish(homework, student), stop(),
 * restart().
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class BackendServer implements HttpHandler {

    private static final int MAX_BODY = 64 * 1024 * 1024;

    private final Store store;
    private final StudentApi api;
    private final Gson gson = new Gson();
    private HttpServer http;
    private ExecutorService pool;
    private int port;

    private BackendServer(Store store) {
        this.store = store;
        this.api = new StudentApi(store);
    }

    /** Starts a server with fresh seed state on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BackendServer server = new BackendServer(Store.load());
        server.listen(port);
        return server;
    }

    /** After stop(): answers again on the same port, with the state it had (tests: the network is back). */
    public void restart() throws IOException {
        listen(port);
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(8, new DaemonThreads());
        http.setExecutor(pool);
        http.createContext("/", this);
        http.start();
        this.port = http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return port;
    }

    /** The teacher's side (tests): publishes the homework to the student again; the new student homework's id. */
    public int publish(int homeworkId, int studentId) {
        return store.publish(homeworkId, studentId);
    }

    /** The last SMS code sent to the phone (also printed on the console), or null. */
    public String lastSmsCode(String phone) {
        return store.lastSmsCode(phone);
    }

    /** The text of the captcha image last served for the seed, or null once it was checked. */
    public String captchaText(String seed) {
        return store.captchaText(seed);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        BackendServer server = start(port);
        System.out.println("Stand-in backend on http://localhost:" + server.port() + "/ (student 13800000001, password 123456)");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/student/")) {
                api(ex, path.substring("/student/".length()));
            } else if (path.startsWith("/media/") && method.equals("GET")) {
                byte[] data = store.media(path.substring("/media/".length()));
                send(ex, data == null ? 404 : 200, data == null ? "text/plain" : contentType(path),
                        data == null ? "not found".getBytes(StandardCharsets.UTF_8) : data);
            } else if (path.startsWith("/oss/") && method.equals("PUT")) {
                String[] parts = path.substring("/oss/".length()).split("/", 2);
                boolean stored = parts.length == 2 && store.putObject(parts[0], parts[1], body(ex));
                send(ex, stored ? 200 : 403, "text/plain", (stored ? "" : "unknown bucket or key").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/share/") && method.equals("GET") && path.substring(7).matches("\\d{1,9}")) {
                String page = store.sharePage(Integer.parseInt(path.substring(7)));
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8",
                        (page == null ? "not found" : page).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name) throws IOException {
        StudentApi.Request r = new StudentApi.Request();
        r.token = ex.getRequestHeaders().getFirst("X-Token");
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "localhost:" + port()) + "/";
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        if (!ex.getRequestMethod().equals("GET")) {
            byte[] body = body(ex);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                Multipart parts = Multipart.parse(type, body);
                r.params.putAll(parts.fields);
                r.files.putAll(parts.files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            }
        }
        if (name.equals("captcha")) {
            String seed = r.params.get("seed");
            if (seed == null || seed.trim().isEmpty()) {
                send(ex, 400, "text/plain", "seed missing".getBytes(StandardCharsets.UTF_8));
            } else {
                ex.getResponseHeaders().set("Cache-Control", "no-store");
                send(ex, 200, "image/png", store.captchaImage(seed.trim()));
            }
            return;
        }
        JsonObject out = new JsonObject();
        try {
            JsonObject payload = api.call(name, r);
            out.addProperty("code", 0);
            out.addProperty("message", "成功");
            for (Map.Entry<String, JsonElement> e : payload.entrySet()) {
                out.add(e.getKey(), e.getValue());
            }
        } catch (Store.ApiError e) {
            out.addProperty("code", e.code);
            out.addProperty("message", e.getMessage());
        }
        System.out.println("[API] " + ex.getRequestMethod() + " " + name + " -> " + out.get("code") + " "
                + (out.get("code").getAsInt() == 0 ? "" : out.get("message").getAsString()));
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(absolute(out, r.base)).getBytes(StandardCharsets.UTF_8));
    }

    /** Makes every relative media URL ("media/...") absolute for the address the client used. */
    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("media/")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(absolute(entry.getValue(), base));
            }
        } else if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, absolute(array.get(i), base));
            }
        }
        return e;
    }

    private static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
            if (out.size() > MAX_BODY) {
                throw new IOException("request body too large");
            }
        }
        return out.toByteArray();
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) {
            return "image/png";
        } else if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (p.endsWith(".wav")) {
            return "audio/wav";
        } else if (p.endsWith(".aac")) {
            return "audio/aac";
        } else if (p.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (p.endsWith(".mp4")) {
            return "video/mp4";
        } else if (p.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /** Pool threads that don't keep a test JVM alive; the server's own thread keeps main() running. */
    private static final class DaemonThreads implements ThreadFactory {
        @Override
        public Thread newThread(Runnable task) {
            Thread t = new Thread(task, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }
    }
}
