/*
 * Foreground service that hosts the cast receiver. On creation it loads device and PIN settings,
 * starts the stream, proxy and control servers, advertises the control port through NsdHelper and
 * restores the saved queue. Control commands arrive through CastControlServer.CastCallback and
 * stream events through StreamServer.Listener, the latter on StreamServer's client threads. Each
 * handler updates the shared PlaybackState and posts the listener call to the main looper, where
 * the static CastListener acts on it. Every queue change is followed by saveQueue and
 * notifyQueueChanged, and index 0 of the queue is treated as the current item.
 */
package app.dalrovex.rss.receiver.cast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.media3.session.legacy.b_2;

import app.dalrovex.rss.receiver.PlayerActivity;
import app.dalrovex.rss.receiver.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReceiverService extends Service
        implements StreamServer.Listener, CastControlServer.CastCallback {
    private static final String TAG = "ReceiverService";
    private static final String CHANNEL_ID = "receiver_channel";
    private static final int NOTIFICATION_ID = 1;
    private static final String QUEUE_PREFS = "queue_prefs";
    private static final String KEY_QUEUE = "queue_json";

    /**
     * Bound to the main looper, so every posted listener call runs on the UI thread no matter
     * which server thread triggered it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private StreamServer streamServer;
    private LocalProxyServer proxyServer;
    private CastControlServer controlServer;
    private NsdHelper nsdHelper;

    /**
     * The same object is returned by getPlaybackState, so callers see and can change its queue and
     * fields directly.
     */
    private CastControlServer.PlaybackState playbackState = new CastControlServer.PlaybackState();

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while the service is
     * not running.
     */
    private static ReceiverService instance;

    // Register to receive commands from CastControlServer
    public interface CastListener {
        void onCastUrl(String url, String title, String image, java.util.Map<String, String> headers);
        void onCastQueue(java.util.List<QueueItem> items);
        void onCastStream(String localUrl);
        void onCastStop();
        void onCastPlay();
        void onCastPause();
        void onCastSeek(long posMs);
        void onCastSetVolume(int volume);
        void onCastSetSpeed(float speed);
    }

    public interface QueueChangeListener {
        void onQueueChanged(java.util.List<QueueItem> queue);
    }

    /**
     * Static, so a listener stays attached across service instances until it is replaced or set to
     * null.
     */
    private static CastListener castListener;
    private static QueueChangeListener queueChangeListener;

    public static void setCastListener(CastListener listener) {
        castListener = listener;
    }

    public static void setQueueChangeListener(QueueChangeListener listener) {
        queueChangeListener = listener;
    }

    // ─── Main-thread dispatch targets ───

    public static void dispatchSkipToItem(QueueItem item) {
        // The field is read once into a local, so a concurrent setCastListener(null) between the
        // null check and the call cannot cause a NullPointerException.
        CastListener listener = castListener;
        if (listener != null) {
            listener.onCastUrl(item.url, item.title, item.imageUrl, item.headers);
        }
    }

    public static void dispatchQueueChanged(ArrayList<QueueItem> list) {
        QueueChangeListener listener = queueChangeListener;
        if (listener != null) {
            listener.onQueueChanged(list);
        }
    }

    public static void dispatchCastQueue(List<QueueItem> list) {
        CastListener listener = castListener;
        if (listener != null) {
            // The listener gets its own copy, so changing it does not affect the caller's list.
            listener.onCastQueue(new ArrayList<>(list));
        }
    }

    public static void dispatchStreamStarted(ReceiverService service) {
        CastListener listener = castListener;
        if (listener != null) {
            // Dereferences proxyServer, so this needs an instance on which onCreate has already
            // run.
            listener.onCastStream(service.proxyServer.getStreamUrl());
        }
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published before the servers start, so getInstance already works while they start up.
        instance = this;

        DevicePrefs.init(this);
        PinManager.getInstance().init(this);

        createNotificationChannel();

        streamServer = new StreamServer(this);
        proxyServer = new LocalProxyServer();
        controlServer = new CastControlServer(this);

        // All three starts share one try block. An IOException from one skips the starts after it,
        // yet the service keeps going and still registers with NSD.
        try {
            streamServer.start();
            proxyServer.start();
            controlServer.start();
        } catch (IOException e) {
            Log.e(TAG, "Failed to start servers", e);
        }

        nsdHelper = new NsdHelper(this);
        // Advertised under the stored device name on the control server's port, not the stream
        // port.
        nsdHelper.registerService(DevicePrefs.getDeviceName(), CastControlServer.PORT);

        // The queue is restored after the servers start, so a command that arrives first can be
        // overwritten when the saved queue replaces the list.
        loadQueue();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The foreground notification is posted again on every start command and shows the current
        // state. START_STICKY asks the system to recreate the service after it is killed.
        startForeground(NOTIFICATION_ID, buildNotification());
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cleared before the servers stop, so getInstance returns null during shutdown.
        instance = null;
        if (streamServer != null)   streamServer.stop();
        if (proxyServer != null)    proxyServer.stop();
        if (controlServer != null)  controlServer.stop();
        if (nsdHelper != null)      nsdHelper.unregisterService();
        super.onDestroy();
    }

    // ─── Called by CastControlServer ───

    @Override
    public void onCastUrl(final String url, final String title, final String image,
                          final java.util.Map<String, String> headers) {
        // Replace the currently-playing URL at queue[0] with the new URL
        String currentState = playbackState.state;
        // Example: with queue [A,B] and state "playing", A is dropped and X goes first, giving
        // [X,B]. When paused or idle the result is [X,A,B], so the interrupted item is kept.
        if (("playing".equals(currentState) || "buffering".equals(currentState)) && !playbackState.queue.isEmpty()) {
            playbackState.queue.remove(0);
        }

        QueueItem item = new QueueItem(url, title, image, headers);
        playbackState.queue.add(0, item);
        playbackState.currentUrl = url;
        playbackState.title = title;
        saveQueue();
        notifyQueueChanged();
        // Runs on the main thread. With no listener attached, PlayerActivity is started with
        // FLAG_ACTIVITY_NEW_TASK, which a Service context needs because it has no task of its own.
        mainHandler.post(() -> {
            if (castListener != null) {
                castListener.onCastUrl(url, title, image, headers);
                return;
            }
            // No listener attached: open the player directly
            Intent intent = new Intent(this, PlayerActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (title != null && !title.isEmpty()) {
                intent.putExtra("title", title);
            }
            startActivity(intent);
        });
    }

    @Override
    public void onCastQueue(final java.util.List<QueueItem> items) {
        // New items are appended behind the current one, so currentUrl and title stay unchanged.
        playbackState.queue.addAll(items);
        saveQueue();
        notifyQueueChanged();
        mainHandler.post(() -> {
            if (castListener != null) castListener.onCastQueue(new java.util.ArrayList<>(items));
        });
    }

    @Override
    public void onStop() {
        // Only forwards the stop. The queue and playbackState are left as they are.
        mainHandler.post(() -> {
            if (castListener != null) castListener.onCastStop();
        });
    }

    @Override
    public void onQueueModified() {
        // Changes nothing itself; it persists and broadcasts the queue as it now stands in
        // playbackState.
        saveQueue();
        notifyQueueChanged();
    }

    @Override
    public void onPlay() {
        mainHandler.post(() -> {
            if (castListener != null) castListener.onCastPlay();
        });
    }

    @Override
    public void onPause() {
        mainHandler.post(() -> {
            if (castListener != null) castListener.onCastPause();
        });
    }

    @Override
    public void onSeek(final long posMs) {
        mainHandler.post(() -> {
            if (castListener != null) castListener.onCastSeek(posMs);
        });
    }

    @Override
    public void onSetVolume(final int volume) {
        // Stored before dispatch so getPlaybackState shows the new volume at once. A later
        // updatePlaybackState call overwrites it.
        playbackState.volume = volume;
        mainHandler.post(() -> {
            if (castListener != null) castListener.onCastSetVolume(volume);
        });
    }

    @Override
    public void onSetSpeed(final float speed) {
        playbackState.speed = speed;
        mainHandler.post(() -> {
            if (castListener != null) castListener.onCastSetSpeed(speed);
        });
    }

    public void updatePlaybackState(String state, long posMs, long duration, int volume, float speed) {
        // Overwrites all five fields and rebuilds the notification, but leaves the queue,
        // currentUrl and title untouched.
        playbackState.state = state;
        playbackState.positionMs = posMs;
        playbackState.durationMs = duration;
        playbackState.volume = volume;
        playbackState.speed = speed;
        updateNotification();
    }

    public QueueItem advanceQueue() {
        java.util.List<QueueItem> q = playbackState.queue;
        // Drops the head and returns the new head. Example: [A,B] becomes [B], B is returned and
        // currentUrl becomes B's. For [A] or [] it returns null and keeps the old currentUrl and
        // title.
        if (!q.isEmpty()) q.remove(0);
        QueueItem next = q.isEmpty() ? null : q.get(0);
        if (next != null) {
            playbackState.currentUrl = next.url;
            playbackState.title = next.title;
        }
        saveQueue();
        notifyQueueChanged();
        return next;
    }

    /** Remove item at index from the queue (0 = currently playing). */
    public void removeQueueItem(int index) {
        java.util.List<QueueItem> q = playbackState.queue;
        // An out-of-range index is ignored without saving. Removing index 0 does not update
        // currentUrl or title.
        if (index >= 0 && index < q.size()) {
            q.remove(index);
            saveQueue();
            notifyQueueChanged();
        }
    }

    /** Replace the entire queue. */
    public void replaceQueue(java.util.List<QueueItem> newQueue) {
        // currentUrl and title are not updated to the new head.
        playbackState.queue.clear();
        playbackState.queue.addAll(newQueue);
        saveQueue();
        notifyQueueChanged();
    }

    public static ReceiverService getInstance() { return instance; }
    @Override
    public CastControlServer.PlaybackState getPlaybackState() { return playbackState; }
    public java.util.List<QueueItem> getQueue() {
        // Returns a copy, so callers cannot change the live queue through it.
        return new java.util.ArrayList<>(playbackState.queue);
    }

    public void skipToItem(int index) {
        java.util.List<QueueItem> q = playbackState.queue;
        // Index 0 or out of range does nothing, because 0 is already the current item.
        if (index <= 0 || index >= q.size()) return;
        // The current item is dropped first, so the target's index shifts down by one. Example:
        // [A,B,C,D] with index 2 becomes [B,C,D], then C is removed and put first, giving [C,B,D].
        q.remove(0);
        QueueItem item = q.remove(index - 1);
        q.add(0, item);
        playbackState.currentUrl = item.url;
        playbackState.title = item.title;
        saveQueue();
        notifyQueueChanged();
        mainHandler.post(() -> {
            if (castListener != null) castListener.onCastUrl(item.url, item.title, item.imageUrl, item.headers);
        });
    }

    private void saveQueue() {
        try {
            // Each item becomes an object with keys url, title, image and header. loadQueue reads
            // back these same keys.
            org.json.JSONArray arr = new org.json.JSONArray();
            for (QueueItem item : playbackState.queue) {
                org.json.JSONObject obj = new org.json.JSONObject();
                obj.put("url", item.url);
                obj.put("title", item.title);
                obj.put("image", item.imageUrl);
                org.json.JSONObject hdrs = new org.json.JSONObject();
                for (java.util.Map.Entry<String, String> h : item.headers.entrySet())
                    hdrs.put(h.getKey(), h.getValue());
                obj.put("header", hdrs);
                arr.put(obj);
            }
            // apply writes in the background and does not report errors. Any exception thrown
            // while building the JSON, such as from a null headers map, is logged and leaves the
            // stored queue as it was.
            getSharedPreferences(QUEUE_PREFS, MODE_PRIVATE).edit()
                    .putString(KEY_QUEUE, arr.toString()).apply();
        } catch (Exception e) { Log.w(TAG, "saveQueue failed", e); }
    }

    private void loadQueue() {
        try {
            String json = getSharedPreferences(QUEUE_PREFS, MODE_PRIVATE).getString(KEY_QUEUE, null);
            // A missing key leaves the in-memory queue untouched.
            if (json == null) return;
            // Malformed JSON throws here, before the clear, so the queue survives. A bad entry
            // further on throws after the clear and leaves only the items read so far.
            org.json.JSONArray arr = new org.json.JSONArray(json);
            playbackState.queue.clear();
            for (int i = 0; i < arr.length(); i++) {
                org.json.JSONObject obj = arr.getJSONObject(i);
                String url = obj.optString("url", "");
                // Entries without a url are skipped. A missing title or image becomes an empty
                // string rather than null.
                if (url.isEmpty()) continue;
                String title = obj.optString("title", "");
                String image = obj.optString("image", "");
                java.util.Map<String, String> hdrs = new java.util.HashMap<>();
                org.json.JSONObject hdrsObj = obj.optJSONObject("header");
                if (hdrsObj != null) {
                    java.util.Iterator<String> keys = hdrsObj.keys();
                    while (keys.hasNext()) { String k = keys.next(); hdrs.put(k, hdrsObj.optString(k, "")); }
                }
                playbackState.queue.add(new QueueItem(url, title, image, hdrs));
            }
        } catch (Exception e) { Log.w(TAG, "loadQueue failed", e); }
    }

    private void notifyQueueChanged() {
        // Hand the listener its own copy of the queue
        final java.util.List<QueueItem> snapshot = new java.util.ArrayList<>(playbackState.queue);
        if (queueChangeListener != null) {
            mainHandler.post(() -> {
                // Checked again on the main thread, because the listener may have been cleared
                // while the post waited.
                if (queueChangeListener != null) queueChangeListener.onQueueChanged(snapshot);
            });
        }
    }

    // ─── StreamServer.Listener ───

    @Override
    public void onStreamStarted(final StreamBuffer buffer) {
        // The buffer is handed to the proxy before the post, so the URL the listener receives can
        // already serve data.
        proxyServer.setStreamBuffer(buffer);
        mainHandler.post(() -> {
            if (castListener != null)
                castListener.onCastStream(proxyServer.getStreamUrl());
        });
    }

    @Override
    public void onStreamStopped() {
        mainHandler.post(() -> {
            if (castListener != null) castListener.onCastStop();
        });
    }

    // ─── Notification ───

    private void createNotificationChannel() {
        // Notification channels exist only from Android 8.0. Older versions skip this, and
        // buildNotification uses the builder without a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel ch = new NotificationChannel(
                    CHANNEL_ID, "Receiver", NotificationManager.IMPORTANCE_LOW);
            ch.setDescription("Cast receiver background service");
            NotificationManager nm = (NotificationManager) b_2.m(this);
            if (nm != null) nm.createNotificationChannel(ch);
        }
    }

    private Notification buildNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }

        Intent openApp = new Intent(this, CastActivity.class);
        // FLAG_UPDATE_CURRENT reuses one PendingIntent for every rebuild. Android 12 and later
        // require a mutability flag such as FLAG_IMMUTABLE.
        PendingIntent pi = PendingIntent.getActivity(this, 0, openApp,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        String state = playbackState.state;
        String title = playbackState.title;
        // The title falls back to the URL, and then to "RSS Receiver" when the state is playing,
        // paused or buffering.
        if (title == null || title.isEmpty()) title = playbackState.currentUrl;

        String contentTitle = "RSS Receiver";
        String contentText  = "Waiting for cast...";

        if ("playing".equals(state)) {
            contentTitle = (title != null && !title.isEmpty()) ? title : contentTitle;
            contentText  = "Playing";
        } else if ("paused".equals(state)) {
            contentTitle = (title != null && !title.isEmpty()) ? title : contentTitle;
            contentText  = "Paused";
        } else if ("buffering".equals(state)) {
            contentTitle = (title != null && !title.isEmpty()) ? title : contentTitle;
            contentText  = "Buffering...";
        }

        // The icon shows the action a tap would suggest: pause while playing, play in every other
        // state.
        int iconRes = "playing".equals(state) ? R.drawable.ic_pause_24dp
                : R.drawable.ic_play_arrow_24dp;

        return builder
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSmallIcon(iconRes)
                .setContentIntent(pi)
                .setOngoing(true)
                .build();
    }

    private void updateNotification() {
        NotificationManager nm = (NotificationManager) b_2.m(this);
        // Posting with the same id replaces the foreground notification instead of adding a new
        // one.
        if (nm != null) nm.notify(NOTIFICATION_ID, buildNotification());
    }
}
