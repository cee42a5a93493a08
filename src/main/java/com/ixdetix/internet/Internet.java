/*
 * Builds one HTTP request from an EndPoint's protocol, address and method plus URL-encoded
 * parameters, sends it with ten-second connect and read timeouts, and turns the body into a
 * Response. The connection lives in a field so closeConnect can drop it, and request closes it
 * itself once done, so one instance serves one request at a time.
 */
package com.ixdetix.internet;

import com.ixdetix.core.EndPoint;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One HTTP request to an endpoint of the app's backend. Parameters go in the query of a GET and as
 * a form body of a POST; the answer is read as a Response.
 */
public class Internet {

    private static final int TIMEOUT_MS = 10000;

    private HttpURLConnection connection;

    public Response request(EndPoint endPoint, Map<String, String> params) throws IOException, JSONException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // Keys and values are form-encoded: {"q": "a b"} gives q=a+b, and a null value is sent
            // as empty, giving q=.
            query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        boolean post = endPoint.getRequestType() == RequestType.POST;
        // A GET always gets the "?", even with no parameters; a POST keeps the address bare and
        // sends the query as its body.
        String url = endPoint.getProtocol().getPrefix() + endPoint.getUrl() + (post ? "" : "?" + query);
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(endPoint.getRequestType().name());
        if (post) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(query.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        // Codes of 400 and up are read from the error stream, which can be null;
        // try-with-resources skips closing a null resource, and the loop then reads nothing.
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            // Only 200 counts as OK. The body must still be JSON with a "result" object, or the
            // Response constructor throws after the finally has closed the connection.
            return new Response(code == HttpURLConnection.HTTP_OK ? ResponseType.OK : ResponseType.UNKNOWN_ERROR,
                    code, body.toString("UTF-8"));
        } finally {
            // Runs on success and on every exception, so no connection is left open.
            closeConnect();
        }
    }

    public void closeConnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
