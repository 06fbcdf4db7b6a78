package android.support.v4.media.session;

import android.content.Context;
import android.os.Process;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public abstract class b_2 {
    // Whether this process holds the permission: PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
    public static int g(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    // A future that is already done with the value.
    public static ListenableFuture O(Object value) {
        return Futures.immediateFuture(value);
    }
}
