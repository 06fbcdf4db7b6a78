package androidx.media3.session;

/**
 * Carries an int value alongside the future and controller. taskId 0 runs O and every other value
 * runs N, both with the same arguments.
 */
public final class t1_2 implements Runnable {
    // Selects which call run() forwards to.
    public final int taskId;
    public final MediaLibrarySessionImpl mediaLibrarySessionImpl;
    public final com.google.common.util.concurrent.ListenableFuture future;
    public final MediaSession.ControllerInfo controllerInfo;
    public final int value;

    public t1_2(MediaLibrarySessionImpl mediaLibrarySessionImpl, com.google.common.util.concurrent.ListenableFuture future, MediaSession.ControllerInfo controllerInfo, int value, int taskId) {
        this.taskId = taskId;
        this.mediaLibrarySessionImpl = mediaLibrarySessionImpl;
        this.future = future;
        this.controllerInfo = controllerInfo;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                MediaLibrarySessionImpl.O(this.mediaLibrarySessionImpl, this.future, this.controllerInfo, this.value);
                return;
            default:
                MediaLibrarySessionImpl.N(this.mediaLibrarySessionImpl, this.future, this.controllerInfo, this.value);
                return;
        }
    }
}
