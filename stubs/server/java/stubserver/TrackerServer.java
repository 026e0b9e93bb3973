// Stands in for the company's tracking server: HTTPS form posts answered from a data file.
package stubserver;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TrackerServer {

    private final HttpsServer server;
    private final Data data;

    private TrackerServer(HttpsServer server, Data data) {
        this.server = server;
        this.data = data;
    }

    public static TrackerServer start(int port, String dataFile) throws Exception {
        Data data = Data.load(dataFile);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl()));
        TrackerServer tracker = new TrackerServer(server, data);
        data.host = "127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", tracker::handle);
        server.start();
        return tracker;
    }

    /** The TLS context of the self-signed localhost certificate. */
    public static SSLContext ssl() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubserver.keystore", "stubs/server/localhost.p12"))) {
            keyStore.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            params.putAll(form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)));
            byte[] body;
            String type = "application/json; charset=utf-8";
            if (path.equals("/pic_data_display.php")) {
                body = data.picture(params.get("devicepicture_id"));
                type = "image/png";
            } else {
                body = new GsonBuilder().disableHtmlEscaping().create().toJson(data.answer(path, params)).getBytes(StandardCharsets.UTF_8);
            }
            int code = body == null ? 404 : 200;
            if (body == null) body = new byte[0];
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    private static Map<String, String> form(String s) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        TrackerServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? args[1] : "stubs/server/sample-data.json");
        System.out.println("listening on 127.0.0.1:" + s.getPort());
    }
}
