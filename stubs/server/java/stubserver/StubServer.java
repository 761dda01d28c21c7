// Stands in for the app's own server (not available): a small HTTP server (JDK com.sun.net.httpserver)
// on 127.0.0.1. POST /api/<call> answers ApiClient's calls (StubApi); GET /img/* serves placeholder
// PNGs, /jmsphp/* small web pages, /download/* the update file. Seeded from seed.json, in memory.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {

    private final String baseUrl;
    private volatile StubApi api;

    private StubServer(HttpServer server) throws IOException {
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        reset();
    }

    /** Starts a server with fresh data on a free port of 127.0.0.1. */
    public static StubServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        final StubServer stub = new StubServer(http);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stub.handle(exchange);
            }
        });
        http.start();
        return stub;
    }

    /** "http://127.0.0.1:PORT/", the value for ApiClient's setting jms.baseurl. */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** Forgets every change: the data is the seed again, with no users. */
    public void reset() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/seed.json");
        JsonObject seed = new JsonParser().parse(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        in.close();
        api = new StubApi(seed);
    }

    // ---- state, for tests (changes show in later answers) ----

    /** The last SMS code sent to the phone and not used yet (null when none). */
    public String smsCode(String phone) {
        return api.smsCodes.get(phone);
    }

    /** The seed entry of a product, e.g. to change its "pprice" or set "isnosale". */
    public JsonObject product(String pid) {
        return api.product(pid);
    }

    /** The state of the user logged in with the phone (null before the first login). */
    public StubApi.User user(String phone) {
        return api.usersByPhone.get(phone);
    }

    /** The whole seed (shops, products, reds, …) as it is now. */
    public JsonObject seed() {
        return api.seed;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            if (path.startsWith("/api/")) {
                Map<String, String> params = new HashMap<String, String>();
                parseForm(exchange.getRequestURI().getRawQuery(), params);
                parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
                String json = StubApi.GSON.toJson(api.call(path.substring(5), new StubApi.Params(params)));
                body = json.replace("{base}", baseUrl).getBytes("UTF-8");
            } else if (path.startsWith("/img/")) {
                type = "image/png";
                body = png(path.hashCode());
            } else if (path.startsWith("/jmsphp/")) {
                type = "text/html; charset=utf-8";
                String query = exchange.getRequestURI().getQuery();
                body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>示例商城</title></head><body>"
                        + "<h3>示例商城</h3><p>" + path + (query == null ? "" : "?" + query) + "</p></body></html>").getBytes("UTF-8");
            } else if (path.startsWith("/download/")) {
                type = "application/vnd.android.package-archive";
                body = "stub update file".getBytes("UTF-8");
            } else {
                throw new StubApi.ApiError(404, "页面不存在");
            }
        } catch (StubApi.ApiError e) {
            status = e.status;
            body = error(e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = error("服务器错误");
        }
        if (status != 200) {
            System.out.println("[stubserver] " + path + " -> " + status + " " + new String(body, "UTF-8"));
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] error(String msg) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("msg", msg);
        return answer.toString().getBytes("UTF-8");
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A 32×32 PNG of one colour chosen by the seed. */
    static byte[] png(int seed) throws IOException {
        int size = 32;
        byte[] rgb = {(byte) (96 + (seed & 0x7f)), (byte) (96 + ((seed >> 8) & 0x7f)), (byte) (96 + ((seed >> 16) & 0x7f))};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream deflate = new DeflaterOutputStream(raw);
        for (int y = 0; y < size; y++) {
            deflate.write(0);
            for (int x = 0; x < size; x++) {
                deflate.write(rgb);
            }
        }
        deflate.close();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        out.writeInt(data.length);
        byte[] name = type.getBytes("US-ASCII");
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
