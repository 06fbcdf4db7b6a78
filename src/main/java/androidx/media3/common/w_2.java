package androidx.media3.common;

import android.net.Uri;

import app.dalrovex.rss.receiver.UriDownloadTask;

/**
 * Runs one call chosen by kind: 12 hands a subtitle file, saved by d_2 kind 11, to the activity of
 * its download task. Posted to the UI thread.
 */
public final class w_2 implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public w_2(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        ((UriDownloadTask) this.target).deliver((Uri) this.arg);
    }
}
