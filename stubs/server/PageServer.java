package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN, not part of the editor: a small replacement for the web application that hosts the
 * editor's pages. It serves a folder over HTTP on this machine, lists folders as links (with a
 * button per file, which the page browser dialog selects), and stores what is posted to it: a
 * plain body under the posted path, each part of a multipart post under its file or field name.
 *
 * Start: java -cp target/classes server.PageServer FOLDER PORT   (PORT 0 picks a free one)
 */
public class PageServer {
    private final File root;
    private final HttpServer http;

    public PageServer(File root, int port) throws IOException {
        this.root = root;
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getPath(), "UTF-8");
        File file = new File(root, path);
        byte[] body = readAll(ex.getRequestBody());
        if (ex.getRequestMethod().equals("POST")) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                storeParts(body, type.substring(type.indexOf("boundary=") + 9));
            } else {
                Files.write(file.toPath(), body);
            }
            reply(ex, 200, "text/plain", "stored".getBytes(StandardCharsets.UTF_8));
        } else if (file.isDirectory()) {
            reply(ex, 200, "text/html", listing(file, path).getBytes(StandardCharsets.UTF_8));
        } else if (file.isFile()) {
            String name = file.getName();
            reply(ex, 200, name.endsWith(".html") || name.endsWith(".htm") ? "text/html" : "application/octet-stream",
                    Files.readAllBytes(file.toPath()));
        } else {
            reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String listing(File dir, String path) {
        StringBuilder sb = new StringBuilder("<html><body>");
        String[] names = dir.list();
        java.util.Arrays.sort(names);
        for (String name : names) {
            if (new File(dir, name).isDirectory()) {
                sb.append("<a href=\"").append(name).append("/\">").append(name).append("/</a><br>");
            } else {
                sb.append("<input type=\"submit\" value=\"").append(name).append("\"><br>");
            }
        }
        return sb.append("</body></html>").toString();
    }

    /** Stores each part of a multipart body under its file name, or else its field name. */
    private void storeParts(byte[] body, String boundary) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = text.indexOf(delimiter);
        while (at >= 0) {
            int headersStart = at + delimiter.length() + 2;
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            int next = text.indexOf("\r\n" + delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = text.substring(headersStart, headersEnd);
            String name = headerValue(headers, "filename=\"");
            if (name == null) {
                name = headerValue(headers, "name=\"");
            }
            File target = new File(root, name);
            target.getParentFile().mkdirs();
            Files.write(target.toPath(), text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1));
            at = next + 2;
        }
    }

    private static String headerValue(String headers, String key) {
        int i = headers.indexOf(key);
        return i < 0 ? null : headers.substring(i + key.length(), headers.indexOf('"', i + key.length()));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    public static void main(String[] args) throws IOException {
        PageServer server = new PageServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("serving " + args[0] + " on http://localhost:" + server.getPort() + "/");
    }
}
