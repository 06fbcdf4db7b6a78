/*
 * Passes byte chunks from writer threads to readers through a queue bounded at 500 arrays. Each
 * reader from newInputStream keeps its own partly read chunk but polls the same queue, so any
 * chunk goes to only one reader. close marks the stream ended and drops queued data, after which
 * reads return -1 once the reader's current chunk is used up.
 */
package app.dalrovex.rss.receiver.cast;

import java.io.InputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Thread-safe byte buffer: writers add chunks, readers consume them as an InputStream.
 */
public class StreamBuffer {
    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>(500);
    private volatile boolean closed = false;

    public void write(byte[] data) {
        // offer does not block: when 500 chunks are already queued, this chunk is not added. The
        // array is stored by reference, which is why StreamServer passes a fresh copy.
        if (!closed) queue.offer(data);
    }

    public void close() {
        closed = true;
        // Queued chunks that no reader has taken yet are discarded.
        queue.clear();
    }

    public boolean isClosed() { return closed; }

    public InputStream newInputStream() {
        return new InputStream() {
            private byte[] current = null;
            private int pos = 0;

            @Override
            public int read() {
                byte[] b = new byte[1];
                if (read(b, 0, 1) == -1) return -1;
                return b[0] & 0xFF;
            }

            @Override
            public int read(byte[] buf, int off, int len) {
                while (true) {
                    if (current != null && pos < current.length) {
                        // Example: an 8192-byte chunk read with len 1000 returns 1000 and leaves
                        // pos at 1000, so the next call continues from there.
                        int n = Math.min(current.length - pos, len);
                        System.arraycopy(current, pos, buf, off, n);
                        pos += n;
                        if (pos >= current.length) { current = null; pos = 0; }
                        return n;
                    }
                    if (closed && queue.isEmpty()) return -1;
                    try {
                        // The 200 ms timeout lets the loop recheck closed. While the stream is
                        // open and empty, read keeps waiting instead of returning 0.
                        current = queue.poll(200, TimeUnit.MILLISECONDS);
                        pos = 0;
                        if (current == null && closed) return -1;
                    } catch (InterruptedException e) {
                        // An interrupt while the stream is still open just restarts the wait.
                        if (closed) return -1;
                    }
                }
            }

            @Override
            public int available() {
                // Returns 1 when a chunk is queued but not yet taken, since its length is unknown
                // until it is polled.
                return current != null ? (current.length - pos) : (queue.isEmpty() ? 0 : 1);
            }
        };
    }
}
