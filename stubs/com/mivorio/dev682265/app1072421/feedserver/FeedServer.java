// Stand-in for the feeds' web servers, which can't be reached here: a small HTTP server on this
// machine that serves the sample feeds in stubs/feeds. A path ending in ".gz" serves the file
// without that ending, gzip-encoded. Start it with:
//   java -cp target/classes com.mivorio.dev682265.app1072421.feedserver.FeedServer [port] [folder]
package com.mivorio.dev682265.app1072421.feedserver;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

public final class FeedServer implements Runnable {
    /** The port the app's feed URL settings name. */
    public static final int PORT = 8089;

    private final ServerSocket socket;
    private final File folder;

    public FeedServer(int port, File folder) throws IOException {
        this.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.folder = folder;
    }

    /** Starts a server on a daemon thread. */
    public static FeedServer start(int port, File folder) throws IOException {
        FeedServer server = new FeedServer(port, folder);
        Thread thread = new Thread(server, "FeedServer");
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    public void stop() throws IOException {
        socket.close();
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                serve(client);
            } catch (IOException e) {
                // A closed server ends the loop; a broken connection is dropped.
            }
        }
    }

    private void serve(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
        String request = in.readLine();
        for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
            // The headers are read and not needed.
        }
        String path = request == null ? "" : request.split(" ")[1].replaceAll("\\?.*", "");
        boolean gzip = path.endsWith(".gz");
        File file = new File(folder, new File(gzip ? path.substring(0, path.length() - 3) : path).getName());
        OutputStream out = client.getOutputStream();
        if (!file.isFile()) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        if (gzip) {
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            try (GZIPOutputStream zip = new GZIPOutputStream(packed)) {
                zip.write(body);
            }
            body = packed.toByteArray();
        }
        String head = "HTTP/1.1 200 OK\r\nContent-Type: application/xml; charset=utf-8\r\n"
                + (gzip ? "Content-Encoding: gzip\r\n" : "")
                + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        File folder = new File(args.length > 1 ? args[1] : "stubs/feeds");
        new FeedServer(port, folder).run();
    }
}
