/*
 * Runs one of seven static entry points chosen by kind, casting the single argument to the type
 * each one expects. StreamServer.start passes kind 6 so its daemon thread runs the accept loop.
 * Kinds 2 to 5 reach ReceiverService's static dispatch methods, which forward to its static
 * listeners.
 */
package app.dalrovex.rss.receiver.cast;

import java.util.ArrayList;
import java.util.List;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object arg;

    public DispatchRunnable(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                CastControlServer.runBroadcast((CastControlServer) this.arg);
                return;
            case 1:
                LocalProxyServer.startAcceptLoop((LocalProxyServer) this.arg);
                return;
            case 2:
                ReceiverService.dispatchSkipToItem((QueueItem) this.arg);
                return;
            case 3:
                // The raw ArrayList cast is unchecked, so a list with the wrong element type only
                // fails when a listener reads an item.
                ReceiverService.dispatchQueueChanged((ArrayList) this.arg);
                return;
            case 4:
                ReceiverService.dispatchCastQueue((List) this.arg);
                return;
            case 5:
                ReceiverService.dispatchStreamStarted((ReceiverService) this.arg);
                return;
            // Kind 6 and any unlisted value reach here, so a wrong code starts a stream server
            // loop instead of failing.
            default:
                StreamServer.runServer((StreamServer) this.arg);
                return;
        }
    }
}
