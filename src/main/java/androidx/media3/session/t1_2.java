package androidx.media3.session;

/**
 * Carries an int j alongside the future and controller. taskId 0 runs O and every other value runs
 * N, both with the same arguments.
 */
public final class t1_2 implements Runnable {
    // Selects which call run() forwards to.
    public final int f;
    public final MediaLibrarySessionImpl g;
    public final com.google.common.util.concurrent.ListenableFuture h;
    public final MediaSession.ControllerInfo i;
    public final int j;

    public t1_2(MediaLibrarySessionImpl mediaLibrarySessionImpl, com.google.common.util.concurrent.ListenableFuture future, MediaSession.ControllerInfo controllerInfo, int value, int taskId) {
        this.f = taskId;
        this.g = mediaLibrarySessionImpl;
        this.h = future;
        this.i = controllerInfo;
        this.j = value;
    }

    @Override
    public final void run() {
        switch (this.f) {
            case 0:
                MediaSession.ControllerInfo controllerInfo = this.i;
                MediaLibrarySessionImpl.O(this.g, this.h, controllerInfo, this.j);
                return;
            default:
                MediaSession.ControllerInfo controllerInfo2 = this.i;
                MediaLibrarySessionImpl.N(this.g, this.h, controllerInfo2, this.j);
                return;
        }
    }
}
