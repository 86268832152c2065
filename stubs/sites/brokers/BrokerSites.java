// Stand-in for the seven customs brokers' web sites, which can't be reached from here; tests only.
// stubs/hosts points the brokers' host names at 127.0.0.1, where this serves each broker's page on
// port 80 (and 443 for Frontier's https) from the shipment records that its caller hands in.
package brokers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BrokerSites {
    private final Map<String, String[]> records = Collections.synchronizedMap(new HashMap<>());
    private HttpServer http;
    private HttpsServer https;

    /** Holds one shipment, looked up by its number. */
    public void put(String number, String date, String transaction, String releaseOffice, String status) {
        records.put(number, new String[]{number, date, transaction, releaseOffice, status});
    }

    /** Serves on 127.0.0.1:80, and on :443 with the key in the test JVM's trust store. */
    public void start() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.createContext("/", this::answer);
        https.createContext("/", this::answer);
        http.start();
        https.start();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> fields = form(exchange.getRequestURI().getRawQuery());
        fields.putAll(form(new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
        String page = page(host, path, fields);
        byte[] body = (page == null ? "Not Found" : "<html><body>" + page + "</body></html>").getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String page(String host, String path, Map<String, String> fields) {
        switch (host + path) {
            case "www.borderconnect.com/borderconnect/search/Frontier.htm":
                return frontier(record(fields.get("parsShipment")));
            case "www.pcb.ca/ws/pars.cfc":
                return "CheckPars".equals(fields.get("method")) ? pcb(record(fields.get("CargoNum"))) : null;
            case "www.nearnorth.itm.descartes.com/parstracker/parsInfo.aspx":
            case "www.axxess.itm.descartes.com/parstracker/parsInfo.aspx":
            case "pars.ghy.com/parsInfo.aspx":
                return parsInfo(record(fields.get("pars_num")));
            case "www.rutherfordglobal.com/results.php":
                return "CCN".equals(fields.get("rdoSearch")) ? rutherford(record(fields.get("txtNumber"))) : null;
        }
        if (host.equals("www.parscheck.com") && path.startsWith("/pars/")) {
            return hewitt(path.substring(6), record(path.substring(6)));
        }
        return null;
    }

    private String[] record(String number) {
        return number == null ? null : records.get(number);
    }

    private static String frontier(String[] r) {
        return "<table>" + (r == null ? "" : "<tr class=\"ListingRow\"><td>1</td><td>" + r[1] + "</td><td>"
                + r[0] + "</td><td>" + r[2] + "</td><td>" + r[3] + "</td><td>" + r[4] + "</td></tr>") + "</table>";
    }

    private static String pcb(String[] r) {
        return r == null ? "<returnstatus>Cargo number not on file</returnstatus>"
                : "<returnstatus>" + r[4] + "</returnstatus><requestdate>" + r[1] + "</requestdate><transno>"
                + r[2] + "</transno><portno>" + r[3] + "</portno>";
    }

    private static String hewitt(String number, String[] r) {
        return "<div id=\"mainPanel\"><div class=\"content_noline\">" + number + "</div>"
                + (r == null ? "<div class=\"content_noline\">Not on file</div>"
                : "<div class=\"content_noline\">" + r[2] + "</div><div class=\"content_noline\">" + r[4]
                + "</div><div class=\"content_noline\">" + r[1] + "</div>") + "</div>";
    }

    private static String parsInfo(String[] r) {
        return "<span id=\"BodyContent_statusLabel\">" + (r == null ? "Cargo number not on file." : r[4])
                + "</span><span id=\"BodyContent_transNumLabel\">" + (r == null ? "" : r[2])
                + "</span><select name=\"ctl00$BodyContent$custOfcCodeList\"><option>-</option>"
                + (r == null ? "" : "<option selected>" + r[3] + "</option>") + "</select>";
    }

    private static String rutherford(String[] r) {
        String[] when = r == null ? null : (r[1] + " ").split(" ", 2);
        return "<div class=\"text\">Track a shipment</div><div class=\"text\"><table><tr><th>Transaction Number</th>"
                + "<th>Reference</th><th>Cargo Control Number</th><th>Date</th><th>Time</th><th>Release Office</th>"
                + "<th>Carrier</th><th>Status</th></tr>" + (r == null ? "" : "<tr><td>" + r[2] + "</td><td></td><td>"
                + r[0] + "</td><td>" + when[0] + "</td><td>" + when[1] + "</td><td>" + r[3] + "</td><td></td><td>"
                + r[4] + "</td></tr>") + "</table></div>";
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null) {
            for (String pair : encoded.split("&")) {
                String[] field = pair.split("=", 2);
                fields.put(URLDecoder.decode(field[0], UTF_8), field.length > 1 ? URLDecoder.decode(field[1], UTF_8) : "");
            }
        }
        return fields;
    }
}
