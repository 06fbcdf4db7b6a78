package androidx.media3.session;

/**
 * Like t1_2 but without the int. taskId 0 runs Q and any other value runs M, each given the
 * session, the future and the controller.
 */
public final class u1_2 implements Runnable {
    // Selects which call run() forwards to.
    public final int f;
    public final MediaLibrarySessionImpl g;
    public final com.google.common.util.concurrent.ListenableFuture h;
    public final MediaSession.ControllerInfo i;

    public u1_2(MediaLibrarySessionImpl mediaLibrarySessionImpl, com.google.common.util.concurrent.ListenableFuture future, MediaSession.ControllerInfo controllerInfo, int taskId) {
        this.f = taskId;
        this.g = mediaLibrarySessionImpl;
        this.h = future;
        this.i = controllerInfo;
    }

    @Override
    public final void run() {
        switch (this.f) {
            case 0:
                com.google.common.util.concurrent.ListenableFuture future = this.h;
                MediaSession.ControllerInfo controllerInfo = this.i;
                MediaLibrarySessionImpl.Q(this.g, future, controllerInfo);
                return;
            default:
                com.google.common.util.concurrent.ListenableFuture future2 = this.h;
                MediaSession.ControllerInfo controllerInfo2 = this.i;
                MediaLibrarySessionImpl.M(this.g, future2, controllerInfo2);
                return;
        }
    }
}
