/*
 * Binds a controller and a media item into a task that receives the remote session and a sequence
 * number later. run() passes all four on to one of two static methods on MediaControllerImplBase.
 */
package androidx.media3.session;

import android.os.RemoteException;

import androidx.media3.common.MediaItem;

public final class g0_2 implements MediaControllerImplBase.RemoteSessionTask {
    // Selects which call run() forwards to.
    public final int taskId;
    public final MediaControllerImplBase mediaControllerImplBase;
    public final MediaItem mediaItem;

    public g0_2(MediaControllerImplBase mediaControllerImplBase, MediaItem mediaItem, int taskId) {
        this.taskId = taskId;
        this.mediaControllerImplBase = mediaControllerImplBase;
        this.mediaItem = mediaItem;
    }

    @Override
    public final void run(IMediaSession iMediaSession, int seq) throws RemoteException {
        // taskId 0 calls n1 and any other value calls I, with the same four arguments in the same
        // order.
        switch (this.taskId) {
            case 0:
                MediaControllerImplBase.n1(this.mediaControllerImplBase, this.mediaItem, iMediaSession, seq);
                return;
            default:
                MediaControllerImplBase.I(this.mediaControllerImplBase, this.mediaItem, iMediaSession, seq);
                return;
        }
    }
}
