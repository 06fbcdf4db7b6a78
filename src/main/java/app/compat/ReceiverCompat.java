/*
 * Wraps receiver registration and foreground-service start for callers holding a Context.
 */
package app.compat;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.media.session.b_2;

// A not-exported registration without a permission is guarded by the app's own dynamic receiver permission.
public abstract class ReceiverCompat {
    public static Intent registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter, String permissionString, Handler handler, int flags) {
        // Only a RECEIVER_NOT_EXPORTED registration with no permission of its own is redirected.
        // Any other flags, or a permission that is given, pass straight through.
        if ((flags & Context.RECEIVER_NOT_EXPORTED) != 0 && permissionString == null) {
            String dynamicPermission = context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
            // If b_2.g does not report PERMISSION_GRANTED for the package-scoped permission,
            // registration stops with a RuntimeException naming the manifest entry to add.
            if (b_2.g(context, dynamicPermission) != PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException(MiscUtils.concat3("Permission ", dynamicPermission, " is required by your application to receive broadcasts, please add it to your manifest"));
            }
            return context.registerReceiver(receiver, filter, dynamicPermission, handler, flags);
        }

        return context.registerReceiver(receiver, filter, permissionString, handler, flags);
    }

    public static ComponentName startForegroundServiceCompat(Context context, Intent intent) {
        // Returns the ComponentName that Context.startForegroundService returns; that platform
        // call needs API 26 or higher.
        return context.startForegroundService(intent);
    }
}
