// Stand-in for media3-session's legacy MediaBrowserServiceCompat types that the session glue calls; media3-session is not used.
package androidx.media3.session.legacy;

public class MediaBrowserServiceCompat {
    public static class Result {
    }
}
