/*
 * Holds an int and one object argument for a deferred call, and implements three callback
 * interfaces that route to static methods of MediaControllerStub, MediaSessionImpl.PlayerListener
 * or MediaSessionStub. The interface the caller uses and the taskId set at construction together
 * decide the target. The controller-task run names taskIds 0 to 2, the controller-callback run
 * names 4 and 5, and accept ignores taskId. The two constructors differ only in the order of the
 * int and the object; both fill the same fields.
 */
package androidx.media3.session;

import android.app.PendingIntent;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Consumer;

import java.util.List;

public final class j1 implements MediaControllerStub.ControllerTask, MediaSessionImpl.RemoteControllerTask, Consumer {
    // Selects which call the task forwards to.
    public final int taskId;
    /**
     * Passed to every target, first or second in its argument list depending on the target.
     */
    public final int g;
    public final Object h;

    public j1(int value, Object argument, int taskId) {
        this.taskId = taskId;
        this.g = value;
        this.h = argument;
    }

    @Override
    public void accept(Object obj) {
        MediaSessionStub.j((MediaSession.ControllerInfo) this.h, this.g, (com.google.common.util.concurrent.ListenableFuture) obj);
    }

    @Override
    public void run(MediaControllerImplBase mediaControllerImplBase) {
        // Only 0, 1 and 2 have cases here. Any other taskId falls to the default, which casts h to
        // PendingIntent, so h must hold that type in that case.
        switch (this.taskId) {
            case 0:
                List list = (List) this.h;
                MediaControllerStub.h(this.g, list, mediaControllerImplBase);
                return;
            case 1:
                r2.d1_2 items = (r2.d1_2) this.h;
                MediaControllerStub.i(this.g, items, mediaControllerImplBase);
                return;
            case 2:
                SessionError sessionError = (SessionError) this.h;
                MediaControllerStub.o(this.g, sessionError, mediaControllerImplBase);
                return;
            default:
                PendingIntent pendingIntent = (PendingIntent) this.h;
                MediaControllerStub.j(this.g, pendingIntent, mediaControllerImplBase);
                return;
        }
    }

    public j1(Object argument, int value, int taskId) {
        this.taskId = taskId;
        this.h = argument;
        this.g = value;
    }

    @Override
    public void run(MediaSession.ControllerCb controllerCb, int seq) {
        // Any taskId other than 4 and 5 reaches PlayerListener.l, which needs h to be a MediaItem.
        switch (this.taskId) {
            case 4:
                PlayerWrapper playerWrapper = (PlayerWrapper) this.h;
                MediaSessionImpl.PlayerListener.o(this.g, playerWrapper, controllerCb, seq);
                return;
            case 5:
                MediaSessionImpl.PlayerListener.j((Timeline) this.h, this.g, controllerCb, seq);
                return;
            default:
                MediaSessionImpl.PlayerListener.l((MediaItem) this.h, this.g, controllerCb, seq);
                return;
        }
    }
}
