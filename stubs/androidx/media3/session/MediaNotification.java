// Stand-in for media3-session's MediaNotification types that the session glue calls; media3-session is not used.
package androidx.media3.session;

public final class MediaNotification {
    public interface Provider {
        interface Callback {
            void onNotificationChanged(MediaNotification notification);
        }
    }
}
