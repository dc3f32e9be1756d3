// Stand-in for the dBox2 receiver's web interface, for runs and tests without the box:
// serves listServices, switchService and admin?command=shutdown on 127.0.0.1:7575.
// Start: java stubs/DBox2Stub.java [channel file, default stubs/sender.txt]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public class DBox2Stub {
    public static HttpServer server;
    public static String aktuell; // id of the channel switched to last

    public static void main(String[] args) throws IOException {
        Map<String, String> sender = new LinkedHashMap<>();
        for (String zeile : Files.readAllLines(Paths.get(args.length > 0 ? args[0] : "stubs/sender.txt"), StandardCharsets.UTF_8))
            if (zeile.contains(" ")) sender.put(zeile.substring(0, zeile.indexOf(' ')), zeile.substring(zeile.indexOf(' ') + 1));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 7575), 0);
        server.createContext("/cgi-bin/listServices", ex -> {
            StringBuilder seite = new StringBuilder("<html>\n<head><title>Senderliste</title></head>\n<body>\n<table>\n");
            for (Map.Entry<String, String> s : sender.entrySet())
                seite.append("<tr><td><a href=\"/cgi-bin/switchService?service=").append(s.getKey()).append("\">").append(s.getValue()).append("</a></td></tr>\n");
            antworte(ex, 200, seite.append("</table>\n</body>\n</html>\n").toString());
        });
        server.createContext("/cgi-bin/switchService", ex -> {
            String id = String.valueOf(ex.getRequestURI().getQuery()).replaceFirst("^service=", "");
            if (!sender.containsKey(id)) { antworte(ex, 404, "unbekannter Sender " + id); return; }
            aktuell = id;
            System.out.println("umgeschaltet auf " + id + " " + sender.get(id));
            antworte(ex, 200, "ok");
        });
        server.createContext("/cgi-bin/admin", ex -> {
            if (!"command=shutdown".equals(ex.getRequestURI().getQuery())) { antworte(ex, 400, "unbekanntes Kommando"); return; }
            System.out.println("dBox2 wird ausgeschaltet");
            antworte(ex, 200, "ok");
            new Thread(() -> ex.getHttpContext().getServer().stop(0)).start();
        });
        server.start();
        System.out.println("dBox2-Stand-in auf 127.0.0.1:7575, " + sender.size() + " Sender");
    }

    // The program decodes with its JVM's default charset, so the page is encoded with it too.
    static void antworte(HttpExchange ex, int status, String text) throws IOException {
        byte[] daten = text.getBytes(Charset.defaultCharset());
        ex.getResponseHeaders().set("Content-Type", "text/html");
        ex.sendResponseHeaders(status, daten.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(daten); }
    }
}
