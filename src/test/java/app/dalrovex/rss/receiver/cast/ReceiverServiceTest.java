/*
 * Drives ReceiverService's servers over real sockets from the same process. Port 3010 is the
 * control HTTP server (cast, queue edits, playback commands, status, events and PIN checks). Port
 * 3011 takes pushed streams after a handshake, and 3012 serves the active stream on loopback. A
 * dynamic proxy writes each CastListener call into calls as a string, so tests compare exact call
 * sequences. start() installs that listener, creates and starts the service, reads the PIN and
 * waits for 3011 to accept. tearDown destroys the service and clears both static listeners so none
 * carries into the next test. http() is public and static because CastActivityTest uses it too.
 */
package app.dalrovex.rss.receiver.cast;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.os.Looper;

import app.dalrovex.rss.receiver.PlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ReceiverServiceTest {
    /**
     * Three items, so the queue tests can move, skip and remove by index.
     */
    private static final String QUEUE = "{\"queue\":[{\"url\":\"http://q/a\"},{\"url\":\"http://q/b\"},{\"url\":\"http://q/c\"}]}";
    /**
     * Copy-on-write, so comparing or iterating the list never clashes with an append in progress.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /** Records each call as "onCastSeek [1000]". */
    private final ReceiverService.CastListener listener = (ReceiverService.CastListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {ReceiverService.CastListener.class},
            (proxy, method, args) -> {
                // args is null for no-argument methods, giving entries such as "onCastPlay null";
                // otherwise Arrays.toString gives "[1000]".
                calls.add(method.getName() + " " + Arrays.toString(args));
                return null;
            });
    private ServiceController<ReceiverService> controller;
    /**
     * Read again on each start(), so a restart test can compare PINs.
     */
    private String pin;

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        ReceiverService.setCastListener(null);
        ReceiverService.setQueueChangeListener(null);
    }

    /**
     * Creates the service and delivers one start command (flags 0, start id 1), then captures the
     * PIN the servers will check.
     */
    private ReceiverService start() throws InterruptedException {
        ReceiverService.setCastListener(listener);
        controller = Robolectric.buildService(ReceiverService.class).create().startCommand(0, 1);
        pin = PinManager.getInstance().getPin();
        // StreamServer binds on its own thread.
        await(() -> listening(3011));
        return controller.get();
    }

    private static boolean listening(int port) {
        // A successful connect shows the port is bound; try-with-resources closes the probe
        // connection at once.
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of 20 ms (about 5 s), idling the main looper each round. The final
        // assertion makes a timeout fail the test.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Sends "METHOD /path" to the control server and runs the main-thread posts it caused; returns
     * the status and body, as "200 pong".
     */
    public static String http(String request, String pin, String body) throws IOException {
        // "POST /ping" splits into the method "POST" and the path "/ping", which is appended to
        // the control server's base URL.
        String[] parts = request.split(" ");
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:3010" + parts[1]).openConnection();
        c.setRequestMethod(parts[0]);
        // A pooled connection would outlive the service that served it.
        c.setRequestProperty("Connection", "close");
        // A null PIN sends no header; tests use this for unauthenticated requests.
        if (pin != null) c.setRequestProperty("X-RSS-Pin", pin);
        // A null body sends nothing, while "" still opens the output and sends zero bytes.
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(UTF_8));
        }
        // getResponseCode waits for the reply; the idle that follows runs main-thread tasks the
        // handler posted.
        int code = c.getResponseCode();
        shadowOf(Looper.getMainLooper()).idle();
        // getInputStream throws for error codes, so bodies of 400 and higher are read from the
        // error stream, e.g. "401 ...".
        return code + " " + new String((code < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), UTF_8);
    }

    private static String text(Notification n) {
        // Joins title and text, e.g. "RSS Receiver / Waiting for cast...".
        return shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText();
    }

    private static List<String> urls(List<QueueItem> queue) {
        return queue.stream().map(item -> item.url).collect(Collectors.toList());
    }

    @Test
    public void startServesRegistersNameRestoresQueueAndShowsWaiting() throws Exception {
        // A first run adds one item so the second run can show that the queue is restored.
        start();
        http("POST /cast", pin, "{\"url\":\"http://m/a.mp4\",\"title\":\"A\",\"header\":{\"Cookie\":\"c=1\"}}");
        controller.destroy();
        String firstPin = pin;
        // The name is changed while the service is down, so the next registration must use it.
        DevicePrefs.setDeviceName("Living Room");
        ReceiverService service = start();
        // The PIN is six digits and survives the restart unchanged.
        assertTrue(pin.matches("\\d{6}") && pin.equals(firstPin));
        assertTrue(listening(3010) && listening(3012));
        // The registration is looked up by an info with the same name and type, "_http._tcp.".
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName("Living Room");
        info.setServiceType("_http._tcp.");
        assertNotNull(shadowOf(service.getSystemService(NsdManager.class)).getRegistrationListener(info));
        QueueItem item = service.getQueue().get(0);
        // The JSON "header" object becomes the item's headers map, and the title is kept as well.
        assertEquals("http://m/a.mp4 A {Cookie=c=1}", item.url + " " + item.title + " " + item.headers);
        assertEquals("RSS Receiver / Waiting for cast...", text(shadowOf(service).getLastForegroundNotification()));
    }

    @Test
    public void controlPageShowsNameAndPingChecksPin() throws Exception {
        start();
        // With no name stored in this test, the page shows Build.MODEL inside the tvName span.
        assertTrue(http("GET /", null, null).contains("<span id=\"tvName\">" + Build.MODEL + "</span>"));
        assertEquals("200 pong", http("POST /ping", pin, null));
        // A PIN with an extra character, or no PIN at all, gets 401.
        assertTrue(http("POST /ping", "x" + pin, null).startsWith("401 "));
        assertTrue(http("POST /ping", null, null).startsWith("401 "));
    }

    @Test
    public void castPutsItemFirstAppendsQueueAndRejectsBadBodies() throws Exception {
        ReceiverService service = start();
        // With no listener set, a cast makes the service start PlayerActivity itself, with the URL
        // as data.
        ReceiverService.setCastListener(null);
        assertEquals("200 casting: http://m/a.mp4", http("POST /cast", pin, "http://m/a.mp4"));
        Intent player = shadowOf(service).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://m/a.mp4", player.getDataString());

        ReceiverService.setCastListener(listener);
        // With a listener, JSON fields arrive as onCastUrl arguments in the order url, title,
        // image, headers.
        http("POST /cast", pin, "{\"url\":\"https://m/b\",\"title\":\"B\",\"image\":\"https://m/b.jpg\",\"header\":{\"Referer\":\"r\"}}");
        assertEquals("200 queued: 3 items", http("POST /cast", pin, QUEUE));
        assertEquals("onCastUrl [https://m/b, B, https://m/b.jpg, {Referer=r}]", calls.get(0));
        assertTrue(calls.get(1).startsWith("onCastQueue"));
        // Each single cast goes to the head, so b precedes the earlier a, and the queue payload's
        // items are appended in order.
        assertEquals(List.of("https://m/b", "http://m/a.mp4", "http://q/a", "http://q/b", "http://q/c"),
                urls(service.getQueue()));

        // An empty body, an ftp URL and malformed JSON each get 400 and change nothing.
        assertEquals("400 Body must contain a URL or JSON payload", http("POST /cast", pin, ""));
        assertEquals("400 Unsupported scheme. Supported: http, https, rtsp, rtmp", http("POST /cast", pin, "ftp://m/a"));
        assertTrue(http("POST /cast", pin, "{bad").startsWith("400 Invalid JSON"));

        // A body that arrives in two parts is read whole.
        String body = "{\"url\":\"http://m/c.mp4\",\"title\":\"C\"}";
        // A raw request declares the full Content-Length but sends only 10 bytes, then the rest
        // 200 ms later. A 200 shows the server waited for the whole body.
        try (Socket s = new Socket("127.0.0.1", 3010)) {
            s.getOutputStream().write(("POST /cast HTTP/1.1\r\nX-RSS-Pin: " + pin + "\r\nContent-Length: "
                    + body.length() + "\r\n\r\n" + body.substring(0, 10)).getBytes(UTF_8));
            Thread.sleep(200);
            s.getOutputStream().write(body.substring(10).getBytes(UTF_8));
            assertTrue(new BufferedReader(new InputStreamReader(s.getInputStream(), UTF_8)).readLine().startsWith("HTTP/1.1 200"));
        }
    }

    @Test
    public void playbackCommandsReachListener() throws Exception {
        start();
        // These commands are sent with no PIN and still reach the listener.
        assertEquals("200 playing", http("POST /play", null, null));
        assertEquals("200 paused", http("POST /pause", null, null));
        http("POST /seek", null, "1000");
        http("POST /volume", null, "30");
        http("POST /speed", null, "1.5");
        // An unparsable position gets 400 and no listener call, as the final list shows.
        assertEquals("400 Body must be position in milliseconds", http("POST /seek", null, "soon"));
        assertEquals("200 stopped", http("POST /stop", pin, null));
        // The exact list also fixes the order: one call per accepted command, in send order.
        assertEquals("[onCastPlay null, onCastPause null, onCastSeek [1000], onCastSetVolume [30], onCastSetSpeed [1.5], onCastStop null]",
                calls.toString());
    }

    @Test
    public void statusAndEventsReportState() throws Exception {
        start();
        // The state is "idle" before any cast and "casting: <url>" after one.
        assertEquals("200 idle", http("GET /status", null, null));
        http("POST /cast", pin, "http://m/a.mp4");
        assertEquals("200 casting: http://m/a.mp4", http("GET /status", null, null));
        try (Socket s = new Socket("127.0.0.1", 3010)) {
            // The read timeout makes a missing event fail the test instead of hanging it.
            s.setSoTimeout(5000);
            s.getOutputStream().write("GET /events HTTP/1.1\r\n\r\n".getBytes(UTF_8));
            BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF_8));
            // The first event is sent on connect, the second by the periodic broadcast.
            String line = null;
            // Only lines starting with "data: " count; the loop stops on the second, keeping its
            // line.
            for (int events = 0; events < 2; ) {
                line = r.readLine();
                if (line.startsWith("data: ")) events++;
            }
            // substring(6) strips "data: ". The event's state is still "idle", since nothing
            // reported playback, but its queue holds the cast item.
            JSONObject state = new JSONObject(line.substring(6));
            assertEquals("idle", state.getString("state"));
            assertEquals("http://m/a.mp4", state.getJSONArray("queue").getJSONObject(0).getString("url"));
        }
    }

    @Test
    public void queueEditsChangeSaveAndNotify() throws Exception {
        ReceiverService service = start();
        List<List<QueueItem>> changes = new CopyOnWriteArrayList<>();
        // Each change hands the listener the whole new queue.
        ReceiverService.setQueueChangeListener(changes::add);
        http("POST /cast", pin, QUEUE);
        // Moving index 2 to 1 turns [a, b, c] into [a, c, b].
        assertEquals("200 OK", http("POST /queue/move", pin, "{\"from\":2,\"to\":1}"));
        assertEquals("200 OK", http("POST /queue/skip", pin, "{\"index\":2}"));
        // Index 9 is past the end, so 400 and no change.
        assertEquals("400 Invalid indices", http("POST /queue/move", pin, "{\"from\":0,\"to\":9}"));
        // skip drops the head and moves the item to it: [a, c, b] becomes [b, c].
        assertEquals(List.of("http://q/b", "http://q/c"), urls(changes.get(changes.size() - 1)));
        // The new head is cast with an empty title, an empty image and no headers.
        assertEquals("onCastUrl [http://q/b, , , {}]", calls.get(calls.size() - 1));
        // The queue is saved as a JSON array under queue_json in queue_prefs, and its head is the
        // skipped-to item.
        String saved = service.getSharedPreferences("queue_prefs", 0).getString("queue_json", null);
        assertEquals("http://q/b", new JSONArray(saved).getJSONObject(0).getString("url"));

        // [b, c] loses index 1 and becomes [b], so the same request then fails with "Invalid
        // index".
        assertEquals("200 OK", http("POST /queue/remove", pin, "{\"index\":1}"));
        assertEquals("400 Invalid index", http("POST /queue/remove", pin, "{\"index\":1}"));
        assertEquals("200 OK", http("POST /queue/clear", pin, null));
        // Clear empties the queue and reports an empty list to the listener.
        assertTrue(service.getQueue().isEmpty() && changes.get(changes.size() - 1).isEmpty());
    }

    @Test
    public void pushedStreamIsServedOnLoopbackReplacedByNextSenderAndWrongHandshakeClosed() throws Exception {
        start();
        byte[] data = "pushed stream bytes".getBytes(UTF_8);
        byte[] hello = ("RSSRECEIVER/1.0 PIN=" + pin + "\n").getBytes(UTF_8);
        String stream = "onCastStream [http://127.0.0.1:3012/stream]";
        // Both sockets connect at once, but only first sends its handshake now; sender stays
        // silent until later.
        try (Socket first = new Socket("127.0.0.1", 3011); Socket sender = new Socket("127.0.0.1", 3011)) {
            first.getOutputStream().write(hello);
            await(() -> calls.contains(stream));
            // Connections that are turned away while the stream plays leave it playing.
            for (String bad : new String[] {"RSSRECEIVER/1.0 PIN=x" + pin, "RSSRECEIVER/1.0", "HELLO"}) {
                try (Socket s = new Socket("127.0.0.1", 3011)) {
                    s.setSoTimeout(5000);
                    s.getOutputStream().write((bad + "\n").getBytes(UTF_8));
                    // A wrong PIN, a missing PIN or an unknown greeting gets the connection closed
                    // (-1 at end of stream) with no reply.
                    assertEquals(-1, s.getInputStream().read());
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Refused handshakes cause no listener calls, so the first stream is still the only
            // one reported.
            assertEquals(List.of(stream), calls);
            // A second sender's stream replaces the first, whose later bytes go nowhere.
            sender.getOutputStream().write(hello);
            // The later handshake stops the first stream and starts a new one on the same loopback
            // URL.
            await(() -> calls.equals(List.of(stream, "onCastStop null", stream)));
            first.getOutputStream().write("stale".getBytes(UTF_8));
            // The stale bytes are written before the real data; reading exactly data.length bytes
            // from 3012 shows none of them were forwarded.
            Thread.sleep(100);
            sender.getOutputStream().write(data);
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:3012/stream").openConnection();
            assertEquals(200, c.getResponseCode());
            assertArrayEquals(data, c.getInputStream().readNBytes(data.length));
            first.close();
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // Closing the replaced sender causes no listener call.
            assertEquals(3, calls.size());
        }
        // Closing the active sender at the end of the try block causes a fourth call.
        await(() -> calls.size() == 4);
    }

    @Test
    public void playbackStateUpdatesNotification() throws Exception {
        ReceiverService service = start();
        http("POST /cast", pin, "{\"url\":\"http://m/a.mp4\",\"title\":\"Film\"}");
        NotificationManager nm = service.getSystemService(NotificationManager.class);
        // Notification 1 takes its title from the cast's title and its text from the reported
        // state, e.g. "Film / Playing".
        service.updatePlaybackState("playing", 0, 60000, 50, 1f);
        assertEquals("Film / Playing", text(shadowOf(nm).getNotification(1)));
        service.updatePlaybackState("paused", 1000, 60000, 50, 1f);
        assertEquals("Film / Paused", text(shadowOf(nm).getNotification(1)));
    }
}
