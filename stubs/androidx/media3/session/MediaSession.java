// Stand-in for media3-session's MediaSession types that the session glue calls; media3-session is not used.
package androidx.media3.session;

public class MediaSession {
    public interface ControllerCb {
    }

    public static final class ControllerInfo {
        public int getControllerVersion() {
            return 0;
        }
    }

    public static final class MediaItemsWithStartPosition {
    }
}
