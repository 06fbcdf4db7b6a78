/*
 * Application entry point. It records the process start time, starts Sentry error reporting with a
 * configuration callback, and schedules a repeating task on its own single-thread executor.
 */
package app.dalrovex.rss.receiver;

import android.app.Application;

import io.sentry.android.core.SentryAndroid;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class App extends Application {
    public static final int INITIAL_STATE = 0;
    public Date startDate;

    @Override
    public final void onCreate() {
        super.onCreate();
        this.startDate = new Date();
        SentryAndroid.init(this, new androidx.media3.common.e_2(27));
        // The first run starts at once and then every ten minutes. If one run throws,
        // scheduleAtFixedRate stops all later runs.
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(new androidx.activity.d_2(9, this), 0L, 10L, TimeUnit.MINUTES);
    }
}
