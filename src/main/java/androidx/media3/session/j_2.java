/*
 * Holds three arguments for a deferred call and serves five callback interfaces, forwarding to
 * static methods on browser, controller, session and session-stub classes. The object passed to
 * each callback method is added after h, g and i: for accept it is the listener, for apply the
 * value from the earlier stage of a future chain, and for invoke a Player.Listener. Each method
 * with several branches names only some taskIds and sends every other value to its default. invoke
 * and the session-task run ignore taskId.
 */
package androidx.media3.session;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.media3.common.Player;
import androidx.media3.common.Rating;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;

import java.util.List;

public final class j_2 implements Consumer, MediaControllerImplBase.RemoteSessionTask, ListenerSet.Event, MediaSessionLegacyStub.SessionTask, com.google.common.util.concurrent.AsyncFunction {
    // Selects which call the task forwards to.
    public final int taskId;
    public final Object h;
    public final Object g;
    public final Object i;

    /**
     * Field order is h, g, i: the first argument lands in h, not g.
     */
    public j_2(Object first, Object second, Object third, int taskId) {
        this.taskId = taskId;
        this.h = first;
        this.g = second;
        this.i = third;
    }

    @Override
    public void accept(Object obj) {
        switch (this.taskId) {
            case 0:
                MediaBrowserImplLegacy$2.b((MediaBrowserImplLegacy$2) this.h, (String) this.g, (List) this.i, (MediaBrowser.Listener) obj);
                return;
            case 1:
                MediaBrowserImplLegacy.SubscribeCallback.b((MediaBrowserImplLegacy.SubscribeCallback) this.h, (String) this.g, (Bundle) this.i, (MediaBrowser.Listener) obj);
                return;
            default:
                MediaControllerImplLegacy.ControllerCompatCallback.b((MediaControllerImplLegacy.ControllerCompatCallback) this.h, (String) this.g, (Bundle) this.i, (MediaController.Listener) obj);
                return;
        }
    }

    /**
     * The future returned here becomes the next stage of the chain. taskId 7 expects obj to be
     * MediaItemsWithStartPosition; any other value expects a List.
     */
    @Override
    public com.google.common.util.concurrent.ListenableFuture apply(Object obj) {
        switch (this.taskId) {
            case 7:
                return MediaSessionStub.i((MediaSessionImpl) this.h, (MediaSession.ControllerInfo) this.g, (MediaSessionStub.MediaItemsWithStartPositionPlayerTask) this.i, (MediaSession.MediaItemsWithStartPosition) obj);
            default:
                return MediaSessionStub.z((MediaSessionImpl) this.h, (MediaSession.ControllerInfo) this.g, (MediaSessionStub.MediaItemPlayerTask) this.i, (List) obj);
        }
    }

    @Override
    public void invoke(Object obj) {
        // Two ControllerInfo values and an Integer are passed along with the listener, whatever
        // taskId was set.
        MediaControllerImplLegacy.k((MediaControllerImplLegacy.ControllerInfo) this.h, (MediaControllerImplLegacy.ControllerInfo) this.g, (Integer) this.i, (Player.Listener) obj);
    }

    @Override
    public void run(IMediaSession iMediaSession, int seq) throws RemoteException {
        // taskId 2 sends a rating call; any other value sends a custom command with its Bundle.
        switch (this.taskId) {
            case 2:
                MediaControllerImplBase.C0((MediaControllerImplBase) this.h, (String) this.g, (Rating) this.i, iMediaSession, seq);
                return;
            default:
                MediaControllerImplBase.i0((MediaControllerImplBase) this.h, (SessionCommand) this.g, (Bundle) this.i, iMediaSession, seq);
                return;
        }
    }

    @Override
    public void run(MediaSession.ControllerInfo controllerInfo) {
        MediaSessionLegacyStub.h((MediaSessionLegacyStub) this.h, (SessionCommand) this.g, (Bundle) this.i, controllerInfo);
    }
}
