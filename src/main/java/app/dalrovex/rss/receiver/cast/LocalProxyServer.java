package app.dalrovex.rss.receiver.cast;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Loopback HTTP server (port 3012) that hands the stream pushed into StreamServer to the player,
 * which can only open URLs.
 */
public class LocalProxyServer {
    private static final String TAG = "LocalProxyServer";
    private static final int PORT = 3012;

    private ServerSocket serverSocket;
    private volatile boolean running = false;
    private volatile StreamBuffer streamBuffer;

    public static void startAcceptLoop(LocalProxyServer server) {
        server.acceptLoop();
    }

    public static void runClientHandler(LocalProxyServer server, Socket client) {
        server.handleClientConnection(client);
    }

    public void start() throws IOException {
        // Bound here rather than on the accept thread, so the URL works as soon as start returns.
        // Only the device itself may connect.
        serverSocket = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        running = true;
        Thread serverThread = new Thread(new DispatchRunnable(1, this), "LocalProxyServer");
        serverThread.setDaemon(true);
        serverThread.start();
    }

    public void stop() {
        running = false;
        try { if (serverSocket != null) serverSocket.close(); } catch (IOException ignored) {}
    }

    public void setStreamBuffer(StreamBuffer buffer) {
        streamBuffer = buffer;
    }

    public String getStreamUrl() {
        return "http://127.0.0.1:" + PORT + "/stream";
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket client = serverSocket.accept();
                new Thread(new DelegateRunnable(this, client, 2), "LocalProxyClient").start();
            } catch (IOException e) {
                if (running) Log.e(TAG, "Accept error", e);
            }
        }
    }

    private void handleClientConnection(Socket client) {
        try {
            // The request is read up to its blank line but not parsed: every path gets the
            // stream. Closing with request bytes unread would reset the connection.
            BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) { }
            OutputStream out = client.getOutputStream();
            StreamBuffer buffer = streamBuffer;
            if (buffer == null) {
                out.write("HTTP/1.1 404 Not Found\r\nConnection: close\r\n\r\n".getBytes());
                return;
            }
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\n"
                    + "Connection: close\r\n\r\n").getBytes());
            // No length is known, so the body ends when the connection closes.
            InputStream in = buffer.newInputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                out.write(chunk, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            Log.d(TAG, "Player disconnected");
        } finally {
            try { client.close(); } catch (IOException ignored) {}
        }
    }
}
