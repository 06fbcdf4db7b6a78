/*
 * Each run() returns the static field d0_2.g, so every call yields the same future object.
 */
package androidx.media3.session;

public final class v2_2 implements ConnectedControllersManager.AsyncCommand {
    @Override
    public final com.google.common.util.concurrent.ListenableFuture run() {
        return com.google.common.util.concurrent.d0_2.g;
    }
}
