// Stand-in for media3-session's legacy MediaDescriptionCompat that the session glue calls; media3-session is not used.
package androidx.media3.session.legacy;

public final class MediaDescriptionCompat {
}
