// Stand-in for media3-session's MediaSessionStub internals that the session glue calls; media3-session is not used.
package androidx.media3.session;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

public final class MediaSessionStub {
    public interface SessionTask {
        Object run(MediaSessionImpl session, MediaSession.ControllerInfo controller, int seq);
    }

    public interface ControllerPlayerTask {
        void run(PlayerWrapper player, MediaSession.ControllerInfo controller);
    }

    public interface MediaItemPlayerTask {
        void run(PlayerWrapper player, MediaSession.ControllerInfo controller, List items);
    }

    /**
     * Declares no method in this stub, unlike media3, whose interface of this name has a run
     * method taking the player, the controller and the items with their start position.
     */
    public interface MediaItemsWithStartPositionPlayerTask {
    }

    public static Object D(List items, MediaSessionImpl session, MediaSession.ControllerInfo controller, int seq) {
        return null;
    }

    public static void K(MediaSessionImpl session, MediaSession.ControllerInfo controller, int seq, ListenableFuture future) {
    }

    public static void W(MediaSessionStub stub, MediaSession.ControllerInfo controller) {
    }

    public static void e(MediaSessionStub stub, IMediaController caller) {
    }

    public static ListenableFuture i(MediaSessionImpl session, MediaSession.ControllerInfo controller, MediaItemsWithStartPositionPlayerTask task, MediaSession.MediaItemsWithStartPosition items) {
        return null;
    }

    public static void j(MediaSession.ControllerInfo controller, int seq, ListenableFuture future) {
    }

    public static void l0(MediaSessionStub stub, int from, int to, PlayerWrapper player, MediaSession.ControllerInfo controller) {
    }

    public static void m0(MediaSessionStub stub, int from, int to, PlayerWrapper player, MediaSession.ControllerInfo controller, List items) {
    }

    public static void n(MediaSessionImpl session, MediaItemsWithStartPositionPlayerTask task, MediaSession.MediaItemsWithStartPosition items) {
    }

    public static Object u(List items, MediaSessionImpl session, MediaSession.ControllerInfo controller, int seq) {
        return null;
    }

    public static ListenableFuture z(MediaSessionImpl session, MediaSession.ControllerInfo controller, MediaItemPlayerTask task, List items) {
        return null;
    }
}
