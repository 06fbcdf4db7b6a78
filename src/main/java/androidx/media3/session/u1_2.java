/*
 * Defers a call that takes the session implementation, a future and a controller, so it can run
 * later as a Runnable. taskId 0 calls MediaLibrarySessionImpl.Q and every other value calls M,
 * both with the three stored fields in the same order. The fields are final, so running the object
 * twice makes the same call twice.
 */
package androidx.media3.session;

public final class u1_2 implements Runnable {
    // Selects which call run() forwards to.
    public final int taskId;
    public final MediaLibrarySessionImpl mediaLibrarySessionImpl;
    public final com.google.common.util.concurrent.ListenableFuture future;
    public final MediaSession.ControllerInfo controllerInfo;

    public u1_2(MediaLibrarySessionImpl mediaLibrarySessionImpl, com.google.common.util.concurrent.ListenableFuture future, MediaSession.ControllerInfo controllerInfo, int taskId) {
        this.taskId = taskId;
        this.mediaLibrarySessionImpl = mediaLibrarySessionImpl;
        this.future = future;
        this.controllerInfo = controllerInfo;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                MediaLibrarySessionImpl.Q(this.mediaLibrarySessionImpl, this.future, this.controllerInfo);
                return;
            default:
                MediaLibrarySessionImpl.M(this.mediaLibrarySessionImpl, this.future, this.controllerInfo);
                return;
        }
    }
}
