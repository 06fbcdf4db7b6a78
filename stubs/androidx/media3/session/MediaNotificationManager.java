// Stand-in for media3-session's MediaNotificationManager internals that the session glue calls; media3-session is not used.
package androidx.media3.session;

import collection.MediaItemList;

public final class MediaNotificationManager {
    public static void d(MediaNotificationManager manager, int id, MediaSession session, MediaNotification notification) {
    }

    public static void f(MediaNotificationManager manager, MediaSession session, MediaItemList layout, v0_2 callback, boolean startInForeground) {
    }
}
