package app.dalrovex.rss.receiver;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.d_2;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dalrovex.rss.receiver.cast.QueueAdapter;
import app.dalrovex.rss.receiver.cast.QueueItem;
import app.dalrovex.rss.receiver.cast.ReceiverService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Plays what is cast. While in front it takes ReceiverService's commands and queue changes, and
 * reports the player's state back to it; the queue is listed over the video.
 */
public class PlayerActivity extends Activity implements Player.Listener,
        ReceiverService.CastListener, ReceiverService.QueueChangeListener, QueueAdapter.Callback {
    private static final long REPORT_INTERVAL_MS = 500;
    private static final long ERROR_SHOWN_MS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    // Every item is fetched through this factory, so an item's headers are set on it before it
    // plays.
    private final DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory();
    private ExoPlayer player;
    private ReceiverPlayerView playerView;
    private QueueAdapter queueAdapter;
    private Runnable clearError;
    // The subtitle search for the item now playing; a result for an earlier item is dropped.
    private UriDownloadTask subtitleTask;

    private final Runnable reporter = new Runnable() {
        @Override
        public void run() {
            report();
            handler.postDelayed(this, REPORT_INTERVAL_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        player = new ExoPlayer.Builder(this)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(
                        new DefaultDataSource.Factory(this, httpFactory)))
                .build();
        player.addListener(this);
        playerView = findViewById(R.id.player_view);
        playerView.setPlayer(player);
        clearError = new d_2(10, playerView);
        queueAdapter = new QueueAdapter(this);
        RecyclerView queueList = findViewById(R.id.queue_list);
        queueList.setLayoutManager(new LinearLayoutManager(this));
        queueList.setAdapter(queueAdapter);

        String url = getIntent().getDataString();
        // The service keeps the cast item, with its headers, at the head of its queue.
        Map<String, String> headers = Collections.emptyMap();
        ReceiverService service = ReceiverService.getInstance();
        if (service != null) {
            List<QueueItem> queue = service.getQueue();
            if (!queue.isEmpty() && queue.get(0).url.equals(url)) headers = queue.get(0).headers;
        }
        play(url, getIntent().getStringExtra("title"), headers);
        handler.post(reporter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReceiverService.setCastListener(this);
        ReceiverService.setQueueChangeListener(this);
        ReceiverService service = ReceiverService.getInstance();
        if (service != null) queueAdapter.setItems(service.getQueue());
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReceiverService.setCastListener(null);
        ReceiverService.setQueueChangeListener(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        subtitleTask = null;
        player.release();
        // A released player reads as idle, so the service stops showing it as playing.
        report();
    }

    /** Plays a cast item, and looks for a subtitle file beside it. */
    private void play(String url, String title, Map<String, String> headers) {
        setItem(url, title, headers);
        Uri uri = Uri.parse(url);
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            // The candidates: the video's path with its extension replaced by srt, then by vtt.
            String path = uri.getEncodedPath();
            int dot = path.lastIndexOf('.');
            String base = dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
            subtitleTask = new UriDownloadTask(this, Arrays.asList(
                    uri.buildUpon().encodedPath(base + ".srt").build(),
                    uri.buildUpon().encodedPath(base + ".vtt").build()));
            new Thread(new d_2(11, subtitleTask)).start();
        }
    }

    private void setItem(String url, String title, Map<String, String> headers) {
        httpFactory.setDefaultRequestProperties(headers);
        player.setMediaItem(new MediaItem.Builder()
                .setUri(url)
                .setMediaMetadata(new MediaMetadata.Builder().setTitle(title).build())
                .build());
        player.prepare();
        player.play();
        subtitleTask = null;
    }

    /** The saved subtitle file becomes the playing item's subtitle track, from where it plays. */
    void onSubtitleSaved(UriDownloadTask task, Uri file) {
        if (task != subtitleTask) return;
        String mimeType = file.getPath().endsWith(".srt") ? MimeTypes.APPLICATION_SUBRIP : MimeTypes.TEXT_VTT;
        MediaItem.SubtitleConfiguration subtitle = new MediaItem.SubtitleConfiguration.Builder(file)
                .setMimeType(mimeType)
                .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                .build();
        player.setMediaItem(player.getCurrentMediaItem().buildUpon()
                .setSubtitleConfigurations(Collections.singletonList(subtitle))
                .build(), player.getCurrentPosition());
        player.prepare();
    }

    private void report() {
        ReceiverService service = ReceiverService.getInstance();
        if (service == null) return;
        String state = switch (player.getPlaybackState()) {
            case Player.STATE_BUFFERING -> "buffering";
            case Player.STATE_READY -> player.getPlayWhenReady() ? "playing" : "paused";
            default -> "idle";
        };
        // The duration is unset until the media is known; 0 stands for that.
        service.updatePlaybackState(state, player.getCurrentPosition(),
                Math.max(0, player.getDuration()), Math.round(player.getVolume() * 100),
                player.getPlaybackParameters().speed);
    }

    // ─── Player.Listener ───

    @Override
    public void onEvents(Player p, Player.Events events) {
        report();
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state != Player.STATE_ENDED) return;
        ReceiverService service = ReceiverService.getInstance();
        QueueItem next = service != null ? service.advanceQueue() : null;
        if (next != null) {
            play(next.url, next.title, next.headers);
        } else {
            finish();
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        playerView.setCustomErrorMessage(getString(R.string.player_error, error.getErrorCodeName()));
        playerView.errorTime = System.currentTimeMillis();
        // A new error shows for the full time, so an earlier clear is dropped.
        handler.removeCallbacks(clearError);
        handler.postDelayed(clearError, ERROR_SHOWN_MS);
    }

    // ─── ReceiverService.CastListener ───

    @Override
    public void onCastUrl(String url, String title, String image, Map<String, String> headers) {
        play(url, title, headers);
    }

    @Override
    public void onCastQueue(List<QueueItem> items) {
        // The service has appended the items; with nothing playing, its queue's head starts.
        ReceiverService service = ReceiverService.getInstance();
        if (service != null && player.getPlaybackState() == Player.STATE_IDLE) {
            QueueItem head = service.getQueue().get(0);
            play(head.url, head.title, head.headers);
        }
    }

    @Override
    public void onCastStream(String localUrl) {
        // No subtitle search: the proxy answers every path with the endless stream.
        setItem(localUrl, null, Collections.emptyMap());
    }

    @Override
    public void onCastStop() {
        player.stop();
        finish();
    }

    @Override
    public void onCastPlay() {
        player.play();
    }

    @Override
    public void onCastPause() {
        player.pause();
    }

    @Override
    public void onCastSeek(long posMs) {
        player.seekTo(posMs);
    }

    @Override
    public void onCastSetVolume(int volume) {
        player.setVolume(volume / 100f);
    }

    @Override
    public void onCastSetSpeed(float speed) {
        player.setPlaybackSpeed(speed);
    }

    // ─── The queue list ───

    @Override
    public void onQueueChanged(List<QueueItem> queue) {
        queueAdapter.setItems(queue);
    }

    @Override
    public void onRemove(int index) {
        ReceiverService service = ReceiverService.getInstance();
        if (service != null) service.removeQueueItem(index);
    }

    @Override
    public void onMoveUp(int index) {
        swap(index, index - 1);
    }

    @Override
    public void onMoveDown(int index) {
        swap(index, index + 1);
    }

    @Override
    public void onPlayItem(int index) {
        ReceiverService service = ReceiverService.getInstance();
        if (service != null) service.skipToItem(index);
    }

    private void swap(int a, int b) {
        ReceiverService service = ReceiverService.getInstance();
        if (service == null) return;
        List<QueueItem> queue = service.getQueue();
        Collections.swap(queue, a, b);
        service.replaceQueue(queue);
    }
}
