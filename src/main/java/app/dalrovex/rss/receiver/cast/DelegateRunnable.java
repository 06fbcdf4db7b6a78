/*
 * Runs one of four static entry points chosen by kind, casting the stored target and argument to
 * the types that entry point needs. StreamServer passes kind 3 so that each accepted socket is
 * served on its own thread.
 */
package app.dalrovex.rss.receiver.cast;

import android.graphics.Bitmap;

import java.net.Socket;

public final class DelegateRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public DelegateRunnable(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // If kind and the object types do not match, the cast throws ClassCastException on
                // the thread that runs this.
                CastActivity.generateQrCode((CastActivity) this.target, (String) this.arg);
                return;
            case 1:
                CastActivity.showQrCode((CastActivity) this.target, (Bitmap) this.arg);
                return;
            case 2:
                LocalProxyServer.runClientHandler((LocalProxyServer) this.target, (Socket) this.arg);
                return;
            // Every kind other than 0, 1 or 2 lands here, including the 3 that
            // StreamServer.handleClient uses.
            default:
                StreamServer.serveClient((StreamServer) this.target, (Socket) this.arg);
                return;
        }
    }
}
