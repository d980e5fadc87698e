/*
 * Stands for the app's content CDN (R.string.cdn_url), which cannot be had here: serves the
 * sample content folder (stubs/content) over HTTP on 127.0.0.1:8642 with the JDK's
 * com.sun.net.httpserver, so the app reads its config, station home content, collections,
 * now-playing metadata, images and media from it. Used by the tests and by the start command.
 */
package com.evtetec.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ContentServer {

    public static final int PORT = 8642;

    /** The folder served when none is given: stubs/content below the working directory. */
    public static final String DEFAULT_ROOT = "stubs/content";

    private static final Map<String, String> CONTENT_TYPES = new HashMap<>();

    static {
        CONTENT_TYPES.put("json", "application/json; charset=utf-8");
        CONTENT_TYPES.put("html", "text/html; charset=utf-8");
        CONTENT_TYPES.put("txt", "text/plain; charset=utf-8");
        CONTENT_TYPES.put("png", "image/png");
        CONTENT_TYPES.put("jpg", "image/jpeg");
        CONTENT_TYPES.put("mp3", "audio/mpeg");
        CONTENT_TYPES.put("mp4", "video/mp4");
    }

    private static HttpServer server;
    private static ExecutorService executor;
    private static volatile Path root;

    private ContentServer() {
    }

    /**
     * Serves stubs/content; does nothing when it is already served.
     */
    public static synchronized void start() throws IOException {
        start(new File(DEFAULT_ROOT));
    }

    /**
     * Serves folder; a server running on another folder is stopped first.
     */
    public static synchronized void start(File folder) throws IOException {
        Path path = folder.getCanonicalFile().toPath();
        if (server != null) {
            if (path.equals(root)) {
                return;
            }
            stop();
        }
        root = path;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "ContentServer");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", ContentServer::serve);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
            root = null;
        }
    }

    private static String contentType(String fileName) {
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        return CONTENT_TYPES.getOrDefault(extension, "application/octet-stream");
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            Path base = root;
            String method = exchange.getRequestMethod();
            Path file = base.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (!"GET".equals(method) && !"HEAD".equals(method)) {
                exchange.sendResponseHeaders(405, -1);
            } else if (!file.startsWith(base) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
                if ("HEAD".equals(method)) {
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
            }
        } finally {
            exchange.close();
        }
    }
}
