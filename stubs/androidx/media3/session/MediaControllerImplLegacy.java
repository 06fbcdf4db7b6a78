// Stand-in for media3-session's MediaControllerImplLegacy internals that the session glue calls; media3-session is not used.
package androidx.media3.session;

import android.os.Bundle;

import androidx.media3.common.Player;
import androidx.media3.session.legacy.MediaSessionCompat;

/**
 * Every method is empty, so calls here change nothing, unlike the media3 class.
 */
public final class MediaControllerImplLegacy {
    public static final class ControllerInfo {
    }

    public static final class ControllerCompatCallback {
        public static void b(ControllerCompatCallback callback, String event, Bundle extras, MediaController.Listener listener) {
        }
    }

    public static void e(MediaControllerImplLegacy controller, MediaSessionCompat.Token token) {
    }

    public static void k(ControllerInfo oldInfo, ControllerInfo newInfo, Integer reason, Player.Listener listener) {
    }

    public static void x(MediaControllerImplLegacy controller, ControllerInfo info) {
    }
}
