// Stand-in for media3-session's MediaControllerStub internals that the session glue calls; media3-session is not used.
package androidx.media3.session;

import android.app.PendingIntent;
import android.os.Bundle;

import java.util.List;

/**
 * Every method is empty, so no task or result reaches a controller, unlike media3.
 */
public final class MediaControllerStub {
    public interface ControllerTask {
        void run(MediaControllerImplBase controller);
    }

    public static void b(MediaControllerImplBase controller, ControllerTask task) {
    }

    public static void e(int seq, SessionCommand command, Bundle args, MediaControllerImplBase controller) {
    }

    public static void h(int seq, List layout, MediaControllerImplBase controller) {
    }

    public static void i(int seq, r2.d1_2 items, MediaControllerImplBase controller) {
    }

    public static void j(int seq, PendingIntent intent, MediaControllerImplBase controller) {
    }

    public static void o(int seq, SessionError error, MediaControllerImplBase controller) {
    }
}
