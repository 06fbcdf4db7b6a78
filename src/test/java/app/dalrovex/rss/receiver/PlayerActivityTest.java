/*
 * Robolectric tests of PlayerActivity as ReceiverService drives it. Each test serves media from an
 * in-process NanoHTTPD server, casts a URL or a queue through the service, and opens the player
 * activity that the service starts. They check playback of a cast URL with its title and headers,
 * the control endpoints on port 3010 and the state sent on /events, moving through a queue, the
 * error message that clears itself, and editing the queue list. Silent WAV files keep playback
 * short and timed by the main looper, and waitFor advances that looper while real threads do their
 * work.
 */
package app.dalrovex.rss.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import app.dalrovex.rss.receiver.cast.PinManager;
import app.dalrovex.rss.receiver.cast.QueueItem;
import app.dalrovex.rss.receiver.cast.ReceiverService;
import app.dalrovex.rss.receiver.cast.ReceiverServiceTest;

import fi.iki.elonen.NanoHTTPD;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /** ReceiverService, and a media server that records each request's path and headers. */
    static class Fixture extends ExternalResource {
        /**
         * Bodies served by path; a path without an entry gets an empty 404.
         */
        final Map<String, byte[]> files = new ConcurrentHashMap<>();
        /**
         * Headers of the latest request to each path; NanoHTTPD keys them in lower case, which is
         * why the test reads x-token.
         */
        final Map<String, Map<String, String>> headers = new ConcurrentHashMap<>();
        /**
         * Every requested path in order, duplicates kept, so a test can count the fetches of one
         * path.
         */
        final List<String> requests = new CopyOnWriteArrayList<>();
        /**
         * Port 0 takes a free port; url() reads the one it got.
         */
        final NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                requests.add(session.getUri());
                headers.put(session.getUri(), session.getHeaders());
                byte[] body = files.get(session.getUri());
                if (body == null) return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "");
                return newFixedLengthResponse(Response.Status.OK, "application/octet-stream",
                        new ByteArrayInputStream(body), body.length);
            }
        };
        ServiceController<ReceiverService> serviceController;
        ReceiverService service;
        ActivityController<PlayerActivity> controller;

        @Override
        protected void before() throws IOException {
            server.start();
            // The service is created but gets no start command; each test casts through its
            // methods directly.
            serviceController = Robolectric.buildService(ReceiverService.class).create();
            service = serviceController.get();
        }

        @Override
        protected void after() {
            // Tears down in the reverse order of set-up; controller is the one opened by the
            // test's cast call.
            serviceController.destroy();
            server.stop();
            controller.close();
        }

        String url(String path) {
            return "http://127.0.0.1:" + server.getListeningPort() + path;
        }

        /** Casts a URL as the control server does, and opens the player that the service starts. */
        PlayerActivity cast(String url, String title, Map<String, String> headers) {
            service.onCastUrl(url, title, "", headers);
            // The service's startActivity is handled on the main looper, so it is run before the
            // started intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            // Builds the activity from the exact intent the service started, extras included, and
            // brings it through setup to resumed.
            controller = Robolectric.buildActivity(PlayerActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            return controller.get();
        }
    }

    /** Silent A-law WAV, 8 kHz mono: with no decoder for it, the player runs on the looper's clock. */
    static byte[] wav(int ms) {
        // 8 bytes per millisecond at 8000 one-byte samples per second; wav(2000) gives n = 16000
        // data bytes after the 44-byte header.
        int n = 8 * ms;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        // RIFF header: chunk size 36 + n, a 16-byte fmt chunk with format 6 (A-law), 1 channel,
        // 8000 Hz, 8000 bytes per second, 1-byte blocks and 8 bits per sample, then the data size
        // n; the samples stay zero.
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 6).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        return b.array();
    }

    /** Lets the player's threads and the servers work while the main looper's clock runs on. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of a 5 ms real sleep and 50 ms of looper time, so about 20 s of
        // player time, before the final assertion fails.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    static Player player(PlayerActivity activity) {
        return ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
    }

    static String playing(Player player) {
        // The path of the item now playing, for comparison with the served path.
        return player.getCurrentMediaItem().localConfiguration.uri.getPath();
    }

    @Rule
    public final Fixture f = new Fixture();

    @Test
    public void castOpensPlayerOnUrlWithTitleAndHeaders() throws Exception {
        f.files.put("/v/a.wav", wav(2000));
        PlayerActivity activity = f.cast(f.url("/v/a.wav"), "Clip", Map.of("X-Token", "t1"));
        Player player = player(activity);
        // The wait covers the fetch from the media server, which runs on real threads.
        waitFor(() -> player.getPlaybackState() == Player.STATE_READY);
        assertEquals("/v/a.wav", playing(player));
        assertEquals("Clip", player.getMediaMetadata().title.toString());
        assertEquals("t1", f.headers.get("/v/a.wav").get("x-token"));
        // The layout uses CustomDefaultTimeBar as its progress bar in place of the default one.
        assertTrue(activity.findViewById(androidx.media3.ui.R.id.exo_progress) instanceof CustomDefaultTimeBar);
    }

    @Test
    public void controlsOnPort3010ChangePlayerAndEvents() throws Exception {
        f.files.put("/v/a.wav", wav(2000));
        PlayerActivity activity = f.cast(f.url("/v/a.wav"), "", Map.of());
        Player player = player(activity);
        waitFor(() -> player.getPlaybackState() == Player.STATE_READY);
        // Each call is a POST to the control server carrying the current PIN, and must be answered
        // with 200.
        post("/pause", "");
        post("/seek", "1000");
        post("/volume", "30");
        post("/speed", "1.5");
        // Waits for READY as well, since the seek makes the player buffer again.
        waitFor(() -> player.getPlaybackParameters().speed == 1.5f && player.getPlaybackState() == Player.STATE_READY);
        assertFalse(player.getPlayWhenReady());
        assertEquals(1000, player.getCurrentPosition());
        assertEquals(0.3f, player.getVolume(), 0.001f);
        JSONObject state = firstEvent();
        // The first /events message shows all four changes: paused, at 1000 ms, volume 30 and
        // speed 1.5.
        assertEquals("paused 1000 30 1.5", state.getString("state") + " " + state.getLong("position_ms")
                + " " + state.getInt("volume") + " " + state.getDouble("speed"));

        post("/play", "");
        waitFor(player::getPlayWhenReady);
        // Stop finishes the activity and leaves the player idle.
        post("/stop", "");
        waitFor(activity::isFinishing);
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void endedItemPlaysNextAndLastClosesPlayer() throws Exception {
        // 300 ms clips, so both end well within waitFor's limit.
        f.files.put("/v/a.wav", wav(300));
        f.files.put("/v/b.wav", wav(300));
        PlayerActivity activity = f.cast(f.url("/v/a.wav"), "A", Map.of());
        // Queues B behind the playing A; when A ends the player moves to B.
        f.service.onCastQueue(List.of(new QueueItem(f.url("/v/b.wav"), "B", "", Map.of())));
        Player player = player(activity);
        waitFor(() -> playing(player).equals("/v/b.wav"));
        // While B plays it is still the queue's first entry; it leaves the queue when it ends and
        // the activity finishes.
        assertEquals("B", f.service.getQueue().get(0).title);
        waitFor(activity::isFinishing);
        assertTrue(f.service.getQueue().isEmpty());
    }

    @Test
    public void failingUrlShowsErrorThatClearsItself() throws Exception {
        // No file is registered at this path, so the server answers 404 and playback fails.
        ReceiverPlayerView view = f.cast(f.url("/v/missing.wav"), "", Map.of()).findViewById(R.id.player_view);
        TextView message = view.findViewById(androidx.media3.ui.R.id.exo_error_message);
        waitFor(() -> view.errorTime > 0);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertTrue(message.getText().toString().startsWith("Cannot play"));
        // Six seconds of looper time pass, by which point the error has cleared itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(-1L, view.errorTime);
        assertEquals(View.GONE, message.getVisibility());
    }

    @Test
    public void queueListShowsQueueAndEditsIt() throws Exception {
        f.files.put("/v/a.wav", wav(2000));
        PlayerActivity activity = f.cast(f.url("/v/a.wav"), "A", Map.of());
        List<QueueItem> items = new ArrayList<>();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        f.files.put("/i/B.png", png.toByteArray());
        for (String t : new String[] {"B", "C", "D"}) {
            items.add(new QueueItem(f.url("/v/" + t), t, t.equals("B") ? f.url("/i/B.png") : "", Map.of()));
        }
        f.service.onCastQueue(items);
        RecyclerView list = activity.findViewById(R.id.queue_list);
        // The playing item is marked ▶ and the others by their 1-based position in the list.
        assertEquals("▶ A, 2 B, 3 C, 4 D", rows(list));
        // Moving B down gives A, C, B, D; removing row 3 then drops D, leaving A, C, B.
        click(list, 1, R.id.btnMoveDown);
        click(list, 3, R.id.btnQueueRemove);
        assertEquals("▶ A, 2 C, 3 B", rows(list));
        // Moving B up again gives A, B, C.
        click(list, 2, R.id.btnMoveUp);
        assertEquals("▶ A, 2 B, 3 C", rows(list));
        // Tapping C plays it; A leaves the list and B stays queued after it.
        click(list, 2, R.id.thumbContainer);
        assertEquals("▶ C, 2 B", rows(list));
        assertEquals("/v/C", playing(player(activity)));

        // A row rebound to another item before its thumbnail arrives does not show that thumbnail.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        // Counts the fetches of B's thumbnail so far, so the wait below sees the one that this
        // rebind starts.
        int fetches = Collections.frequency(f.requests, "/i/B.png");
        // Binding the row to B starts a thumbnail fetch; binding it to C, which has no thumbnail,
        // follows before the fetch returns.
        list.getAdapter().bindViewHolder(row, 1);
        list.getAdapter().bindViewHolder(row, 0);
        waitFor(() -> Collections.frequency(f.requests, "/i/B.png") > fetches);
        // Gives the fetch time to finish and post its result, which the idle below then runs.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, row.itemView.findViewById(R.id.ivThumbnail).getVisibility());
    }

    /** The rows as "order title", once the main looper has run and laid the list out. */
    private static String rows(RecyclerView list) {
        // Lets pending adapter updates and layout run, so every row has a view holder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(((TextView) row.findViewById(R.id.tvOrder)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tvQueueTitle)).getText());
        }
        return String.join(", ", rows);
    }

    private static void click(RecyclerView list, int position, int id) {
        // Lays the list out first, so the view holder at that position exists.
        rows(list);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    private static void post(String path, String body) throws IOException {
        assertTrue(ReceiverServiceTest.http("POST " + path, PinManager.getInstance().getPin(), body).startsWith("200 "));
    }

    /** The state that /events sends first. */
    private static JSONObject firstEvent() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:3010/events").openConnection();
        BufferedReader reader = new BufferedReader(new InputStreamReader(c.getInputStream()));
        String line;
        // Skips the stream's lines until the first data line.
        while (!(line = reader.readLine()).startsWith("data: ")) { }
        c.disconnect();
        // Drops the 6-character "data: " prefix, leaving the JSON state.
        return new JSONObject(line.substring(6));
    }
}
