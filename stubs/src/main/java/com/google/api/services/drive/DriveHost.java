/*
 * Runs every request, files() and content() one at a time under the host's lock, and checks no
 * credentials: any Authorization header is accepted, while the real Drive API rejects an invalid
 * token with 401.
 */
package com.google.api.services.drive;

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
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for Google Drive's server, which is not here: a small HTTP server on 127.0.0.1 that
 * keeps the files in a folder (for each file its metadata, id.json, and its content, id) and
 * answers the Drive v3 REST calls of the real client: files list (a query of clauses joined by
 * "and": 'id' in parents, mimeType = '...', name = '...', trashed = false; an orderBy of createdTime,
 * newest first with desc), create (each file a createdTime later than the last), get (metadata,
 * or the content with alt=media) and update with a resumable upload of the content. Point the
 * client's root URL at rootUrl().
 */
public final class DriveHost {
    private static final Pattern CLAUSE = Pattern.compile(
            "\\s*(?:'([^']*)' in parents|(mimeType|name)\\s*=\\s*'([^']*)'|trashed\\s*=\\s*(true|false))\\s*");

    private final File folder;
    private final HttpServer server;
    /** Upload sessions: session id to file id. */
    private final Map<String, String> uploads = new HashMap<>();
    /** The createdTime of the last file created, in milliseconds. */
    private long lastCreated;

    private DriveHost(File folder) throws IOException {
        this.folder = folder;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public static DriveHost start(File folder) throws IOException {
        folder.mkdirs();
        return new DriveHost(folder);
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The metadata of the files kept, as the server's JSON objects. */
    public synchronized List<JSONObject> files() throws IOException, JSONException {
        List<JSONObject> files = new ArrayList<>();
        File[] entries = folder.listFiles((dir, name) -> name.endsWith(".json"));
        if (entries != null) {
            for (File entry : entries) {
                files.add(read(entry));
            }
        }
        return files;
    }

    /** The content of a file kept, or null. */
    public synchronized byte[] content(String id) throws IOException {
        File file = new File(folder, id);
        return file.exists() ? Files.readAllBytes(file.toPath()) : null;
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (override != null) {
                method = override;
            }
            if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
                send(exchange, 401, error(401, "Login Required"));
                return;
            }
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            InputStream in = exchange.getRequestBody();
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            byte[] body = readAll(in);
            if (path.equals("/drive/v3/files") && method.equals("GET")) {
                // Returns the full metadata of every matching file in one page and ignores fields
                // and pageToken, while the real API pages its results and, without fields, returns
                // only kind, id, name and mimeType for each file.
                send(exchange, 200, list(query.get("q"), query.get("orderBy")));
            } else if (path.equals("/drive/v3/files") && method.equals("POST")) {
                JSONObject file = new JSONObject(new String(body, StandardCharsets.UTF_8));
                String id = UUID.randomUUID().toString().replace("-", "");
                lastCreated = Math.max(System.currentTimeMillis(), lastCreated + 1);
                file.put("kind", "drive#file").put("id", id).put("trashed", false)
                        .put("createdTime", Instant.ofEpochMilli(lastCreated).toString());
                // Stores the alias "root" itself as the parent, while the real server records the
                // root folder's own id there.
                if (!file.has("parents")) {
                    file.put("parents", new JSONArray().put("root"));
                }
                if (!file.has("mimeType")) {
                    file.put("mimeType", "application/octet-stream");
                }
                write(id, file);
                send(exchange, 200, file);
            } else if (path.startsWith("/drive/v3/files/") && method.equals("GET")) {
                String id = path.substring("/drive/v3/files/".length());
                File meta = new File(folder, id + ".json");
                if (!meta.exists()) {
                    send(exchange, 404, error(404, "File not found: " + id));
                } else if ("media".equals(query.get("alt"))) {
                    byte[] content = content(id);
                    exchange.getResponseHeaders().set("Content-Type", read(meta).optString("mimeType"));
                    sendBytes(exchange, 200, content == null ? new byte[0] : content);
                } else {
                    send(exchange, 200, read(meta));
                }
            } else if (path.startsWith("/upload/drive/v3/files/") && method.equals("PATCH")
                    && "resumable".equals(query.get("uploadType")) && !query.containsKey("upload_id")) {
                String id = path.substring("/upload/drive/v3/files/".length());
                File meta = new File(folder, id + ".json");
                if (!meta.exists()) {
                    send(exchange, 404, error(404, "File not found: " + id));
                    return;
                }
                if (body.length > 0) {
                    JSONObject file = read(meta);
                    JSONObject update = new JSONObject(new String(body, StandardCharsets.UTF_8));
                    for (java.util.Iterator<String> keys = update.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        file.put(key, update.get(key));
                    }
                    write(id, file);
                }
                String session = UUID.randomUUID().toString();
                uploads.put(session, id);
                exchange.getResponseHeaders().set("Location",
                        rootUrl() + "upload/drive/v3/files/" + id + "?uploadType=resumable&upload_id=" + session);
                sendBytes(exchange, 200, new byte[0]);
            } else if (path.startsWith("/upload/drive/v3/files/") && method.equals("PUT")
                    && uploads.containsKey(query.get("upload_id"))) {
                // Takes the whole content from a single PUT and ignores Content-Range, while the
                // real server also takes an upload in chunks, answering 308 until the last one
                // arrives.
                String id = uploads.remove(query.get("upload_id"));
                Files.write(new File(folder, id).toPath(), body);
                send(exchange, 200, read(new File(folder, id + ".json")));
            } else {
                send(exchange, 400, error(400, "Not answered by the stand-in: " + method + " " + path));
            }
        } catch (JSONException | IllegalArgumentException e) {
            send(exchange, 400, error(400, String.valueOf(e.getMessage())));
        }
    }

