// Stand-in for the library helper that MiscUtils.closeResource uses to shut an executor down.
package util;

import java.util.concurrent.ExecutorService;

public final class ExecutorUtils {
    public static void shutdown(ExecutorService executor) {
        executor.shutdown();
    }
}
