// Stand-in for media3-session's ConnectedControllersManager types that the session glue calls; media3-session is not used.
package androidx.media3.session;

import com.google.common.util.concurrent.ListenableFuture;

public final class ConnectedControllersManager {
    public interface AsyncCommand {
        ListenableFuture run();
    }
}
