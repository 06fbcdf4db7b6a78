/*
 * Static bodies that take the listener and controller explicitly. Seven of them do nothing, and
 * the two that return a future pass a SessionResult built with code -6 to b_2.O. No state is kept,
 * so each call is independent and ignores all its arguments.
 */
package androidx.media3.session;

import android.app.PendingIntent;
import android.os.Bundle;
import android.support.v4.media.session.b_2;

import java.util.List;

// Default bodies for MediaController.Listener callbacks.
public abstract class n_2 {
    public static void a(MediaController.Listener listener, MediaController mediaController, SessionCommands sessionCommands) {
    }

    public static com.google.common.util.concurrent.ListenableFuture b(MediaController.Listener listener, MediaController mediaController, SessionCommand sessionCommand, Bundle bundle) {
        // The command and bundle are ignored; the result code does not depend on any argument.
        return b_2.O(new SessionResult(-6));
    }

    public static void c(MediaController.Listener listener, MediaController mediaController, List list) {
    }

    public static void d(MediaController.Listener listener, MediaController mediaController) {
    }

    public static void e(MediaController.Listener listener, MediaController mediaController, SessionError sessionError) {
    }

    public static void f(MediaController.Listener listener, MediaController mediaController, Bundle bundle) {
    }

    public static void g(MediaController.Listener listener, MediaController mediaController, List list) {
    }

    public static void h(MediaController.Listener listener, MediaController mediaController, PendingIntent pendingIntent) {
    }

    /**
     * Gives the same fixed result as b, whatever list is passed.
     */
    public static com.google.common.util.concurrent.ListenableFuture i(MediaController.Listener listener, MediaController mediaController, List list) {
        return b_2.O(new SessionResult(-6));
    }
}
