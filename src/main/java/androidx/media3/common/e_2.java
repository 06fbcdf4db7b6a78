package androidx.media3.common;

import io.sentry.EventProcessor;
import io.sentry.Hint;
import io.sentry.Sentry;
import io.sentry.SentryEvent;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.protocol.App;

import java.util.Map;

/**
 * Sentry's options for App (kind 27). The DSN itself is the manifest's io.sentry.dsn meta-data,
 * which Sentry reads before this runs; an empty one sends nothing.
 */
public final class e_2 implements Sentry.OptionsConfiguration<SentryAndroidOptions>, EventProcessor {
    public final int kind;

    public e_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final void configure(SentryAndroidOptions options) {
        options.addEventProcessor(this);
    }

    /**
     * App's app_load report puts its "app" context as a plain map. Sentry's Android processor
     * (order 8000) replaces any "app" context that is not its App, so this runs first and carries
     * the map's entries into an App.
     */
    @Override
    public final SentryEvent process(SentryEvent event, Hint hint) {
        Object appContext = event.getContexts().get("app");
        if (appContext instanceof Map) {
            App app = new App();
            app.setUnknown((Map<String, Object>) appContext);
            event.getContexts().setApp(app);
        }
        return event;
    }

    @Override
    public final Long getOrder() {
        return 0L;
    }
}
