/*
 * Opens a new HTTP connection for each call and sets timeouts, method and headers. It writes the
 * body for requests other than GET, then reads either the success stream or the error stream and
 * parses it as JSON. Any exception yields {null, null}, and the connection is always disconnected
 * in finally. The context argument is not read here.
 */
package es.eldelin.hermobile.ws;

import android.content.Context;

import es.eldelin.hermobile.utils.Constants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one JSON request to the backend and answers {JSONObject body, Integer httpStatus}, the
 * shape CommonFunctions.manageResponse reads. The status is null when the server can't be reached.
 */
public class ServerConnection {

    public Object[] connection(Context context, String body, String url, String token, String method) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Allows 15 s to connect and 30 s to read; a timeout surfaces as an exception and so
            // as {null, null}.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(method);
            conn.setRequestProperty("Accept", "application/json");
            if (token != null) {
                conn.setRequestProperty(Constants.HEADER_TOKEN_CODE, token);
            }
            // A GET never sends a body, even when one is given.
            if (body != null && !"GET".equals(method)) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            // Outside 2xx the body comes from the error stream, so the JSON of a 401 answer still
            // reaches the caller, as ConnectionTest checks.
            InputStream in = status >= 200 && status < 300 ? conn.getInputStream() : conn.getErrorStream();
            return new Object[]{parse(in), status};
        } catch (Exception e) {
            e.printStackTrace();
            return new Object[]{null, null};
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static JSONObject parse(InputStream in) throws Exception {
        if (in == null) {
            // getErrorStream can be null when the server sent no body; that case gives an empty
            // object, not null.
            return new JSONObject();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream stream = in) {
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        try {
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (JSONException notJson) {
            return new JSONObject();
        }
    }
}
