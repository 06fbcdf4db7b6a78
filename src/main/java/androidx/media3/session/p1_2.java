package androidx.media3.session;

import androidx.media3.session.legacy.MediaBrowserServiceCompat;

/**
 * Defers a call that pairs a future with a legacy browser Result. taskId 0 picks d, 1 picks i, and
 * any other value picks p.
 */
public final class p1_2 implements Runnable {
    // Selects which call run() forwards to.
    public final int f;
    public final com.google.common.util.concurrent.ListenableFuture g;
    public final MediaBrowserServiceCompat.Result h;

    public p1_2(com.google.common.util.concurrent.ListenableFuture future, MediaBrowserServiceCompat.Result result, int taskId) {
        this.f = taskId;
        this.g = future;
        this.h = result;
    }

    @Override
    public final void run() {
        switch (this.f) {
            case 0:
                MediaLibraryServiceLegacyStub.d(this.g, this.h);
                return;
            case 1:
                MediaLibraryServiceLegacyStub.i(this.g, this.h);
                return;
            default:
                MediaLibraryServiceLegacyStub.p(this.g, this.h);
                return;
        }
    }
}
