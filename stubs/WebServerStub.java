// Stand-in for the program's web server (updates.example), for runs and tests without it:
// serves /dbox2/version.txt and /dbox2/send.php3 on 127.0.0.1 at the port given; the program
// reaches it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
// Start: java stubs/WebServerStub.java <port> [version file, default stubs/version.txt]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class WebServerStub {
    public static HttpServer server;

    public static void main(String[] args) throws IOException {
        String versionDatei = args.length > 1 ? args[1] : "stubs/version.txt";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/dbox2/version.txt", ex -> antworte(ex, Files.readAllLines(Paths.get(versionDatei)).get(0) + "\n"));
        server.createContext("/dbox2/send.php3", ex -> {
            String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            String nachricht = URLDecoder.decode(form.substring(form.indexOf("nachricht=") + "nachricht=".length()), StandardCharsets.ISO_8859_1);
            Files.write(Paths.get("kommentare.txt"), (nachricht + "\n").getBytes(StandardCharsets.ISO_8859_1), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            System.out.println(nachricht);
            antworte(ex, "Danke! Dein Kommentar ist angekommen: " + nachricht.split("\n").length + " Zeilen, " + nachricht.length() + " Zeichen.\n");
        });
        server.start();
        System.out.println("Webserver-Stand-in auf 127.0.0.1:" + args[0]);
    }

    static void antworte(HttpExchange ex, String text) throws IOException {
        byte[] daten = text.getBytes(StandardCharsets.ISO_8859_1);
        ex.getResponseHeaders().set("Content-Type", "text/plain");
        ex.sendResponseHeaders(200, daten.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(daten); }
    }
}
