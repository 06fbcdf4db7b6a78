/*
 * Runs an embedded NanoHTTPD web server that turns browser requests into calls on a CastCallback
 * supplied by the receiver, and serves a self-contained control page that drives those calls.
 * serve() routes each request by exact path and method; the cast, stop, ping and queue routes
 * first pass the X-RSS-Pin header through authenticated(). A single-thread scheduler snapshots
 * getPlaybackState() as JSON every 500 ms and pushes it into a per-client queue, which each
 * /events response drains as a byte stream. sseClients is shared between request threads and the
 * scheduler thread. start() must run before broadcasts begin, and stop() tears down in a fixed
 * order.
 */
package app.dalrovex.rss.receiver.cast;

import android.util.Log;

import fi.iki.elonen.NanoHTTPD;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Embedded HTTP server (port 3010) that lets a browser remote-control playback.
 *
 * Protocol:
 *   POST /ping    – check auth: body empty, Header: X-RSS-Pin: <000000-999999> → 200
 *   POST /cast    – start playing a URL: body = video URL or JSON payload, Header: X-RSS-Pin
 *   POST /stop    – stop, return to idle screen: Header: X-RSS-Pin
 *   GET  /        – returns the browser control page
 *   POST /play    – resume
 *   POST /pause   – pause
 *   POST /seek    – body: position in ms (long)
 *   POST /volume  – body: 0-100 (int)
 *   POST /speed   – body: speed 0.25-4.0 (float)
 *   GET  /events  – SSE stream: receiver pushes state JSON every 500 ms
 *   GET  /status  – returns "idle" or "casting: <url>" as plain text
 *
 */
public class CastControlServer extends NanoHTTPD {

    private static final String TAG      = "CastControlServer";
    /**
     * Upper bound on how many body bytes readBody reads: 16 * 1024 = 16384. A larger
     * Content-Length is cut to this size, and the remaining bytes are left unread.
     */
    private static final int    MAX_BODY = 16 * 1024;

    /**
     * Passed to the NanoHTTPD constructor and used only in the start log line.
     */
    public static final int PORT = 3010;

    /**
     * Period of the fixed-rate broadcast, so each connected page gets at most about two state
     * updates per second.
     */
    private static final long SSE_INTERVAL_MS = 500;

    /**
     * Receiver side that the server drives. Command methods run on NanoHTTPD request threads.
     * getPlaybackState is also called from the scheduler thread on every broadcast tick, so an
     * implementation must tolerate concurrent calls.
     */
    public interface CastCallback {
        void  onCastUrl(String url, String title, String imageUrl, java.util.Map<String,String> headers);
        /**
         * Called only with a non-empty list whose entries all have an http, https, rtsp or rtmp
         * URL; handleCast drops the other entries before this call.
         */
        void  onCastQueue(java.util.List<QueueItem> items);
        /**
         * Called after the server has already edited getPlaybackState().queue in place (clear,
         * move or remove). The callback is told about the change, not asked to make it.
         */
        void  onQueueModified();
        void  onStop();
        void  onPlay();
        void  onPause();
        void  onSeek(long positionMs);
        void  onSetVolume(int volume);
        void  onSetSpeed(float speed);
        /**
         * Queue handlers edit the list held in the returned object's queue field and then call
         * onQueueModified, so those edits reach the receiver only if this returns the live list,
         * not a copy.
         */
        PlaybackState getPlaybackState();
    }

    /**
     * Mutable snapshot read by the server. Its defaults match the fallback JSON in buildStateJson;
     * currentUrl and title are not sent over SSE, and currentUrl is read only by /status.
     */
    public static class PlaybackState {
        /**
         * The control page compares this with "playing" to choose between the Pause and Play
         * labels and between POST /pause and POST /play.
         */
        public String state       = "idle";
        /**
         * Both are milliseconds. The page shows them as mm:ss (125000 ms becomes "02:05") and
         * disables its seek slider while durationMs is 0 or less.
         */
        public long   positionMs  = 0;
        public long   durationMs  = 0;
        /**
         * Expected in 0-100; the /volume route clamps into that range before calling onSetVolume.
         */
        public int    volume      = 50;
        public float  speed       = 1.0f;
        public String currentUrl  = "";   // URL currently playing
        public String title       = "";   // Title of current item
        /**
         * The control page treats index 0 as the item now playing and gives it no move, remove or
         * skip buttons. handleQueueSkip also rejects index 0.
         */
        public java.util.List<QueueItem> queue = new java.util.ArrayList<>();
    }

    private final CastCallback callback;

    /**
     * Only stores the callback. Nothing listens, and no broadcast runs, until start() is called.
     */
    public CastControlServer(CastCallback callback) {
        super(PORT);
        this.callback = callback;
    }

    // =========================================================================
    // SSE client infrastructure
    // =========================================================================

    public class SseClient {
        /**
         * Random key for this connection in sseClients, so a browser that reconnects gets a fresh
         * entry instead of overwriting or sharing an old one.
         */
        final String id = UUID.randomUUID().toString();
        /**
         * Unbounded hand-off between the thread calling push (the scheduler or handleSse) and the
         * response thread draining it in fillBuf. An empty string is reserved as the end-of-stream
         * marker; buildStateJson never returns one.
         */
        private final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();
        /**
         * volatile because close() and the stream's close run on different threads from the one
         * looping in fillBuf and read.
         */
        volatile boolean closed = false;

        /** Signal the streaming loop to exit. */
        public void close() {
            // The flag is set before the marker is queued, so push stops adding data and the
            // reader sees closed as soon as the marker wakes it.
            closed = true;
            queue.offer(""); // Unblock the streaming loop so it exits quickly
        }

        public void push(String json) {
            // After close, pushed messages are dropped, so a finished client's queue does not keep
            // growing between the close and its removal from sseClients.
            if (!closed) queue.offer(json);
        }

