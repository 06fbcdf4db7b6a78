// Stand-in for media3-session's MediaSessionImpl$1 (the playlist switch) that the session glue calls; media3-session is not used.
package androidx.media3.session;

import androidx.media3.common.Player;

public final class MediaSessionImpl$1 {
    public static void a(MediaSessionImpl$1 task, MediaSession.MediaItemsWithStartPosition items, boolean play, MediaSession.ControllerInfo controller, Player.Commands commands) {
    }
}
