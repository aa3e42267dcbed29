/*
 * Stand-in for the app's category server (not rebuilt here). Run from source:
 *   java stubs/server/CategoryServer.java [port] [data folder]
 * GET /<main category>/categories answers the category JSON built by listing
 * <data folder>/<main category>/<category folder>/<image files>, with image URLs back to this
 * server; GET /<main category>/<category folder>/<file> serves the image. An unknown main
 * category gets statuscode 0.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Every request goes through one root context that closes the exchange even when handle throws.
 * handle answers a two-part path ending in categories with JSON from categoriesJson, which sorts
 * folders and files by name and builds image URLs from the request's Host header. It answers a
 * three-part path naming an existing file, with no leading dot in the folder or file name, with
 * the file's bytes typed image/png, and anything else with 404.
 */
public class CategoryServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        HttpServer server = start(port, data);
        System.out.println("Category server on http://127.0.0.1:" + server.getAddress().getPort() + "/ serving " + data);
    }

    /** Starts the server on 127.0.0.1 (port 0 takes a free one). */
    public static HttpServer start(int port, File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, data);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, File data) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring(1).split("/");
        File main = new File(data, parts[0]);
        if (parts.length == 2 && parts[1].equals("categories")) {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + encode(parts[0]) + "/";
            send(exchange, 200, "application/json", categoriesJson(main, base).getBytes(StandardCharsets.UTF_8));
            return;
        }
        File file = new File(data, String.join("/", parts));
        if (parts.length == 3 && file.isFile() && !parts[1].startsWith(".") && !parts[2].startsWith(".")) {
            send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static String categoriesJson(File main, String base) {
        File[] folders = main.listFiles(File::isDirectory);
        if (folders == null) {
            return "{\"statuscode\":0}";
        }
        Arrays.sort(folders);
        StringBuilder json = new StringBuilder("{\"statuscode\":1,\"categoryMainInfoClass\":{\"categoryInfoClasses\":[");
        for (int i = 0; i < folders.length; i++) {
            json.append(i > 0 ? "," : "").append("{\"name\":").append(quote(folders[i].getName())).append(",\"images\":[");
            String[] files = folders[i].list((dir, name) -> new File(dir, name).isFile());
            Arrays.sort(files);
            for (int j = 0; j < files.length; j++) {
                json.append(j > 0 ? "," : "").append(quote(base + encode(folders[i].getName()) + "/" + encode(files[j])));
            }
            json.append("]}");
        }
        return json.append("]}}").toString();
    }

    private static String encode(String part) {
        return URLEncoder.encode(part, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
