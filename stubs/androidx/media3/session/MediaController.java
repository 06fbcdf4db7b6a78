// Stand-in for media3-session's MediaController that the session glue calls; media3-session is not used.
package androidx.media3.session;

public class MediaController {
    public interface Listener {
    }
}
