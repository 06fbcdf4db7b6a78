// Stand-in for media3-session's MediaBrowserImplLegacy$2 (a search callback) that the session glue calls; media3-session is not used.
package androidx.media3.session;

import java.util.List;

public final class MediaBrowserImplLegacy$2 {
    public static void b(MediaBrowserImplLegacy$2 callback, String query, List items, MediaBrowser.Listener listener) {
    }
}
