// Stand-in for media3-session's legacy MediaSessionManager types that the session glue calls; media3-session is not used.
package androidx.media3.session.legacy;

public final class MediaSessionManager {
    public static final class RemoteUserInfo {
    }
}
