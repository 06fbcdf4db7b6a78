// Stand-in for the core library's activity recreator members that d_2 reads; the library's own class is not used.
package androidx.core.app;

import android.os.Handler;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class h_2 {
    public static Field b;
    public static Field c;
    public static Method d;
    public static Method e;
    public static Method f;
    public static Handler g;
}
