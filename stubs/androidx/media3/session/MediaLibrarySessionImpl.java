// Stand-in for media3-session's MediaLibrarySessionImpl internals that the session glue calls; media3-session is not used.
package androidx.media3.session;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Every method is empty, so these calls do nothing here, unlike in media3.
 */
public final class MediaLibrarySessionImpl {
    public static void M(MediaLibrarySessionImpl session, ListenableFuture future, MediaSession.ControllerInfo browser) {
    }

    public static void N(MediaLibrarySessionImpl session, ListenableFuture future, MediaSession.ControllerInfo browser, int page) {
    }

    public static void O(MediaLibrarySessionImpl session, ListenableFuture future, MediaSession.ControllerInfo browser, int page) {
    }

    public static void P(MediaLibrarySessionImpl session, MediaSession.ControllerInfo browser, String parentId) {
    }

    public static void Q(MediaLibrarySessionImpl session, ListenableFuture future, MediaSession.ControllerInfo browser) {
    }
}
