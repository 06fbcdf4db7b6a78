// Stand-in for media3-session's MediaControllerImplBase internals that the session glue calls; media3-session is not used.
package androidx.media3.session;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Rating;

import java.util.List;

/**
 * Every method is empty, so no call reaches a session, unlike media3, where the controller sends
 * requests to it.
 */
public final class MediaControllerImplBase {
    public interface RemoteSessionTask {
        void run(IMediaSession session, int seq) throws RemoteException;
    }

    public static void C0(MediaControllerImplBase controller, String mediaId, Rating rating, IMediaSession session, int seq) {
    }

    public static void I(MediaControllerImplBase controller, MediaItem item, IMediaSession session, int seq) {
    }

    public static void i0(MediaControllerImplBase controller, SessionCommand command, Bundle args, IMediaSession session, int seq) {
    }

    public static void n1(MediaControllerImplBase controller, MediaItem item, IMediaSession session, int seq) {
    }

    public static void r0(MediaControllerImplBase controller, int index, List items, IMediaSession session, int seq) {
    }
}
