/*
 * Tests that a video cast to the player gets a subtitle file found beside it on the fixture's file
 * server. When both formats exist the SRT file wins; a copy is saved in the cache directory and
 * attached to the media item. A clip with no subtitle, or a movie whose subtitle is refused for
 * its size, plays with none attached. Each test fills the shared Fixture's file map, casts, and
 * then reads the subtitle configurations of the player's current media item, with waits while the
 * player loads on other threads.
 */
package app.dalrovex.rss.receiver;

import static app.dalrovex.rss.receiver.PlayerActivityTest.player;
import static app.dalrovex.rss.receiver.PlayerActivityTest.playing;
import static app.dalrovex.rss.receiver.PlayerActivityTest.waitFor;
import static app.dalrovex.rss.receiver.PlayerActivityTest.wav;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.media3.common.MediaItem.SubtitleConfiguration;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.Player;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SubtitleTest {
    /**
     * One SRT cue; its bytes differ from VTT's, so the saved copy shows which format was chosen.
     */
    private static final byte[] SRT = "1\n00:00:00,000 --> 00:00:01,000\nHi\n".getBytes();
    private static final byte[] VTT = "WEBVTT\n\n00:00.000 --> 00:01.000\nHi\n".getBytes();

    @Rule
    public final PlayerActivityTest.Fixture f = new PlayerActivityTest.Fixture();

    @Test
    public void subtitleBesideVideoIsSavedAndAddedSrtFirst() throws Exception {
        // movie.mp4 has both formats beside it but clip.mp4 has only VTT, so the first cast should
        // pick SRT and the second VTT.
        f.files.putAll(Map.of("/dir/movie.mp4", wav(2000), "/dir/movie.srt", SRT, "/dir/movie.vtt", VTT,
                "/other/clip.mp4", wav(2000), "/other/clip.vtt", VTT));
        PlayerActivity activity = f.cast(f.url("/dir/movie.mp4"), "", Map.of());
        Player player = player(activity);
        SubtitleConfiguration srt = subtitle(player);
        assertEquals(MimeTypes.APPLICATION_SUBRIP, srt.mimeType);
        // The copy is named after the subtitle's own file name inside the activity's cache
        // directory.
        assertEquals(new File(activity.getCacheDir(), "movie.srt").getPath(), srt.uri.getPath());
        assertArrayEquals(SRT, Files.readAllBytes(new File(srt.uri.getPath()).toPath()));
        // The first item must be loaded before the second cast replaces it on the same player.
        waitFor(() -> player.getPlaybackState() == Player.STATE_READY);

        // A cast that reaches the service while the activity is open switches the existing player
        // to the new URL.
        f.service.onCastUrl(f.url("/other/clip.mp4"), "", "", Map.of());
        waitFor(() -> playing(player).equals("/other/clip.mp4"));
        assertEquals(MimeTypes.TEXT_VTT, subtitle(player).mimeType);
    }

    @Test
    public void noSubtitleOrOneTooLargeAddsNothing() throws Exception {
        // movie.srt is 2,000,001 bytes, a size the player is expected to refuse.
        f.files.putAll(Map.of("/other/clip.mp4", wav(2000), "/dir/movie.mp4", wav(2000),
                "/dir/movie.srt", new byte[2_000_001]));
        Player player = player(f.cast(f.url("/other/clip.mp4"), "", Map.of()));
        // Seeing both candidate paths requested shows that the lookup tried each format before the
        // absence is checked.
        waitFor(() -> f.requests.contains("/other/clip.srt") && f.requests.contains("/other/clip.vtt"));
        settle();
        assertTrue(subtitles(player).isEmpty());

        f.service.onCastUrl(f.url("/dir/movie.mp4"), "", "", Map.of());
        // Probed, then fetched again and refused for its size.
        waitFor(() -> Collections.frequency(f.requests, "/dir/movie.srt") == 2);
        settle();
        // A refused subtitle must not stop playback: the movie still loads, is the current item
        // and is set to play.
        waitFor(() -> player.getPlaybackState() == Player.STATE_READY);
        assertEquals("/dir/movie.mp4", playing(player));
        assertTrue(subtitles(player).isEmpty());
        assertTrue(player.getPlayWhenReady());
    }

    /** Gives a file that was wrongly taken the time to reach the player. */
    private static void settle() throws InterruptedException {
        // 300 ms lets background lookups finish; idling the main looper then runs whatever they
        // posted to the player.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<SubtitleConfiguration> subtitles(Player player) {
        // Assumes a current media item exists; reads the subtitle list from its local
        // configuration.
        return player.getCurrentMediaItem().localConfiguration.subtitleConfigurations;
    }

    private static SubtitleConfiguration subtitle(Player player) throws Exception {
        // Waits for at least one subtitle, then requires exactly one, so adding both formats would
        // fail.
        waitFor(() -> !subtitles(player).isEmpty());
        assertEquals(1, subtitles(player).size());
        return subtitles(player).get(0);
    }
}
