// Stand-in for the pack server and the telemetry server, which can't be had here.
// Run as: java stubs/PackServer.java <folder> <port>
// GET serves the files of the folder, POST /telemetry prints the body it received.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class PackServer {
    public static void main(String[] args) throws IOException {
        Path folder = Paths.get(args[0]).toAbsolutePath().normalize();
        int port = Integer.parseInt(args[1]);

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(folder, exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();

        System.out.println("Serving " + folder + " on http://localhost:" + port + "/");
    }

    private static void handle(Path folder, HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();

        if (method.equals("POST") && path.equals("/telemetry")) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(exchange.getRequestBody(), body);
            System.out.println("Telemetry: " + body.toString("UTF-8").replace('\n', ' '));

            byte[] answer = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            return;
        }

        Path file = folder.resolve(path.substring(1)).normalize();

        if (!method.equals("GET") || !file.startsWith(folder) || !Files.isRegularFile(file)) {
            System.out.println(method + " " + path + ": 404");
            exchange.sendResponseHeaders(404, -1);
            return;
        }

        System.out.println("GET " + path + ": " + Files.size(file) + " bytes");
        exchange.sendResponseHeaders(200, Files.size(file));

        try (OutputStream os = exchange.getResponseBody()) {
            Files.copy(file, os);
        }
    }

    private static void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[8192];
        int count;

        while ((count = is.read(buffer)) != -1) {
            os.write(buffer, 0, count);
        }
    }
}
