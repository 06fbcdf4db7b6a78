// Stand-in for the core library's recreate-check lifecycle callbacks that d_2 registers; the library's own class is not used.
package androidx.core.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class g implements Application.ActivityLifecycleCallbacks {
    public g(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
