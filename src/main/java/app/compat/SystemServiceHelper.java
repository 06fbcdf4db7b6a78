/*
 * Static pass-throughs that ask the given context for a system service, or its name, by class; the
 * name is null for an unsupported class.
 */
package app.compat;

import android.content.Context;

public abstract class SystemServiceHelper {
    public static <T> T getSystemService(Context context, Class<T> serviceClass) {
        return context.getSystemService(serviceClass);
    }

    public static String getSystemServiceName(Context context, Class<?> serviceClass) {
        return context.getSystemServiceName(serviceClass);
    }
}
