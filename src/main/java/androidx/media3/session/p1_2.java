/*
 * Pairs a future with a legacy browser-service Result so that one of three static methods of
 * MediaLibraryServiceLegacyStub can run later as a Runnable.
 */
package androidx.media3.session;

import androidx.media3.session.legacy.MediaBrowserServiceCompat;

public final class p1_2 implements Runnable {
    // Selects which call run() forwards to.
    public final int taskId;
    public final com.google.common.util.concurrent.ListenableFuture future;
    public final MediaBrowserServiceCompat.Result result;

    public p1_2(com.google.common.util.concurrent.ListenableFuture future, MediaBrowserServiceCompat.Result result, int taskId) {
        this.taskId = taskId;
        this.future = future;
        this.result = result;
    }

    @Override
    public final void run() {
        // taskId 0 calls d, 1 calls i, and any other value calls p; all three receive the same two
        // arguments.
        switch (this.taskId) {
            case 0:
                MediaLibraryServiceLegacyStub.d(this.future, this.result);
                return;
            case 1:
                MediaLibraryServiceLegacyStub.i(this.future, this.result);
                return;
            default:
                MediaLibraryServiceLegacyStub.p(this.future, this.result);
                return;
        }
    }
}