        /**
         * Each call returns a new stream over the same queue. Two streams for one client would
         * each receive only some of the messages, so handleSse calls this once per client.
         */
        public InputStream toInputStream() {
            return new InputStream() {
                // Holds the current encoded frame and the read offset within it. It starts empty,
                // so the first read triggers fillBuf.
                private byte[] buf = new byte[0];
                private int    pos = 0;

                // Loops only while the current frame is fully consumed and the client is open. A
                // read of 4096 bytes against a 30-byte frame copies all 30, and the next read
                // refills. An interrupt during poll propagates to read, which ends the stream.
                private void fillBuf() throws InterruptedException {
                    while (pos >= buf.length && !closed) {
                        // 25s poll timeout: when nothing arrives, an SSE comment line
                        // is sent as a keepalive.
                        String msg = queue.poll(25, TimeUnit.SECONDS);
                        // null means 25 s passed with no message, so an SSE comment line is
                        // emitted, which EventSource ignores but which keeps the connection
                        // writing. An empty message is the close() marker: it marks the client
                        // closed and leaves no bytes. Any other message becomes one SSE event,
                        // whose blank line ends the event.
                        if (msg == null)       buf = ": ping\n\n".getBytes();    // keepalive
                        else if (msg.isEmpty()) { closed = true; buf = new byte[0]; } // EOF
                        else                   buf = ("data: " + msg + "\n\n").getBytes();
                        // Restarts the offset for the new frame. For the empty EOF buffer this
                        // makes pos equal its length, so read reports end of stream.
                        pos = 0;
                    }
                }

                // Runs from the finally block in the SSE send. It closes the client, unregisters
                // it so broadcasts stop targeting it, and drops any queued frames.
                @Override public void close() {
                    closed = true;
                    sseClients.remove(id);
                    queue.clear();
                    Log.d(TAG, "SSE client disconnected (remaining: " + sseClients.size() + ")");
                }

                // Ends the stream (-1) only once the client is closed and the current frame is
                // used up. If close happens while 10 bytes of a frame remain, those 10 bytes are
                // still returned and the next call returns -1. The second check catches a close
                // that arrived while fillBuf was waiting.
                @Override public int read(byte[] b, int off, int len) {
                    if (closed && pos >= buf.length) return -1;
                    try { fillBuf(); } catch (InterruptedException e) { return -1; }
                    if (closed && buf.length == 0) return -1;
                    int n = Math.min(len, buf.length - pos);
                    System.arraycopy(buf, pos, b, off, n);
                    pos += n;
                    return n;
                }

                // Single-byte form built on the bulk read. Masking with 0xFF maps byte values such
                // as 0xFF to 255, so they are never confused with the -1 end marker.
                @Override public int read() {
                    byte[] b = new byte[1];
                    return (read(b, 0, 1) < 0) ? -1 : (b[0] & 0xFF);
                }
            };
        }
    }

    /**
     * A concurrent map because request threads add and remove clients while the scheduler iterates
     * the values every tick.
     */
    private final ConcurrentHashMap<String, SseClient> sseClients = new ConcurrentHashMap<>();

    /**
     * One thread means broadcasts never overlap. stop() shuts it down, so an instance cannot be
     * started again: scheduleAtFixedRate on a shut-down executor rejects the task.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Null until start() runs; stop() checks for null before cancelling it.
     */
    private ScheduledFuture<?> broadcastTask;

    // =========================================================================
    // NanoHTTPD start/stop overrides
    // =========================================================================

    @Override
    public void start() throws IOException {
        // Starts NanoHTTPD with a 5000 ms socket read timeout and a non-daemon listener thread.
        // The timeout also bounds how long readBody waits for body bytes.
        super.start(5000, false);
        // Broadcasting starts only after the listener is up, and its first tick runs immediately.
        startBroadcast();
        Log.d(TAG, "Control server started on port " + PORT);
    }

    @Override
    public void stop() {
        // Teardown order: stop scheduling new ticks (false lets a running tick finish), shut down
        // the scheduler, then close every client so its blocked read returns -1 and its response
        // thread ends, then stop the listener.
        if (broadcastTask != null) broadcastTask.cancel(false);
        scheduler.shutdown();
        // Each close() queues the empty marker, which wakes a reader parked in its 25 s poll right
        // away.
        for (SseClient c : sseClients.values()) c.close();
        sseClients.clear();
        super.stop();
    }

