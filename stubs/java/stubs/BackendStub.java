/*
 * Answers JSON requests by path in handle, which serves one exchange at a time because it is
 * synchronized. registerMobile and loginMobile look the SIM up by iccid and check its pattern,
 * then session maps a fresh UUID token to the subscriber record. The five paths that need a
 * session look that token up from the TOKEN header and give HTTP 401 when it is absent or unknown.
 * Every reply carries a response object with a code and message, where code 0 means OK. Refusals
 * such as an unknown number or SIM (3), a missing or duplicate pattern or image (2) or a wrong
 * pattern (100) still go out with HTTP 200, while unknown paths give 404 and thrown exceptions
 * give 500.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the operator's backend (backend.example and app-backend.example), which can't be
 * had here: an HTTPS server on 127.0.0.1:443 with its own certificate (system property
 * stub.keystore), serving the subscribers, amounts, payment methods, recharges and representative
 * requests of stubs/backend-data.json. Patterns, tokens and requests live in memory from start()
 * to stop().
 */
public class BackendStub {

    private static final String PASSWORD = "changeit";

    private final HttpsServer server;
    private final JSONObject data;
    private final Map<String, JSONObject> tokens = new HashMap<>();

    private BackendStub(HttpsServer server, JSONObject data) {
        this.server = server;
        this.data = data;
    }

    /** Starts the stand-in with a fresh copy of the data file. */
    public static BackendStub start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        String file = Paths.get(System.getProperty("user.dir"), "stubs", "backend-data.json").toString();
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        BackendStub stub = new BackendStub(server, data);
        server.createContext("/", stub::handle);
        server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws java.io.IOException {
        int status = 200;
        JSONObject answer;
        try {
            String path = exchange.getRequestURI().getPath();
            JSONObject body = readBody(exchange.getRequestBody());
            JSONObject caller = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("TOKEN")));
            switch (path) {
                case "/":
                    answer = ok();
                    break;
                case "/invher/mobile/getInfoMobile":
                    answer = infoMobile(body);
                    break;
                case "/invher/mobile/registerMobile":
                    answer = registerMobile(body);
                    break;
                case "/api/mobile/loginMobile":
                    answer = loginMobile(body);
                    break;
                case "/invher/mobile/getAmounts":
                case "/invher/mobile/getPaymentMethods":
                case "/api/getRechargeHistory":
                case "/api/mobile/setRepreRequest":
                case "/invher/mobile/getRepRequest":
                    if (caller == null) {
                        status = 401;
                        answer = error(401, "Sesión no válida");
                    } else {
                        answer = withSession(path, caller, body);
                    }
                    break;
                default:
                    status = 404;
                    answer = error(404, "No encontrado: " + path);
            }
        } catch (Exception e) {
            status = 500;
            answer = error(500, String.valueOf(e));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject infoMobile(JSONObject body) throws Exception {
        JSONObject subscriber = find("msisdn", body.optString("msisdn"));
        if (subscriber == null) {
            return error(3, "El número no pertenece a la red");
        }
        JSONObject answer = ok();
        for (String key : new String[]{"msisdn", "iccid", "tc", "isActive", "isRepresentante",
                "isCoordinadora", "idSubscription", "idEmpleado", "activationDate"}) {
            answer.put(key, subscriber.get(key));
        }
        return answer.put("isRegister", subscriber.has("patron"));
    }

    private JSONObject registerMobile(JSONObject body) throws Exception {
        JSONObject subscriber = find("iccid", body.optString("iccid"));
        if (subscriber == null) {
            return error(3, "La SIM no pertenece a la red");
        }
        if (subscriber.has("patron")) {
            return error(2, "La SIM ya tiene un patrón registrado");
        }
        if (body.optString("patron").isEmpty()) {
            return error(2, "Falta el patrón");
        }
        subscriber.put("patron", body.getString("patron"));
        return session(subscriber);
    }

    private JSONObject loginMobile(JSONObject body) throws Exception {
        JSONObject subscriber = find("iccid", body.optString("iccid"));
        if (subscriber == null) {
            return error(3, "La SIM no pertenece a la red");
        }
        if (!body.optString("patron").equals(subscriber.optString("patron", null))) {
            return error(100, "Patrón incorrecto");
        }
        return session(subscriber);
    }

    /** A new token for the subscriber, and the login payload. */
    private JSONObject session(JSONObject subscriber) throws Exception {
        String token = UUID.randomUUID().toString();
        tokens.put(token, subscriber);
        JSONObject answer = new JSONObject(subscriber.toString());
        answer.remove("patron");
        return answer.put("token", token).put("isRegister", true).put("response", ok().get("response"));
    }

    private JSONObject withSession(String path, JSONObject caller, JSONObject body) throws Exception {
        String msisdn = caller.getString("msisdn");
        switch (path) {
            case "/invher/mobile/getAmounts":
                return ok().put("resultado", data.getJSONArray("amounts"));
            case "/invher/mobile/getPaymentMethods":
                return ok().put("resultado", data.getJSONArray("paymentMethods"));
            case "/api/getRechargeHistory":
                return ok().put("resultado", owned(data.getJSONArray("recharges"), msisdn));
            case "/api/mobile/setRepreRequest":
                String telefono = body.optString("telefono");
                if (find("msisdn", telefono) == null) {
                    return error(3, "El teléfono no pertenece a la red");
                }
                for (String image : new String[]{"idenFrontal", "idenTrasera", "domicilio"}) {
                    if (!body.optString(image).matches("data:image/jpeg;base64,.+")) {
                        return error(2, "Falta la imagen " + image);
                    }
                }
                String today = new SimpleDateFormat("MMM d, yyyy h:mm:ss a", Locale.ENGLISH).format(new Date());
                data.getJSONArray("repRequests").put(new JSONObject().put("owner", msisdn)
                        .put("movil", telefono).put("creacion", today).put("idEstado", 1));
                return ok();
            default:
                return ok().put("resultado", owned(data.getJSONArray("repRequests"), msisdn));
        }
    }

    private static JSONArray owned(JSONArray all, String msisdn) throws Exception {
        JSONArray result = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (msisdn.equals(all.getJSONObject(i).optString("owner"))) {
                result.put(all.getJSONObject(i));
            }
        }
        return result;
    }

    private JSONObject find(String key, String value) throws Exception {
        JSONArray subscribers = data.getJSONArray("subscribers");
        for (int i = 0; i < subscribers.length(); i++) {
            if (subscribers.getJSONObject(i).optString(key).equals(value)) {
                return subscribers.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject readBody(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        String text = bytes.toString(StandardCharsets.UTF_8);
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    private static JSONObject ok() throws Exception {
        return error(0, "OK");
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("response", new JSONObject().put("code", code).put("message", message));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
