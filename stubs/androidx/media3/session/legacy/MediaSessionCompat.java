// Stand-in for media3-session's legacy MediaSessionCompat types that the session glue calls; media3-session is not used.
package androidx.media3.session.legacy;

public final class MediaSessionCompat {
    public static final class Token {
    }
}
