// Stand-in for media3-session's IMediaSession binder interface that the session glue calls; media3-session is not used.
package androidx.media3.session;

public interface IMediaSession {
}
