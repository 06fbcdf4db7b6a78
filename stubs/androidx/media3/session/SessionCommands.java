// Stand-in for media3-session's SessionCommands that the session glue calls; media3-session is not used.
package androidx.media3.session;

public final class SessionCommands {
}
