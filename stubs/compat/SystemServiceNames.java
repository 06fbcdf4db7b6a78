// Stand-in for the core library's class-to-service-name table that d_2 reads below API 23; the library's own class is not used.
package compat;

import java.util.HashMap;

public class SystemServiceNames {
    public static final HashMap<Class<?>, String> byClass = new HashMap<>();
}
