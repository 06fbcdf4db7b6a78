// Stand-in for media3-session's MediaBrowser internals that the session glue calls; media3-session is not used.
package androidx.media3.session;

import androidx.media3.common.util.Consumer;

public class MediaBrowser {
    public interface Listener {
    }

    public static final class Builder {
        public static void a(MediaControllerHolder holder, MediaBrowser browser) {
        }
    }

    public static void b(Consumer consumer, Listener listener) {
    }
}
