// Stand-in for media3-session's MediaSessionImpl internals that the session glue calls; media3-session is not used.
package androidx.media3.session;

import android.view.KeyEvent;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;

import com.google.common.util.concurrent.n0_2;

public final class MediaSessionImpl {
    public interface RemoteControllerTask {
        /**
         * Declares no checked exception in this stub, unlike media3, whose interface of this name
         * lets run throw RemoteException for its callers to catch.
         */
        void run(MediaSession.ControllerCb controller, int seq);
    }

    public static final class PlayerListener {
        public static void j(Timeline timeline, int reason, MediaSession.ControllerCb controller, int seq) {
        }

        public static void l(MediaItem item, int reason, MediaSession.ControllerCb controller, int seq) {
        }

        public static void m(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason, MediaSession.ControllerCb controller, int seq) {
        }

        public static void o(int reason, PlayerWrapper player, MediaSession.ControllerCb controller, int seq) {
        }
    }

    public static final class MediaPlayPauseKeyHandler {
        public static void a(MediaPlayPauseKeyHandler handler, MediaSession.ControllerInfo controller, KeyEvent event) {
        }
    }

    public static void B(MediaSessionImpl session, MediaSession.ControllerInfo controller, Runnable task) {
    }

    public static void F(MediaSessionImpl session, PlayerWrapper player) {
    }

    public static void t(MediaSessionImpl session, n0_2 future) {
    }
}
