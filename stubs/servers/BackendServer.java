// Replacement for the app's own backend (not reachable here), for the two requests the app makes
// of it: the version check (check_version.php answers, from this server's settings, the newest and
// the lowest supported app version and whether the chat is unavailable) and the lock's password
// reminder (forgot_password.php takes the e-mail and keeps the reminder it would send). Answers
// are {"result": {...}}. It listens on loopback over HTTPS, with a certificate for 127.0.0.1 that
// keytool makes at start and that this JVM's HTTPS connections then trust, as a device trusts its
// backend's; EndPoint.setHOST points the app at it.
package servers;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class BackendServer {

    /** The versions and chat state the version check answers. */
    public volatile int newestVersion;
    public volatile int lowestSupportedVersion;
    public volatile boolean chatUnavailable;

    /** The e-mail addresses a password reminder was asked for, in order. */
    public final List<String> reminders = new CopyOnWriteArrayList<>();

    private final Gson gson = new Gson();
    private HttpsServer server;

    /** Starts listening; the result is the host to give EndPoint.setHOST. */
    public String start() throws IOException {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        SSLContext tls = tls();
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        server.createContext("/check_version.php", exchange -> {
            Map<String, Object> version = new HashMap<>();
            version.put("newestVersion", newestVersion);
            version.put("lowestSupportedVersion", lowestSupportedVersion);
            version.put("isChatError", chatUnavailable);
            answer(exchange, version);
        });
        server.createContext("/forgot_password.php", exchange -> {
            String email = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("email");
            if (email == null || email.isEmpty()) {
                exchange.sendResponseHeaders(400, -1);
                exchange.close();
                return;
            }
            reminders.add(email);
            answer(exchange, new HashMap<>());
        });
        server.start();
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** A key and self-signed certificate for 127.0.0.1, made by the JDK's keytool, as keys and trust. */
    private static SSLContext tls() throws IOException {
        File dir = Files.createTempDirectory("backend").toFile();
        File store = new File(dir, "backend.p12");
        char[] password = "backend".toCharArray();
        try {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool",
                    "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-alias", "backend", "-dname", "CN=127.0.0.1",
                    "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", "backend", "-keypass", "backend").inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (java.io.InputStream in = Files.newInputStream(store.toPath())) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            return context;
        } catch (InterruptedException | java.security.GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            store.delete();
            dir.delete();
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, Object result) throws IOException {
        Map<String, Object> body = new HashMap<>();
        body.put("result", result);
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> values = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}
