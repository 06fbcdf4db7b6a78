// Stand-in for media3-session's SimpleBitmapLoader internals that the session glue calls; media3-session is not used.
package androidx.media3.session;

public final class SimpleBitmapLoader {
    public static Object c() {
        return null;
    }
}
