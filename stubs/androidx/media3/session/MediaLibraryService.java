// Stand-in for media3-session's MediaLibraryService types that the session glue calls; media3-session is not used.
package androidx.media3.session;

import com.google.common.util.concurrent.ListenableFuture;

public final class MediaLibraryService {
    public static final class LibraryParams {
    }

    public static class MediaLibrarySession {
        public interface Callback {
            ListenableFuture onGetItem(MediaLibrarySession session, MediaSession.ControllerInfo browser, String mediaId);
        }

        public void notifyChildrenChanged(MediaSession.ControllerInfo browser, String parentId, int itemCount, LibraryParams params) {
        }
    }
}
