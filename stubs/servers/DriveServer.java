// Replacement for the Google Drive v3 service (a Google server, not reachable here), for the calls
// DriveServiceHelper makes: list the app folder's files, create one with content (resumable or
// multipart upload), read one's metadata or content (download), delete one. Files are kept in memory per
// account, the account being named by the bearer token of the GoogleAuthUtil stand-in. It listens
// on loopback; DriveServiceHelper.setRootUrl points the app at it.
package servers;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

public class DriveServer {

    /** One stored file. */
    public static final class StoredFile {
        public final String id;
        public final String name;
        public final String owner;
        public final String content;

        StoredFile(String id, String name, String owner, String content) {
            this.id = id;
            this.name = name;
            this.owner = owner;
            this.content = content;
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Map<String, JsonObject> pendingUploads = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private HttpServer server;

    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The files of one account, in the order they were created. */
    public synchronized List<StoredFile> files(String account) {
        List<StoredFile> result = new ArrayList<>();
        for (StoredFile f : files.values()) {
            if (f.owner.equals(account)) {
                result.add(f);
            }
        }
        return result;
    }

    /** Puts a file in an account's app folder, as an earlier install of the app would have. */
    public synchronized String put(String account, String name, String content) {
        String id = "file" + ids.incrementAndGet();
        files.put(id, new StoredFile(id, name, account, content));
        return id;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String owner = owner(exchange.getRequestHeaders().getFirst("Authorization"));
            if (owner == null) {
                send(exchange, 401, error("unauthenticated"));
                return;
            }
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestMethod();
            byte[] body = read("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                    ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody());
            synchronized (this) {
                // Every file of the account comes back in one answer, whatever q, spaces, pageSize
                // or pageToken ask for; Drive filters by them and pages the list, giving
                // nextPageToken while more remain.
                if (path.equals("/drive/v3/files") && method.equals("GET")) {
                    List<Map<String, String>> list = new ArrayList<>();
                    for (StoredFile f : files(owner)) {
                        list.add(meta(f));
                    }
                    Map<String, Object> result = new HashMap<>();
                    result.put("files", list);
                    send(exchange, 200, gson.toJson(result));
                } else if (path.equals("/upload/drive/v3/files") && "resumable".equals(query.get("uploadType"))) {
                    if (method.equals("POST")) {
                        String uploadId = "upload" + ids.incrementAndGet();
                        pendingUploads.put(uploadId, gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class));
                        exchange.getResponseHeaders().add("Location", "http://127.0.0.1:" + server.getAddress().getPort()
                                + "/upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
                        send(exchange, 200, "");
                    } else {
                        JsonObject metadata = pendingUploads.remove(query.get("upload_id"));
                        if (metadata == null) {
                            send(exchange, 404, error("no such upload"));
                            return;
                        }
                        send(exchange, 200, gson.toJson(meta(create(owner, metadata, new String(body, StandardCharsets.UTF_8)))));
                    }
                } else if (path.equals("/upload/drive/v3/files") && method.equals("POST")) {
                    send(exchange, 200, gson.toJson(meta(multipart(owner, exchange.getRequestHeaders().getFirst("Content-Type"), body))));
                } else if (path.startsWith("/drive/v3/files/") || path.startsWith("/download/drive/v3/files/")) {
                    StoredFile f = files.get(path.substring(path.lastIndexOf('/') + 1));
                    if (f == null || !f.owner.equals(owner)) {
                        send(exchange, 404, error("file not found"));
                    } else if (method.equals("DELETE")) {
                        files.remove(f.id);
                        exchange.sendResponseHeaders(204, -1);
                        exchange.close();
                    } else if ("media".equals(query.get("alt"))) {
                        send(exchange, 200, f.content);
                    } else {
                        send(exchange, 200, gson.toJson(meta(f)));
                    }
                } else {
                    send(exchange, 404, error("unknown call " + method + " " + path));
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 400, error(String.valueOf(e.getMessage())));
        }
    }

    private StoredFile create(String owner, JsonObject metadata, String content) {
        String id = "file" + ids.incrementAndGet();
        // Only the name is kept from the metadata; parents, mimeType and the rest are dropped,
        // whereas Drive stores them.
        StoredFile f = new StoredFile(id, metadata.get("name").getAsString(), owner, content);
        files.put(id, f);
        return f;
    }

    /** A multipart/related upload: the metadata part, then the content part. */
    private StoredFile multipart(String owner, String contentType, byte[] body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String[] parts = new String(body, StandardCharsets.UTF_8).split(java.util.regex.Pattern.quote(boundary));
        List<String> contents = new ArrayList<>();
        for (String part : parts) {
            int start = part.indexOf("\r\n\r\n");
            if (start >= 0) {
                String content = part.substring(start + 4);
                contents.add(content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content);
            }
        }
        return create(owner, gson.fromJson(contents.get(0), JsonObject.class), contents.get(1));
    }

    /**
     * Metadata holds only id and name; Drive v3 by default also gives kind and mimeType, and more
     * fields on request.
     */
    private static Map<String, String> meta(StoredFile f) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("id", f.id);
        m.put("name", f.name);
        return m;
    }

    /** The account a "Bearer local.<account>|<scope>" token names, or null. */
    private static String owner(String authorization) {
        // The account is read from the token text itself, with no check; Drive verifies the OAuth
        // token with Google.
        if (authorization == null || !authorization.startsWith("Bearer local.")) {
            return null;
        }
        String token = authorization.substring("Bearer local.".length());
        int scope = token.indexOf('|');
        return scope > 0 ? token.substring(0, scope) : null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /**
     * The error carries only a message; Drive's error object also has a code and an errors list.
     */
    private String error(String message) {
        Map<String, Object> inner = new HashMap<>();
        inner.put("message", message);
        Map<String, Object> outer = new HashMap<>();
        outer.put("error", inner);
        return gson.toJson(outer);
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
