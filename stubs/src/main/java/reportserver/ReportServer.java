/*
 * Stand-in for the report server that the app talks to (ReportServer?op=...&cmd=...). Not the real
 * server: a small HTTP server on 127.0.0.1 that answers the requests the app's code sends, in the
 * JSON that the app's code reads, computed from a data folder (stubs/data): users and passwords,
 * the entry tree, reports, forms and their data. Sessions ride on a JSESSIONID cookie, as the
 * app's HttpUtil keeps one. Answers are GBK-encoded, the encoding the app reads before login, and
 * login names GBK as the server's encoding.
 */
package reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ReportServer {

    /** One request: its parameters (query and form body, URL-decoded), path and session. */
    public static class Request {
        public final Map<String, String> params;
        public final String path;
        public Session session;

        Request(Map<String, String> params, String path, Session session) {
            this.params = params;
            this.path = path;
            this.session = session;
        }

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** A parameter sent through the app's cjkEncode ("[4e2d]" for a character). */
        public String decoded(String name) {
            return cjkDecode(get(name));
        }
    }

    /** What a logged-in user has on this server while the server runs. */
    public static class Session {
        public final String id = UUID.randomUUID().toString();
        public String user;
        public final Map<String, Object> values = new ConcurrentHashMap<String, Object>();
    }

    /** Answers one op/cmd; returns a String, JSONObject or JSONArray. */
    public interface Command {
        Object answer(Request request) throws Exception;
    }

    /** The answer when a command needs a logged-in user and the session has none. */
    public static final String AUTH_ERROR = "{\"exception\":\"auth\",\"message\":\"Auth_error\"}";

    private final File dataDir;
    private final Map<String, Command> commands = new HashMap<String, Command>();
    private final Set<String> open = new LinkedHashSet<String>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    private final JSONObject info;
    private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    private HttpServer http;

    public ReportServer(File dataDir) throws IOException, JSONException {
        this.dataDir = dataDir;
        info = readObject("server.json");
        JSONArray list = readObject("users.json").getJSONArray("users");
        for (int i = 0; i < list.length(); i++) {
            JSONObject user = list.getJSONObject(i);
            users.put(user.getString("username"), user);
        }
        new Accounts(this).register();
        new Entries(this).register();
        new Reports(this).register();
        new Scripts(this).register();
        new Parameters(this).register();
        new Forms(this).register();
        new Writes(this).register();
        new Charts(this).register();
        new Updates(this).register();
        new HostCalls(this).register();
        new Dashboards(this).register();
    }

    /** Registers a command that needs a logged-in user. */
    public void on(String op, String cmd, Command command) {
        commands.put(op + "/" + cmd, command);
    }

    /** Registers a command that anybody may send. */
    public void onOpen(String op, String cmd, Command command) {
        on(op, cmd, command);
        open.add(op + "/" + cmd);
    }

    /** The command registered for op/cmd, or null: a module may answer some requests itself and hand the rest on. */
    public Command command(String op, String cmd) {
        return commands.get(op + "/" + cmd);
    }

    public File dataDir() {
        return dataDir;
    }

    public JSONObject info() {
        return info;
    }

    public Map<String, JSONObject> users() {
        return users;
    }

    public Session newSession() {
        Session session = new Session();
        sessions.put(session.id, session);
        return session;
    }

    public void endSession(Session session) {
        if (session != null) {
            sessions.remove(session.id);
        }
    }

    /** The session named by an id the app sends as a parameter (sessionID), or null. */
    public Session sessionById(String id) {
        return id == null ? null : sessions.get(id);
    }

    public JSONObject readObject(String name) throws IOException, JSONException {
        return new JSONObject(read(name));
    }

    public JSONArray readArray(String name) throws IOException, JSONException {
        return new JSONArray(read(name));
    }

    public String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    public boolean exists(String name) {
        return new File(dataDir, name).isFile();
    }

    /** Listens on 127.0.0.1 at the port given (0 for a free one). */
    public ReportServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the app is given for this server. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/WebReport/ReportServer";
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String text;
        Session session = null;
        boolean newCookie = false;
        try {
            Map<String, String> params = new LinkedHashMap<String, String>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            session = sessionById(cookie(exchange, "JSESSIONID"));
            if (session == null && params.containsKey("sessionID")) {
                session = sessionById(params.get("sessionID"));
            }
            Request request = new Request(params, exchange.getRequestURI().getPath(), session);
            String key = params.get("op") + "/" + params.get("cmd");
            Command command = commands.get(key);
            if (command == null) {
                text = "Unresolvable Operation:" + params.get("op");
            } else if (!open.contains(key) && (session == null || session.user == null)) {
                text = AUTH_ERROR;
            } else {
                Object answer = command.answer(request);
                text = answer == null ? "" : answer.toString();
                newCookie = request.session != null && request.session != session;
                session = request.session;
            }
        } catch (Exception e) {
            status = 500;
            text = String.valueOf(e);
        }
        byte[] body = text.getBytes(info.optString("encoding", "GBK"));
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=" + info.optString("encoding", "GBK"));
        if (newCookie) {
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session.id + "; Path=/");
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String cookie(HttpExchange exchange, String name) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String part : header.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(name)) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Undoes the app's cjkEncode: "[4e2d]" is one character, "[4e2d,6587]" two. */
    public static String cjkDecode(String text) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int end = text.charAt(i) == '[' ? text.indexOf(']', i) : -1;
            if (end > 0 && text.substring(i + 1, end).matches("[0-9a-fA-F]{1,4}(,[0-9a-fA-F]{1,4})*")) {
                for (String code : text.substring(i + 1, end).split(",")) {
                    out.append((char) Integer.parseInt(code, 16));
                }
                i = end + 1;
            } else {
                out.append(text.charAt(i++));
            }
        }
        return out.toString();
    }

    /** Starts the server on the port given (default 0) with the data folder given (default stubs/data). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File data = new File(args.length > 1 ? args[1] : "stubs/data");
        ReportServer server = new ReportServer(data).start(port);
        System.out.println("Report server stand-in at " + server.url());
    }
}