    private void startBroadcast() {
        // Initial delay 0, then every SSE_INTERVAL_MS. Everything is caught because an exception
        // escaping a fixed-rate task suppresses all its later runs.
        broadcastTask = scheduler.scheduleAtFixedRate(() -> {
                    try {
                        broadcastState();
                    } catch (Exception e) {
                        Log.e(TAG, "broadcastState error", e);
                    }
                },
                0, SSE_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    /** One broadcast of the state: the work of the scheduled task. */
    static void runBroadcast(CastControlServer server) {
        try {
            server.broadcastState();
        } catch (Exception e) {
            Log.e(TAG, "broadcastState error", e);
        }
    }

    private void broadcastState() {
        // With no listeners the tick does no work at all, including the getPlaybackState call.
        if (sseClients.isEmpty()) return;
        // The JSON is built once per tick and the same string is pushed to every client, so all
        // pages see the same snapshot.
        String data = buildStateJson();
        for (SseClient c : sseClients.values()) c.push(data);
    }

    /**
     * Serializes state, position, duration, volume, speed and the queue (url, title, image) for
     * the page. The float speed widens to a double, so 1.25f stays 1.25, but 1.1f would appear as
     * 1.100000023841858; the page matches speed buttons within 0.01.
     */
    private String buildStateJson() {
        // Called outside the try, so an exception from the callback propagates to the caller
        // instead of producing the fallback JSON.
        PlaybackState s = callback.getPlaybackState();
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("state",       s.state);
            json.put("position_ms", s.positionMs);
            json.put("duration_ms", s.durationMs);
            json.put("volume",      s.volume);
            json.put("speed",       s.speed);

            org.json.JSONArray qArr = new org.json.JSONArray();
            // A null queue produces an empty array, and the page then hides its queue section.
            if (s.queue != null) {
                for (QueueItem item : s.queue) {
                    org.json.JSONObject o = new org.json.JSONObject();
                    o.put("url",   item.url);
                    o.put("title", item.title);
                    o.put("image", item.imageUrl);
                    qArr.put(o);
                }
            }
            json.put("queue", qArr);
            return json.toString();
        } catch (Exception e) {
            // Fallback when building the JSON fails (for example, org.json rejects a NaN or
            // infinite speed). The values match PlaybackState's defaults.
            return "{\"state\":\"idle\",\"position_ms\":0,\"duration_ms\":0," +
                   "\"volume\":50,\"speed\":1.0,\"queue\":[]}";
        }
    }

    // =========================================================================
    // Request routing
    // =========================================================================

    @Override
    public Response serve(IHTTPSession session) {
        // Matching is on the exact path and method, so "/play/" or GET /play falls through to 404.
        String uri    = session.getUri();
        Method method = session.getMethod();
        Log.d(TAG, method + " " + uri);

        // Any path answers OPTIONS with 200 plus CORS headers. This lets a browser's preflight
        // succeed before a request that sends X-RSS-Pin or a JSON Content-Type.
        if (method == Method.OPTIONS) {
            Response r = newFixedLengthResponse(Response.Status.OK, "text/plain", "");
            addCors(r);
            return r;
        }

        Response r;
        if ("/".equals(uri) && method == Method.GET) {
            r = newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", buildHtml());
        } else if ("/events".equals(uri) && method == Method.GET) {
            // The SSE response is returned here rather than at the end. Its send override writes
            // the status line and headers itself, so those are the headers that reach the browser.
            Response sseResponse = handleSse();
            addCors(sseResponse);
            return sseResponse;
        } else if ("/play".equals(uri) && method == Method.POST) {
            // play, pause, seek, volume and speed call the callback without the PIN check. The
            // page's post() sends no X-RSS-Pin header for them, so wrapping them in authenticated
            // would make those page controls fail with 401.
            callback.onPlay();
            r = ok("playing");
        } else if ("/pause".equals(uri) && method == Method.POST) {
            callback.onPause();
            r = ok("paused");
        } else if ("/seek".equals(uri) && method == Method.POST) {
            r = handleSeek(session);
        } else if ("/volume".equals(uri) && method == Method.POST) {
            r = handleVolume(session);
        } else if ("/speed".equals(uri) && method == Method.POST) {
            r = handleSpeed(session);
        } else if ("/ping".equals(uri) && method == Method.POST) {
            // Returns 200 only when the PIN matches. The page uses this to confirm a PIN before
            // revealing the cast card.
            r = authenticated(session, () -> ok("pong"));
        } else if ("/cast".equals(uri) && method == Method.POST) {
            // The lambdas delay the handler until the PIN check passes, so a rejected request
            // never reads its body or touches the callback.
            r = authenticated(session, () -> handleCast(session));
        } else if ("/stop".equals(uri) && method == Method.POST) {
            r = authenticated(session, () -> { callback.onStop(); return ok("stopped"); });
        } else if ("/status".equals(uri) && method == Method.GET) {
            // Reports "idle" when currentUrl is empty; otherwise it returns the URL.
            PlaybackState st = callback.getPlaybackState();
            r = ok(st.currentUrl.isEmpty() ? "idle" : "casting: " + st.currentUrl);
        } else if ("/queue/move".equals(uri) && method == Method.POST) {
            // Every queue-editing route requires the PIN.
            r = authenticated(session, () -> handleQueueMove(session));
        } else if ("/queue/remove".equals(uri) && method == Method.POST) {
            r = authenticated(session, () -> handleQueueRemove(session));
        } else if ("/queue/skip".equals(uri) && method == Method.POST) {
            r = authenticated(session, () -> handleQueueSkip(session));
        } else if ("/queue/clear".equals(uri) && method == Method.POST) {
            r = authenticated(session, this::handleQueueClear);
        } else {
            r = newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Not found");
        }

        // Normal, 401 and 404 responses all get CORS headers, so a page on another origin can read
        // the error text.
        addCors(r);
        return r;
    }

    // CORS & auth
    /** Adds permissive CORS headers so any browser origin can call the API directly. */
    private void addCors(Response r) {
        r.addHeader("Access-Control-Allow-Origin",  "*");
        r.addHeader("Access-Control-Allow-Methods", "GET, POST, OPTIONS");
        // X-RSS-Pin must be listed here, or browsers refuse to send the custom header in
        // cross-origin requests.
        r.addHeader("Access-Control-Allow-Headers", "Content-Type, X-RSS-Pin");
    }

    /**
     * Runs {@code handler} only if {@code X-RSS-Pin} header matches the
     * device PIN.  Returns 401 otherwise.
     */
    private Response authenticated(IHTTPSession session, Handler handler) {
        Map<String, String> headers = session.getHeaders();
        String provided = headers.get("x-rss-pin");   // NanoHTTPD lowercases header names
        // Surrounding whitespace is trimmed before validation. A missing header is rejected
        // without calling PinManager.
        if (provided == null || !PinManager.getInstance().validatePin(provided.trim())) {
            Log.w(TAG, "Rejected request \u2013 wrong PIN");
            return newFixedLengthResponse(Response.Status.UNAUTHORIZED, "text/plain",
                    "Unauthorized \u2013 include header: X-RSS-Pin: <PIN shown on TV>");
        }
        return handler.handle();
    }

    /**
     * Deferred work for authenticated. serve passes lambdas and method references such as
     * this::handleQueueClear.
     */
    public interface Handler { Response handle(); }

    /**
     * Builds a 200 text/plain response with the given body.
     */
    private Response ok(String body) {
        return newFixedLengthResponse(Response.Status.OK, "text/plain", body);
    }

    /**
     * Plain acknowledgement used by the queue, seek, volume and speed handlers.
     */
    private Response ok() { return ok("OK"); }

    // =========================================================================
    // Handlers
    // =========================================================================

    private Response handleCast(IHTTPSession session) {
        // readBody returns null when Content-Length is absent or the read fails, and "" for
        // Content-Length 0; both become 400 here.
        String body = readBody(session);
        if (body == null || body.trim().isEmpty())
            return newFixedLengthResponse(Response.Status.BAD_REQUEST,
                    "text/plain", "Body must contain a URL or JSON payload");

        String url      = body.trim();
        String title    = "";
        String imageUrl = "";
        java.util.Map<String, String> extraHeaders = new java.util.HashMap<>();

        if (url.startsWith("{")) {
            try {
                org.json.JSONObject json = new org.json.JSONObject(url);

                org.json.JSONArray queueArr = json.optJSONArray("queue");
                if (queueArr != null && queueArr.length() > 0) {
                    java.util.List<QueueItem> items = new java.util.ArrayList<>();
                    for (int i = 0; i < queueArr.length(); i++) {
                        org.json.JSONObject item = queueArr.optJSONObject(i);
                        if (item == null) continue;
                        String u = item.optString("url", "").trim();
                        if (u.isEmpty() || (!u.startsWith("http://") && !u.startsWith("https://")
                                && !u.startsWith("rtsp://") && !u.startsWith("rtmp://"))) continue;
                        String t = item.optString("title", "");
                        String img = item.optString("image", "");
                        java.util.Map<String, String> ih = new java.util.HashMap<>();
                        // An optional per-item "header" object becomes request headers for that
                        // item. optString turns non-string values into text, and entries whose
                        // value is empty are left out.
                        org.json.JSONObject headerObj = item.optJSONObject("header");
                        if (headerObj != null) {
                            for (java.util.Iterator<String> keys = headerObj.keys(); keys.hasNext(); ) {
                                String k = keys.next();
                                String v = headerObj.optString(k, "");
                                if (!v.isEmpty()) ih.put(k, v);
                            }
                        }
                        items.add(new QueueItem(u, t, img, ih));
                    }
                    // Returns 400 when every entry was skipped, so onCastQueue never receives an
                    // empty list.
                    if (items.isEmpty())
                        return newFixedLengthResponse(Response.Status.BAD_REQUEST,
                                "text/plain", "Queue is empty or all URLs are invalid");
                    Log.i(TAG, "Queued " + items.size() + " items");
                    // The queue path returns here, so the single-URL checks below never apply to
                    // it.
                    callback.onCastQueue(items);
                    return ok("queued: " + items.size() + " items");
                }

                // A JSON body without "url" leaves url empty and ends in the "Missing 'url' field"
                // 400 below.
                url      = json.optString("url", "").trim();
                title    = json.optString("title", "");
                imageUrl = json.optString("image", "");
                org.json.JSONObject headerObj = json.optJSONObject("header");
                if (headerObj != null) {
                    for (java.util.Iterator<String> keys = headerObj.keys(); keys.hasNext(); ) {
                        String k = keys.next();
                        String v = headerObj.optString(k, "");
                        if (!v.isEmpty()) extraHeaders.put(k, v);
                    }
                }
            } catch (Exception e) {
                return newFixedLengthResponse(Response.Status.BAD_REQUEST,
                        "text/plain", "Invalid JSON: " + e.getMessage());
            }
        }

        if (url.isEmpty())
            return newFixedLengthResponse(Response.Status.BAD_REQUEST,
                    "text/plain", "Missing 'url' field");
        if (!url.startsWith("http://") && !url.startsWith("https://")
                && !url.startsWith("rtsp://") && !url.startsWith("rtmp://")) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST,
                    "text/plain", "Unsupported scheme. Supported: http, https, rtsp, rtmp");
        }
        Log.i(TAG, "Cast URL: " + url);
        callback.onCastUrl(url, title, imageUrl, extraHeaders);
        return ok("casting: " + url);
    }

    /**
     * Takes no body. It empties the live queue list, including index 0, and only then notifies the
     * callback.
     */
    private Response handleQueueClear() {
        callback.getPlaybackState().queue.clear();
        callback.onQueueModified();
        return ok();
    }

    /**
     * Expects {"from":i,"to":j}. A missing or non-numeric key makes getInt throw, which the catch
     * turns into a 400 with the parser message.
     */
    private Response handleQueueMove(IHTTPSession session) {
        String body = readBody(session);
        if (body == null) return newFixedLengthResponse(Response.Status.BAD_REQUEST,
                "text/plain", "Body must be JSON: {from, to}");
        try {
            org.json.JSONObject o = new org.json.JSONObject(body.trim());
            int from = o.getInt("from"), to = o.getInt("to");
            java.util.List<QueueItem> q = callback.getPlaybackState().queue;
            // Both indices are checked against the size before the removal, and from == to is
            // refused as a no-op.
            if (from < 0 || to < 0 || from >= q.size() || to >= q.size() || from == to)
                return newFixedLengthResponse(Response.Status.BAD_REQUEST,
                        "text/plain", "Invalid indices");
            // Removes and then reinserts, so "to" is a position in the shortened list. For
            // [A,B,C,D], from 1 to 3 removes B to get [A,C,D], then inserts at 3 to get [A,C,D,B].
            // Because to < size was checked first, to is at most the new size, which keeps add
            // valid.
            q.add(to, q.remove(from));
            callback.onQueueModified();
            return ok();
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", e.getMessage());
        }
    }

    /**
     * Accepts any index from 0 to size-1, including the current item. The page simply shows no
     * delete button for row 0.
     */
    private Response handleQueueRemove(IHTTPSession session) {
        String body = readBody(session);
        if (body == null) return newFixedLengthResponse(Response.Status.BAD_REQUEST,
                "text/plain", "Body must be JSON: {index}");
        try {
            int idx = new org.json.JSONObject(body.trim()).getInt("index");
            java.util.List<QueueItem> q = callback.getPlaybackState().queue;
            if (idx < 0 || idx >= q.size())
                return newFixedLengthResponse(Response.Status.BAD_REQUEST,
                        "text/plain", "Invalid index");
            q.remove(idx);
            callback.onQueueModified();
            return ok();
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", e.getMessage());
        }
    }

    /**
     * Index 0 is rejected because it is the item already playing. The jump is delegated to the
     * ReceiverService singleton, not the callback, and a null instance yields 500.
     */
    private Response handleQueueSkip(IHTTPSession session) {
        String body = readBody(session);
        if (body == null) return newFixedLengthResponse(Response.Status.BAD_REQUEST,
                "text/plain", "Body must be JSON: {index}");
        try {
            int idx = new org.json.JSONObject(body.trim()).getInt("index");
            java.util.List<QueueItem> q = callback.getPlaybackState().queue;
            if (idx <= 0 || idx >= q.size())
                return newFixedLengthResponse(Response.Status.BAD_REQUEST,
                        "text/plain", "Invalid index");
            ReceiverService svc = ReceiverService.getInstance();
            if (svc == null)
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR,
                        "text/plain", "Service unavailable");
            svc.skipToItem(idx);
            return ok();
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", e.getMessage());
        }
    }

    /**
     * The trimmed body must be a whole number of milliseconds. No range check is applied, so the
     * callback receives the value as parsed.
     */
    private Response handleSeek(IHTTPSession session) {
        String body = readBody(session);
        if (body == null)
            return newFixedLengthResponse(Response.Status.BAD_REQUEST,
                    "text/plain", "Body must be position in milliseconds");
        try {
            callback.onSeek(Long.parseLong(body.trim()));
            return ok();
        } catch (NumberFormatException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST,
                    "text/plain", "Body must be position in milliseconds");
        }
    }

    /**
     * The value is clamped into 0.25-4.0: "8" becomes 4.0 and "0.1" becomes 0.25. Text that is not
     * a number gives 400.
     */
    private Response handleSpeed(IHTTPSession session) {
        String body = readBody(session);
        if (body == null)
            return newFixedLengthResponse(Response.Status.BAD_REQUEST,
                    "text/plain", "Body must be speed (e.g. 1.5)");
        try {
            callback.onSetSpeed(Math.max(0.25f, Math.min(4.0f,
                    Float.parseFloat(body.trim()))));
            return ok();
        } catch (NumberFormatException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST,
                    "text/plain", "Body must be speed (e.g. 1.5)");
        }
    }

    /**
     * Integers are clamped into 0-100: "150" becomes 100 and "-5" becomes 0. "50.5" fails parseInt
     * and gives 400.
     */
    private Response handleVolume(IHTTPSession session) {
        String body = readBody(session);
        if (body == null)
            return newFixedLengthResponse(Response.Status.BAD_REQUEST,
                    "text/plain", "Body must be volume 0-100");
        try {
            callback.onSetVolume(Math.max(0, Math.min(100,
                    Integer.parseInt(body.trim()))));
            return ok();
        } catch (NumberFormatException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST,
                    "text/plain", "Body must be volume 0-100");
        }
    }

    /**
     * The client is registered before its first push, so it sees current state at once and later
     * ticks reach it. If building that state throws, the entry is removed before rethrowing, so no
     * dead client is left in the map.
     */
    private Response handleSse() {
        SseClient client = new SseClient();
        sseClients.put(client.id, client);
        try {
            client.push(buildStateJson());
        } catch (Exception e) {
            sseClients.remove(client.id);
            throw e;
        }

        // The stream is created up front so the anonymous Response's send can drain it.
        final InputStream sseStream = client.toInputStream();
        // The -1 length and the send override keep the connection open for as long as the stream
        // yields data. send writes its own status line and headers instead of using NanoHTTPD's.
        Response response = new Response(Response.Status.OK, "text/event-stream", sseStream, -1) {
            @Override
            public void send(OutputStream out) {
                // The writer carries only the header text and is flushed before any raw bytes go
                // to out, so headers and event data cannot interleave out of order.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));
                try {
                    writer.write("HTTP/1.1 200 OK\r\n");
                    writer.write("Content-Type: text/event-stream\r\n");
                    writer.write("Cache-Control: no-cache\r\n");
                    // Asks intermediate reverse proxies not to buffer the stream, so events arrive
                    // as they are written.
                    writer.write("X-Accel-Buffering: no\r\n");
                    writer.write("Connection: keep-alive\r\n");
                    writer.write("Access-Control-Allow-Origin: *\r\n");
                    writer.write("\r\n");
                    writer.flush();

                    byte[] buf = new byte[4096];
                    int n;
                    // Flushing after every chunk delivers each event immediately. The loop ends
                    // when read returns -1 (after a client close, stop() or an interrupt). A write
                    // to a departed browser throws, which happens on the next frame within about
                    // 500 ms.
                    while ((n = sseStream.read(buf)) >= 0) {
                        out.write(buf, 0, n);
                        out.flush();
                    }
                } catch (Exception ignored) {
                } finally {
                    // Closing the stream unregisters the client. Without it, a disconnected
                    // browser would stay in sseClients and keep receiving pushes.
                    try { sseStream.close(); } catch (Exception ignored) {}
                }
            }
        };
        return response;
    }

    /**
     * Builds the full control page (CSS, markup and script) as one string on each GET /, embedding
     * the current device name.
     */
    private String buildHtml() {
        // Double quotes are backslash-escaped because the same name is placed inside a
        // double-quoted JavaScript string as well as in the page text.
        String tvName = DevicePrefs.getDeviceName().replace("\"", "\\\"");
        // Flow of the page: a PIN of 4-6 digits is checked with POST /ping; on 200 the page keeps
        // it in a variable and shows the cast card, which posts {url} JSON to /cast. An
        // EventSource on /events retries after 1 s, doubling each time up to 30 s, and resets to 1
        // s on open. Each message redraws the state, time, sliders (skipped while they are being
        // dragged), speed buttons and queue.
        return "<!DOCTYPE html>\n" +
            "<html lang=\"en\">\n<head>\n" +
            "<meta charset=\"utf-8\">\n" +
            "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">\n" +
            "<title>RSS Receiver Control</title>\n" +
            "<style>\n" +
            "*{box-sizing:border-box;margin:0;padding:0}\n" +
            "body{font-family:system-ui,sans-serif;background:#111;color:#eee;\n" +
            "  display:flex;flex-direction:column;align-items:center;\n" +
            "  min-height:100vh;padding:16px 24px;gap:14px}\n" +
            "h1{font-size:1.25em;color:#fff;letter-spacing:.03em}\n" +
            "h2{font-size:.95em;color:#aaa;letter-spacing:.02em;text-transform:uppercase}\n" +
            ".card{background:#1c1c1e;border-radius:12px;padding:16px;width:100%;\n" +
            "  max-width:520px;display:flex;flex-direction:column;gap:10px}\n" +
            "input[type=number],input[type=url],input[type=text],textarea{\n" +
            "  background:#2c2c2e;border:1px solid #3a3a3c;color:#eee;\n" +
            "  padding:10px 13px;border-radius:8px;font-size:1em;width:100%;outline:none}\n" +
            "input[type=number]:focus,input[type=url]:focus,input[type=text]:focus,textarea:focus{\n" +
            "  border-color:#e55000}\n" +
            "textarea{resize:vertical;min-height:68px;font-size:.85em;font-family:monospace}\n" +
            ".row{display:flex;gap:8px;align-items:center}\n" +
            ".btn{background:#e55000;border:none;color:#fff;padding:10px 26px;\n" +
            "  border-radius:8px;font-size:1em;cursor:pointer;transition:background .15s;white-space:nowrap}\n" +
            ".btn:hover:not(:disabled){background:#ff6a1a}\n" +
            ".btn:disabled{background:#444;cursor:default}\n" +
            ".btn-sm{background:transparent;border:1px solid #555;color:#ccc;\n" +
            "  padding:7px 16px;border-radius:7px;font-size:.88em;cursor:pointer}\n" +
            ".btn-sm:hover{border-color:#888;color:#eee}\n" +
            ".err{color:#ff6b6b;font-size:.85em;display:none}\n" +
            ".suc{color:#4caf50;font-size:.85em;display:none}\n" +
            "hr{width:100%;max-width:520px;border:none;border-top:1px solid #2c2c2e}\n" +
            ".queue-wrap{width:100%;max-width:520px;display:flex;flex-direction:column;gap:6px}\n" +
            ".q-item{display:flex;align-items:center;gap:8px;background:#1c1c1e;border-radius:8px;padding:6px 8px}\n" +
            ".q-item.playing{background:#0d3d22;border:1px solid #2a7a45}\n" +
            ".q-num{min-width:22px;text-align:center;color:#888;font-size:.85em;font-weight:bold}\n" +
            ".q-num.playing{color:#4ade80;font-size:1em}\n" +
            ".q-thumb{width:64px;height:40px;object-fit:cover;border-radius:4px;background:#2c2c2e;flex-shrink:0}\n" +
            ".q-thumb.clickable{cursor:pointer;outline:2px solid transparent;transition:outline .15s}\n" +
            ".q-thumb.clickable:hover{outline-color:#4ade80}\n" +
            ".q-play-icon{width:64px;height:40px;display:flex;align-items:center;justify-content:center;\n" +
            "  background:#2c2c2e;border-radius:4px;flex-shrink:0;font-size:1.2em;color:#aaa}\n" +
            ".q-play-icon.clickable{cursor:pointer;transition:background .15s}\n" +
            ".q-play-icon.clickable:hover{background:#1a5c30;color:#4ade80}\n" +
            ".q-title{flex:1;font-size:.88em;color:#ddd;overflow:hidden;text-overflow:ellipsis;\n" +
            "  display:-webkit-box;-webkit-line-clamp:2;-webkit-box-orient:vertical}\n" +
            ".q-btns{display:flex;gap:4px;flex-shrink:0}\n" +
            ".q-btn{background:transparent;border:1px solid #444;color:#bbb;padding:4px 8px;\n" +
            "  border-radius:5px;font-size:.8em;cursor:pointer;line-height:1}\n" +
            ".q-btn:hover{border-color:#888;color:#fff}\n" +
            ".q-btn.del{border-color:#633;color:#e55}\n" +
            ".q-btn.del:hover{border-color:#e55;color:#f77}\n" +
            "#state{font-size:.9em;color:#aaa;text-transform:capitalize;min-height:1.2em}\n" +
            "#time{font-size:1.1em;letter-spacing:.05em;font-variant-numeric:tabular-nums}\n" +
            ".slider-wrap{width:100%;max-width:520px}\n" +
            "#seek,#vol{width:100%;cursor:pointer}\n" +
            "#seek{accent-color:#e55000}\n" +
            "#vol{accent-color:#0078d4}\n" +
            "#seek:disabled{opacity:.3;cursor:default}\n" +
            ".vol-row{display:flex;align-items:center;gap:10px;width:100%;max-width:520px}\n" +
            ".vol-row span{font-size:1.2em;flex-shrink:0}\n" +
            ".speed-row{display:flex;gap:8px;flex-wrap:wrap;justify-content:center;width:100%;max-width:520px}\n" +
            ".sp{background:#333;padding:8px 14px;border-radius:6px;font-size:.9em;\n" +
            "  min-width:52px;border:none;color:#eee;cursor:pointer}\n" +
            ".sp:hover{background:#555}\n" +
            ".sp.active{background:#e55000}\n" +
            "#dot{position:fixed;top:10px;right:12px;font-size:.75em;\n" +
            "  padding:3px 9px;border-radius:4px;background:#333}\n" +
            "#dot.on{background:#1a7a40}\n" +
            "</style>\n</head>\n<body>\n" +
            "<h1>&#127916; RSS Receiver Control</h1>\n" +

            // Connect card (hidden after successful auth)
            "<div class=\"card\" id=\"connectCard\">\n" +
            "  <h2>&#128274; Connect to TV</h2>\n" +
            "  <div class=\"row\">\n" +
            "    <input type=\"number\" id=\"pinInput\" placeholder=\"6-digit PIN from TV screen\"\n" +
            "           maxlength=\"6\" style=\"flex:1\" onkeydown=\"if(event.key==='Enter')doConnect()\">\n" +
            "    <button class=\"btn\" onclick=\"doConnect()\">Connect</button>\n" +
            "  </div>\n" +
            "  <div class=\"err\" id=\"pinErr\">Wrong PIN \u2013 check the number shown on the TV screen.</div>\n" +
            "</div>\n" +

            // Cast + Disconnect card (visible after successful auth)
            "<div class=\"card\" id=\"castCard\" style=\"display:none\">\n" +
            "  <div class=\"row\" style=\"justify-content:space-between\">\n" +
            "    <h2>&#9654; Cast to TV &ndash; <span id=\"tvName\">" + tvName + "</span></h2>\n" +
            "    <button class=\"btn-sm\" onclick=\"doDisconnect()\">Disconnect</button>\n" +
            "  </div>\n" +
            "  <input type=\"url\" id=\"castUrl\" placeholder=\"Video URL  (http / https / rtsp / rtmp)\"\n" +
            "         onkeydown=\"if(event.key==='Enter')doCast()\">\n" +
            "  <button class=\"btn\" onclick=\"doCast()\">&#9654;&nbsp;&nbsp;Cast to TV</button>\n" +
            "  <div class=\"err\" id=\"castErr\"></div>\n" +
            "  <div class=\"suc\" id=\"castSuc\">&#10003;&nbsp;Casting started!</div>\n" +
            "</div>\n" +

            // Live controls (updated via SSE)
            "<hr>\n" +
            "<div id=\"state\">connecting&#8230;</div>\n" +
            "<div id=\"time\">--:-- / --:--</div>\n" +
            "<div class=\"slider-wrap\"><input type=\"range\" id=\"seek\" min=\"0\" max=\"0\" value=\"0\" disabled></div>\n" +
            "<button class=\"btn\" id=\"bPlayPause\" onclick=\"togglePlayPause()\" disabled>&#9654; Play</button>\n" +
            "<div class=\"vol-row\">\n" +
            "  <span>&#128266;</span>\n" +
            "  <input type=\"range\" id=\"vol\" min=\"0\" max=\"100\" value=\"50\">\n" +
            "</div>\n" +
            "<div class=\"speed-row\">\n" +
            "  <button class=\"sp\" onclick=\"setSpeed(0.5)\">0.5&#215;</button>\n" +
            "  <button class=\"sp\" onclick=\"setSpeed(0.75)\">0.75&#215;</button>\n" +
            "  <button class=\"sp active\" onclick=\"setSpeed(1)\">1&#215;</button>\n" +
            "  <button class=\"sp\" onclick=\"setSpeed(1.25)\">1.25&#215;</button>\n" +
            "  <button class=\"sp\" onclick=\"setSpeed(1.5)\">1.5&#215;</button>\n" +
            "  <button class=\"sp\" onclick=\"setSpeed(2)\">2&#215;</button>\n" +
            "</div>\n" +
            "<div id=\"dot\">&#11044; ---</div>\n" +
            "<hr>\n" +
            "<div id=\"queueSection\" class=\"queue-wrap\" style=\"display:none\">\n" +
            "  <h2>&#9776; Queue</h2>\n" +
            "  <div id=\"queueList\"></div>\n" +
            "</div>\n" +

            "<script>\n" +
            "var deviceName=\"" + tvName + "\";\n" +
            "var deviceType=\"CastReceiver\";\n" +
            "var seekEl=document.getElementById('seek');\n" +
            "var volEl=document.getElementById('vol');\n" +
            "var dot=document.getElementById('dot');\n" +
            "var dur=0,seeking=false,volSeeking=false,curState='idle';\n" +
            "var speeds=[0.5,0.75,1,1.25,1.5,2];\n" +
            "var pin='';\n" +

            "function doConnect(){\n" +
            "  var p=document.getElementById('pinInput').value.replace(/\\D/g,'');\n" +
            "  if(p.length<4||p.length>6){showEl('pinErr',true,'PIN must be 4-6 digits');return;}\n" +
            "  fetch('/ping',{method:'POST',headers:{'X-RSS-Pin':p}}).then(function(r){\n" +
            "    if(r.ok){pin=p;showEl('pinErr',false);\n" +
            "      document.getElementById('connectCard').style.display='none';\n" +
            "      document.getElementById('castCard').style.display='';}\n" +
            "    else{showEl('pinErr',true,'Wrong PIN \\u2013 check the number shown on the TV screen.');}\n" +
            "  }).catch(function(){showEl('pinErr',true,'Cannot reach TV. Check network.');});\n" +
            "}\n" +
            "function doDisconnect(){\n" +
            "  pin='';\n" +
            "  document.getElementById('castCard').style.display='none';\n" +
            "  document.getElementById('connectCard').style.display='';\n" +
            "  document.getElementById('pinInput').value='';\n" +
            "}\n" +
            "function doCast(){\n" +
            "  var url=document.getElementById('castUrl').value.trim();\n" +
            "  if(!url){showEl('castErr',true,'Please enter a video URL');return;}\n" +
            "  showEl('castSuc',false);showEl('castErr',false);\n" +
            "  var payload=JSON.stringify({url:url});\n" +
            "  fetch('/cast',{method:'POST',headers:{'X-RSS-Pin':pin,'Content-Type':'application/json'},body:payload})\n" +
            "    .then(function(r){\n" +
            "      if(r.ok){showEl('castSuc',true);}\n" +
            "      else{r.text().then(function(t){showEl('castErr',true,t);});}\n" +
            "    }).catch(function(e){showEl('castErr',true,e.message);});\n" +
            "}\n" +

            "function showEl(id,visible,text){\n" +
            "  var el=document.getElementById(id);\n" +
            "  if(text!=null)el.textContent=text;\n" +
            "  el.style.display=visible?'':'none';\n" +
            "}\n" +

            "var es=null,reconnectDelay=1000,reconnectTimer=null;\n" +
            "function connect(){\n" +
            "  if(reconnectTimer){clearTimeout(reconnectTimer);reconnectTimer=null;}\n" +
            "  if(es){es.close();es=null;}\n" +
            "  es=new EventSource('/events');\n" +
            // Reset backoff delay once a connection succeeds
            "  es.onopen=function(){reconnectDelay=1000;dot.textContent='\\u25cf Live';dot.className='on';};\n" +
            // Reconnect with exponential backoff on error
            "  es.onerror=function(){dot.textContent='\\u25cf Off';dot.className='';es.close();es=null;\n" +
            "    reconnectTimer=setTimeout(connect,reconnectDelay);\n" +
            "    reconnectDelay=Math.min(reconnectDelay*2,30000);};\n" +
            "  es.onmessage=function(e){\n" +
            "    var d=JSON.parse(e.data);\n" +
            "    dur=d.duration_ms||0;\n" +
            "    curState=d.state;\n" +
            "    document.getElementById('state').textContent=d.state;\n" +
            "    document.getElementById('time').textContent=fmt(d.position_ms)+' / '+fmt(dur);\n" +
            "    if(!seeking){seekEl.max=dur;seekEl.value=d.position_ms;seekEl.disabled=dur<=0;}\n" +
            "    var pp=document.getElementById('bPlayPause');\n" +
            "    pp.textContent=(d.state==='playing')?'\\u23f8 Pause':'\\u25b6 Play';\n" +
            "    pp.disabled=false;\n" +
            "    if(!volSeeking&&d.volume!=null)volEl.value=d.volume;\n" +
            "    if(d.speed!=null){\n" +
            "      var spBtns=document.querySelectorAll('.sp');\n" +
            "      speeds.forEach(function(s,i){spBtns[i].classList.toggle('active',Math.abs(s-d.speed)<0.01);});\n" +
            "    }\n" +
            "    if(d.queue!=null) renderQueue(d.queue);\n" +
            "  };\n" +
            "}\n" +

            "function renderQueue(q){\n" +
            "  var sec=document.getElementById('queueSection');\n" +
            "  var list=document.getElementById('queueList');\n" +
            "  if(!q||q.length===0){sec.style.display='none';list.innerHTML='';return;}\n" +
            "  sec.style.display='';\n" +
            "  var html='';\n" +
            "  q.forEach(function(item,i){\n" +
            "    var isPlaying=(i===0);\n" +
            "    var thumbClick=isPlaying?'':' onclick=\"qSkip('+i+')\"';\n" +
            "    var thumbCls=isPlaying?'':' clickable';\n" +
            "    var thumb=item.image\n" +
            "      ?'<img class=\"q-thumb'+thumbCls+'\"'+thumbClick+' src=\"'+escHtml(item.image)+'\" onerror=\"this.style.display=\\'none\\';this.nextElementSibling.style.display=\\'flex\\'\">'\n" +
            "       +'<div class=\"q-play-icon'+thumbCls+'\"'+thumbClick+' style=\"display:none\">&#9654;</div>'\n" +
            "      :'<div class=\"q-play-icon'+thumbCls+'\"'+thumbClick+'>&#9654;</div>';\n" +
            "    var upBtn=(!isPlaying&&i>1)?'<button class=\"q-btn\" onclick=\"qMove('+i+','+( i-1)+')\">&#9650;</button>':'';\n" +
            "    var dnBtn=(!isPlaying&&i<q.length-1)?'<button class=\"q-btn\" onclick=\"qMove('+i+','+(i+1)+')\">&#9660;</button>':'';\n" +
            "    var delBtn=!isPlaying?'<button class=\"q-btn del\" onclick=\"qRemove('+i+')\">&#10005;</button>':'';\n" +
            "    html+='<div class=\"q-item'+(isPlaying?' playing':'')+'\">'\n" +
            "         +'<span class=\"q-num'+(isPlaying?' playing':'')+'\">'+(isPlaying?'&#9654;':(i+1))+'</span>'\n" +
            "         +thumb\n" +
            "         +'<span class=\"q-title\">'+escHtml(item.title||item.url)+'</span>'\n" +
            "         +'<div class=\"q-btns\">'+upBtn+dnBtn+delBtn+'</div></div>';\n" +
            "  });\n" +
            "  list.innerHTML=html;\n" +
            "}\n" +
            "function qSkip(idx){\n" +
            "  if(!pin)return;\n" +
            "  fetch('/queue/skip',{method:'POST',headers:{'X-RSS-Pin':pin,'Content-Type':'application/json'},\n" +
            "    body:JSON.stringify({index:idx})});\n" +
            "}\n" +
            "function qMove(from,to){\n" +
            "  if(!pin)return;\n" +
            "  fetch('/queue/move',{method:'POST',headers:{'X-RSS-Pin':pin,'Content-Type':'application/json'},\n" +
            "    body:JSON.stringify({from:from,to:to})});\n" +
            "}\n" +
            "function qRemove(idx){\n" +
            "  if(!pin)return;\n" +
            "  fetch('/queue/remove',{method:'POST',headers:{'X-RSS-Pin':pin,'Content-Type':'application/json'},\n" +
            "    body:JSON.stringify({index:idx})});\n" +
            "}\n" +
            "function escHtml(s){var d=document.createElement('div');d.appendChild(document.createTextNode(s));return d.innerHTML.replace(/\"/g,'&quot;');}\n" +

            "function togglePlayPause(){\n" +
            "  if(curState==='playing')post('/pause');\n" +
            "  else post('/play');\n" +
            "}\n" +
            "function setSpeed(s){post('/speed',String(s));}\n" +
            "function post(path,body){\n" +
            "  fetch(path,body!=null?{method:'POST',body:String(body)}:{method:'POST'});\n" +
            "}\n" +

            "function fmt(ms){\n" +
            "  var s=Math.floor((ms||0)/1000);\n" +
            "  return pad(Math.floor(s/60))+':'+pad(s%60);\n" +
            "}\n" +
            "function pad(n){return String(n).padStart(2,'0');}\n" +

            "seekEl.addEventListener('mousedown',function(){seeking=true;});\n" +
            "seekEl.addEventListener('touchstart',function(){seeking=true;},{passive:true});\n" +
            "seekEl.addEventListener('change',function(){seeking=false;post('/seek',parseInt(seekEl.value));});\n" +

            "volEl.addEventListener('mousedown',function(){volSeeking=true;});\n" +
            "volEl.addEventListener('touchstart',function(){volSeeking=true;},{passive:true});\n" +
            "volEl.addEventListener('change',function(){volSeeking=false;post('/volume',parseInt(volEl.value));});\n" +

            "connect();\n" +
            "</script>\n</body>\n</html>";
    }

    /**
     * Reads exactly the Content-Length bytes, capped at MAX_BODY, and decodes them as UTF-8. It
     * returns null when the header is absent or any step fails: a non-numeric value, a negative
     * length (the array allocation throws), or the stream ending early. A Content-Length of 0
     * returns "", not null.
     */
    private String readBody(IHTTPSession session) {
        Map<String, String> headers = session.getHeaders();
        // The header key is looked up in lowercase to match how NanoHTTPD stores header names.
        String lenStr = headers.get("content-length");
        if (lenStr == null) return null;
        try {
            // Content-Length 20000 reads only 16384 bytes, so a longer JSON body is cut off and
            // then fails to parse.
            int len = Math.min(Integer.parseInt(lenStr), MAX_BODY);
            byte[] buf = new byte[len];
            // readFully blocks until all len bytes arrive. A body shorter than its Content-Length
            // ends in an EOFException, and a stalled client in the 5000 ms socket timeout; both
            // return null.
            new DataInputStream(session.getInputStream()).readFully(buf);
            // The charset given by name can throw a checked exception, which the same catch
            // handles.
            return new String(buf, "UTF-8");
        } catch (Exception e) {
            Log.w(TAG, "Body read failed: " + e.getMessage());
            return null;
        }
    }
}
