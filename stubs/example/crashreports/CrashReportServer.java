// Stand-in for the crash-report server that CrashReportHandler posts to, which can't be had here:
// a JDK HTTP server on port 8888 that decodes each posted form on /app/stacktrace, prints it and
// hands it to whoever waits for one. Run it alone with its main method.
package example.crashreports;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CrashReportServer {

    public static final int PORT = 8888;

    private final HttpServer server;
    private final BlockingQueue<Map<String, String>> reports = new LinkedBlockingQueue<>();

    public CrashReportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(PORT), 0);
        server.createContext("/app/stacktrace", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> report = new LinkedHashMap<>();
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                report.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            System.out.println("crash report: " + report);
            reports.add(report);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    /** The next report received, or null when none comes within the timeout. */
    public Map<String, String> nextReport(long timeoutSeconds) throws InterruptedException {
        return reports.poll(timeoutSeconds, TimeUnit.SECONDS);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new CrashReportServer();
        System.out.println("crash-report server listening on port " + PORT);
    }
}
