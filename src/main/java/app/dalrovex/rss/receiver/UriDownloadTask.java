package app.dalrovex.rss.receiver;

import android.net.Uri;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * One search for a subtitle file beside a cast video, run by d_2 kind 11: the candidate URIs in
 * order of preference, and what the probes found.
 */
public class UriDownloadTask {
    public final PlayerActivity activity;
    public final List<Uri> uris;
    // Set when the probes start, one count per candidate.
    public CountDownLatch latch;
    // OkHttp's callback threads add to it while the task waits.
    public final Set<Uri> reachableUris = ConcurrentHashMap.newKeySet();
    public Uri selectedUri;

    public UriDownloadTask(PlayerActivity activity, List<Uri> uris) {
        this.activity = activity;
        this.uris = uris;
    }

    /** Runs on the UI thread with the saved copy of the selected file. */
    public void deliver(Uri savedUri) {
        activity.onSubtitleSaved(this, savedUri);
    }
}
