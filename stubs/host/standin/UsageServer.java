// Stand-in (stubs/) for the operator's number and usage service.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the operator's usage service, on the JDK's own HTTP server. It answers the number
 * URL (who is this phone) and the usage URL (the traffics of an msisdn, for callers that send the
 * number answer in the implicit login header) from a JSON data file:
 * {"thisPhone": msisdn, "subscribers": {msisdn: {networkProvider, apn, connectionType, traffics}}}.
 * Usage: UsageServer DATA_FILE [PORT]; the app's strings point at localhost:8089.
 */
public class UsageServer {

    public static final int PORT = 8089;
    public static final String HEADER = "X-Implicit-Login";

    private final JSONObject _data;
    private final HttpServer _server;

    public UsageServer(String dataFile, int port) throws Exception {
        _data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        _server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        _server.createContext("/", this::handle);
        _server.start();
    }

    public void stop() {
        _server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : PORT;
        new UsageServer(args[0], port);
        System.out.println("Usage service on http://localhost:" + port + "/ from " + args[0]);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (exchange.getRequestURI().getPath().equals("/mynumber")) {
                myNumber(exchange);
            } else if (exchange.getRequestURI().getPath().startsWith("/usage/")) {
                usage(exchange);
            } else {
                answer(exchange, 404, "{}");
            }
        } catch (JSONException e) {
            answer(exchange, 500, "{}");
        }
    }

    private void myNumber(HttpExchange exchange) throws IOException, JSONException {
        String msIsdn = _data.optString("thisPhone", null);
        JSONObject subscriber = msIsdn == null ? null : _data.getJSONObject("subscribers").optJSONObject(msIsdn);
        if (subscriber == null) {
            answer(exchange, 404, "{}");
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = format.format(new Date());
        JSONObject connection = new JSONObject()
                .put("msisdn", msIsdn)
                .put("networkProvider", subscriber.optString("networkProvider"))
                .put("apn", subscriber.optString("apn"))
                .put("connectionType", subscriber.optString("connectionType"));
        JSONObject token = new JSONObject().put("date", date).put("hash", hash(msIsdn, date));
        answer(exchange, 200, new JSONObject().put("connection", connection).put("token", token).toString());
    }

    private void usage(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        String msIsdn = path.substring(path.lastIndexOf('/') + 1);
        JSONObject subscriber = _data.getJSONObject("subscribers").optJSONObject(msIsdn);
        if (subscriber == null) {
            answer(exchange, 404, "{}");
        } else if (!loggedIn(exchange.getRequestHeaders().getFirst(HEADER), msIsdn)) {
            answer(exchange, 403, "{}");
        } else {
            answer(exchange, 200, new JSONObject().put("traffics", subscriber.getJSONArray("traffics")).toString());
        }
    }

    /**
     * The header holds the Base64 of a number answer; it must name this msisdn and carry its hash.
     */
    private static boolean loggedIn(String header, String msIsdn) {
        try {
            JSONObject number = new JSONObject(new String(Base64.getDecoder().decode(header), StandardCharsets.UTF_8));
            JSONObject token = number.getJSONObject("token");
            return msIsdn.equals(number.getJSONObject("connection").getString("msisdn"))
                    && hash(msIsdn, token.getString("date")).equals(token.getString("hash"));
        } catch (Exception e) {
            return false;
        }
    }

    private static String hash(String msIsdn, String date) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((msIsdn + "|" + date).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