    private JSONObject list(String q, String orderBy) throws IOException, JSONException {
        List<JSONObject> files = files();
        if (orderBy != null) {
            if (!orderBy.matches("createdTime( desc)?")) {
                throw new IllegalArgumentException("Invalid orderBy: " + orderBy);
            }
            Comparator<JSONObject> created = Comparator.comparing(file -> Instant.parse(file.optString("createdTime")));
            files.sort(orderBy.endsWith(" desc") ? created.reversed() : created);
        }
        JSONArray found = new JSONArray();
        for (JSONObject file : files) {
            if (q == null || matches(file, q)) {
                found.put(file);
            }
        }
        return new JSONObject().put("kind", "drive#fileList").put("files", found);
    }

    private static boolean matches(JSONObject file, String q) throws JSONException {
        // Understands only the clause forms of CLAUSE, so any other Drive query term, such as
        // contains or an or, fails with 400 instead of being evaluated as the real service would.
        for (String clause : q.split("(?i)\\sand\\s")) {
            Matcher m = CLAUSE.matcher(clause);
            if (!m.matches()) {
                throw new IllegalArgumentException("Invalid query: " + q);
            }
            boolean match;
            if (m.group(1) != null) {
                JSONArray parents = file.getJSONArray("parents");
                match = false;
                for (int i = 0; i < parents.length(); i++) {
                    match |= m.group(1).equals(parents.getString(i));
                }
            } else if (m.group(2) != null) {
                match = m.group(3).equals(file.optString(m.group(2)));
            } else {
                match = file.optBoolean("trashed") == Boolean.parseBoolean(m.group(4));
            }
            if (!match) {
                return false;
            }
        }
        return true;
    }

    private void write(String id, JSONObject file) throws IOException {
        Files.write(new File(folder, id + ".json").toPath(), file.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject read(File meta) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(meta.toPath()), StandardCharsets.UTF_8));
    }

    private static String error(int code, String message) {
        return "{\"error\":{\"code\":" + code + ",\"message\":" + JSONObject.quote(message) + "}}";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, Object json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        sendBytes(exchange, code, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
