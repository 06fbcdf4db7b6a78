// Stand-in for media3-session's MediaSessionService internals that the session glue calls; media3-session is not used.
package androidx.media3.session;

import android.content.Intent;

import androidx.media3.session.legacy.MediaSessionManager;

public class MediaSessionService {
    public static final class MediaSessionServiceStub {
        public static void b(MediaSessionServiceStub stub, IMediaController caller, MediaSessionManager.RemoteUserInfo user, ConnectionRequest request, boolean trusted) {
        }
    }

    public static void a(MediaSessionImpl session, Intent intent) {
    }

    public static void e(MediaSessionService service, MediaNotification.Provider provider) {
    }
}
