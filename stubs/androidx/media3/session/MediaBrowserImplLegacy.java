// Stand-in for media3-session's MediaBrowserImplLegacy internals that the session glue calls; media3-session is not used.
package androidx.media3.session;

import android.os.Bundle;

import java.util.List;

public final class MediaBrowserImplLegacy {
    public static final class SubscribeCallback {
        public static void a(SubscribeCallback callback, String parentId, List children, MediaLibraryService.LibraryParams params, MediaBrowser.Listener listener) {
        }

        public static void b(SubscribeCallback callback, String parentId, Bundle options, MediaBrowser.Listener listener) {
        }
    }
}
