/*
 * Stand-in for the brand picture web service (a server that can't be had here). It runs as an HTTP
 * proxy on 127.0.0.1, so the app's absolute URLs reach it once http.proxyHost/http.proxyPort point
 * at it. A POST to .../getBrandPicList.php with the form field path=<logo id> answers one
 * <picture>name</picture> per file in the folder <root>/<logo id>; .../brand_pictures/<logo id>/L/<name>
 * and .../S/<name> serve that file.
 */
package picservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;

public class PicListServer implements HttpHandler {
    private final File root;

    public PicListServer(File root) {
        this.root = root;
    }

    /** Starts a server for the folders under root on a free port of 127.0.0.1. */
    public static HttpServer start(File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new PicListServer(root));
        server.start();
        return server;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String type = "image/jpeg";
        if (path.endsWith("/getBrandPicList.php")) {
            String logoId = formValue(new String(readAll(exchange.getRequestBody()), "UTF-8"), "path");
            String[] names = logoId == null ? null : new File(root, logoId).list();
            StringBuilder sb = new StringBuilder("<pictures>");
            if (names != null) {
                Arrays.sort(names);
                for (String name : names) {
                    sb.append("<picture>").append(name).append("</picture>");
                }
            }
            body = sb.append("</pictures>").toString().getBytes("UTF-8");
            type = "text/xml; charset=utf-8";
        } else if (path.contains("/brand_pictures/")) {
            // <logo id>/L|S/<name>: both sizes are the same file.
            String[] parts = path.substring(path.indexOf("/brand_pictures/") + 16).split("/");
            File file = new File(new File(root, parts[0]), parts[parts.length - 1]);
            if (parts.length == 3 && file.isFile()) {
                body = readAll(new FileInputStream(file));
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private static String formValue(String form, String key) throws IOException {
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals(key)) {
                return URLDecoder.decode(kv[1], "UTF-8");
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
