/*
 * Accepts TCP connections on port 3011, checks a one-line handshake and PIN, then copies the rest
 * of the connection into a new StreamBuffer handed to the Listener. start runs acceptLoop on a
 * daemon thread through DispatchRunnable kind 6, and each accepted socket is served on its own
 * thread through DelegateRunnable kind 3. Only one stream is live at a time: a new client that
 * passes the checks closes the previous buffer, so onStreamStopped fires before its own
 * onStreamStarted. currentBuffer is the state shared by the client threads.
 */
package app.dalrovex.rss.receiver.cast;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * TCP server (port 3011) that accepts raw streams.
 * Connection handshake: first line starts with "RSSRECEIVER/1.0", optionally followed by "PIN=<pin>".
 * After handshake, raw binary stream follows until connection closes.
 */
public class StreamServer {
    private static final String TAG = "StreamServer";
    private static final int PORT = 3011;
    private static final String HANDSHAKE_PREFIX = "RSSRECEIVER/1.0";

    public interface Listener {
        void onStreamStarted(StreamBuffer buffer);
        void onStreamStopped();
    }

    private final Listener listener;
    private ServerSocket serverSocket;
    private Thread serverThread;
    /**
     * Volatile because stop sets it on one thread while the accept and client threads read it.
     */
    private volatile boolean running = false;
    private StreamBuffer currentBuffer;

    public StreamServer(Listener listener) {
        this.listener = listener;
    }

    public static void runServer(StreamServer server) {
        server.acceptLoop();
    }

    public static void serveClient(StreamServer server, Socket client) {
        server.handleClientConnection(client);
    }

    public void start() {
        // Set before the thread starts, so the loop does not exit at once.
        running = true;
        serverThread = new Thread(new DispatchRunnable(6, this), "StreamServer");
        serverThread.setDaemon(true);
        serverThread.start();
    }

    public void stop() {
        running = false;
        stopCurrentStream();
        // Closing the socket unblocks accept, which then throws; since running is already false
        // the error is not logged and the loop ends.
        try { if (serverSocket != null) serverSocket.close(); } catch (IOException ignored) {}
    }

    private void acceptLoop() {
        try {
            // A bind failure is only logged here, on the server thread, after start has already
            // returned.
            serverSocket = new ServerSocket(PORT);
            Log.d(TAG, "Stream server started on port " + PORT);
            while (running) {
                try {
                    handleClient(serverSocket.accept());
                } catch (IOException e) {
                    if (running) Log.e(TAG, "Accept error", e);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Server start error", e);
        }
    }

    private void handleClient(Socket client) {
        new Thread(new DelegateRunnable(this, client, 3), "StreamClient").start();
    }

    private void handleClientConnection(Socket client) {
        StreamBuffer buffer = null;
        try {
            InputStream in = client.getInputStream();
            // Read the handshake line (up to 256 bytes or newline)
            byte[] line = new byte[256];
            int len = 0;
            // Read one byte at a time so nothing after the newline is consumed, and the stream
            // data starts with the next read. With no newline in 256 bytes, the remaining bytes
            // count as stream data.
            while (len < 256) {
                int b = in.read();
                if (b == -1 || b == '\n') break;
                line[len++] = (byte) b;
            }
            // trim also removes a trailing carriage return left by a CRLF line ending.
            String handshake = new String(line, 0, len).trim();
            if (!handshake.startsWith(HANDSHAKE_PREFIX)) {
                Log.w(TAG, "Invalid handshake: " + handshake.replaceAll("PIN=\\S*", "PIN=***"));
                client.close();
                return;
            }
            // Example: "RSSRECEIVER/1.0 PIN=1234" yields "1234". Without "PIN=" an empty string
            // goes to validatePin, which decides.
            String pin = handshake.contains("PIN=")
                    ? handshake.substring(handshake.indexOf("PIN=") + 4).trim() : "";
            if (!PinManager.getInstance().validatePin(pin)) {
                Log.w(TAG, "Invalid PIN");
                client.close();
                return;
            }
            // The previous stream is ended before the new buffer exists, so listeners get stop,
            // then start.
            stopCurrentStream();
            buffer = currentBuffer = new StreamBuffer();
            listener.onStreamStarted(buffer);
            byte[] chunk = new byte[8192];
            int n;
            // running is checked after each read, so stop takes effect at the next chunk. The copy
            // is needed because chunk is reused and StreamBuffer keeps the array it is given.
            while ((n = in.read(chunk)) != -1 && running) {
                byte[] copy = new byte[n];
                System.arraycopy(chunk, 0, copy, 0, n);
                buffer.write(copy);
            }
        } catch (IOException e) {
            Log.d(TAG, "Client disconnected");
        } finally {
            // Ends only this connection's own stream, if a newer one has not replaced it.
            synchronized (this) { if (buffer == currentBuffer) stopCurrentStream(); }
            try { client.close(); } catch (IOException ignored) {}
        }
    }

    private synchronized void stopCurrentStream() {
        // Notifies only when a buffer existed, so repeated calls produce a single onStreamStopped.
        if (currentBuffer != null) {
            currentBuffer.close();
            currentBuffer = null;
            listener.onStreamStopped();
        }
    }
    public int getPort() { return PORT; }
}
