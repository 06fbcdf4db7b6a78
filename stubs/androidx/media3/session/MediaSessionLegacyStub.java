// Stand-in for media3-session's MediaSessionLegacyStub internals that the session glue calls; media3-session is not used.
package androidx.media3.session;

import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.media3.session.legacy.MediaDescriptionCompat;

import com.google.common.util.concurrent.ListenableFuture;

public final class MediaSessionLegacyStub {
    /**
     * Declares no checked exception in this stub, unlike media3, whose interface of this name lets
     * run throw RemoteException.
     */
    public interface SessionTask {
        void run(MediaSession.ControllerInfo controller);
    }

    public static void A(ListenableFuture future, ResultReceiver receiver) {
    }

    public static void c(SessionTask task, MediaSession.ControllerInfo controller) {
    }

    public static void h(MediaSessionLegacyStub stub, SessionCommand command, Bundle args, MediaSession.ControllerInfo controller) {
    }

    public static void k(MediaSessionLegacyStub stub, SessionCommand command, Bundle args, ResultReceiver receiver, MediaSession.ControllerInfo controller) {
    }

    public static void l(MediaSessionLegacyStub stub, MediaDescriptionCompat description, int index, MediaSession.ControllerInfo controller) {
    }
}
