// Stand-in for media3-session's MediaLibraryServiceLegacyStub internals that the session glue calls; media3-session is not used.
package androidx.media3.session;

import androidx.media3.common.MediaItem;
import androidx.media3.session.legacy.MediaBrowserServiceCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.n0_2;

import java.util.ArrayList;

/**
 * Every void method is empty, and l and n return null instead of the future that media3 builds
 * from the LibraryResult.
 */
public final class MediaLibraryServiceLegacyStub {
    public static final class BrowserLegacyCb {
        public static void a(BrowserLegacyCb callback, ArrayList items) {
        }
    }

    public static void c(MediaLibraryServiceLegacyStub stub, MediaSession.ControllerInfo controller, String parentId) {
    }

    public static void d(ListenableFuture future, MediaBrowserServiceCompat.Result result) {
    }

    public static void h(n0_2 future, ArrayList items) {
    }

    public static void i(ListenableFuture future, MediaBrowserServiceCompat.Result result) {
    }

    public static void j(n0_2 future, ListenableFuture input) {
    }

    public static ListenableFuture l(MediaLibraryServiceLegacyStub stub, LibraryResult result) {
        return null;
    }

    public static ListenableFuture n(MediaLibraryServiceLegacyStub stub, LibraryResult result) {
        return null;
    }

    public static void o(ListenableFuture future, n0_2 result, MediaItem item) {
    }

    public static void p(ListenableFuture future, MediaBrowserServiceCompat.Result result) {
    }
}
