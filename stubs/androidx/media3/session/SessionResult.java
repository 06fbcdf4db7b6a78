// Stand-in for media3-session's SessionResult that the session glue calls; media3-session is not used.
package androidx.media3.session;

public final class SessionResult {
    public SessionResult(int resultCode) {
    }
}
