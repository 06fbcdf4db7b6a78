package androidx.media3.session;

import android.view.KeyEvent;

import androidx.media3.common.MediaItem;

/**
 * taskId picks one of six static calls. g, h and i are cast to that call's types only when run()
 * executes, so the taskId and the argument types must be chosen together.
 */
public final class r1_2 implements Runnable {
    // Selects which call run() forwards to.
    public final int taskId;
    public final Object g;
    public final Object h;
    public final Object i;

    public r1_2(Object first, Object second, Object third, int taskId) {
        this.taskId = taskId;
        this.g = first;
        this.h = second;
        this.i = third;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                MediaLibraryServiceLegacyStub.c((MediaLibraryServiceLegacyStub) this.g, (MediaSession.ControllerInfo) this.h, (String) this.i);
                return;
            case 1:
                MediaLibraryServiceLegacyStub.o((com.google.common.util.concurrent.ListenableFuture) this.g, (com.google.common.util.concurrent.n0_2) this.h, (MediaItem) this.i);
                return;
            case 2:
                MediaLibrarySessionImpl.P((MediaLibrarySessionImpl) this.g, (MediaSession.ControllerInfo) this.h, (String) this.i);
                return;
            case 3:
                MediaSessionImpl.B((MediaSessionImpl) this.g, (MediaSession.ControllerInfo) this.h, (Runnable) this.i);
                return;
            case 4:
                MediaSessionImpl.MediaPlayPauseKeyHandler.a((MediaSessionImpl.MediaPlayPauseKeyHandler) this.g, (MediaSession.ControllerInfo) this.h, (KeyEvent) this.i);
                return;
            // taskId 5 and any unlisted value come here, so h must be a
            // MediaItemsWithStartPositionPlayerTask.
            default:
                MediaSessionStub.n((MediaSessionImpl) this.g, (MediaSessionStub.MediaItemsWithStartPositionPlayerTask) this.h, (MediaSession.MediaItemsWithStartPosition) this.i);
                return;
        }
    }
}
