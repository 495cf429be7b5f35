// Stand-in for the maker's materials server, which is out of reach: a small local HTTP server
// (the JDK's HttpServer on 127.0.0.1) serving the folder stubs/materials/files/.
package materials;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves the materials (group lists and art) the app's managers fetch from string materials_base_url:
 * a file by its path, {@code <folder>.zip} as a zip of that folder made on request, else 404.
 */
public final class MaterialsServer {

    /** The folder served: stubs/materials/files under the working folder (the project root). */
    public static final File ROOT = new File("stubs/materials/files");

    private static HttpServer server;

    private MaterialsServer() {
    }

    /** Starts the server once per JVM; returns at once if something already answers on the port. */
    public static synchronized void start(int port) throws IOException {
        if (server != null || answers(port)) {
            return;
        }
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.createContext("/", MaterialsServer::handle);
        s.start();
        server = s;
    }

    /** Whether this JVM runs the server (not another process on the port). */
    public static synchronized boolean isRunning() {
        return server != null;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static boolean answers(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        if (!path.contains("..")) {
            File file = new File(ROOT, path);
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else if (path.endsWith(".zip")) {
                File folder = new File(ROOT, path.substring(0, path.length() - 4));
                if (folder.isDirectory()) {
                    body = zip(folder);
                }
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** The folder's files, their paths relative to it. */
    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            add(zip, folder, "");
        }
        return bytes.toByteArray();
    }

    private static void add(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        java.util.Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                add(zip, f, prefix + f.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
    }

    /** For a run by hand: serves on the given port (default 8765) until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Materials server on http://127.0.0.1:" + port + "/ serving " + ROOT.getAbsolutePath());
    }
}
