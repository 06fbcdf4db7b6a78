package app.dalrovex.rss.receiver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.dalrovex.rss.receiver.cast.PinManager;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/**
 * Not a test: runs the receiver in its host, Robolectric, for -Dreceiver.seconds (600 if not
 * given), with `mvn -q test -Dtest=ReceiverMain -Dreceiver.seconds=600`. Its name matches none of
 * surefire's test patterns, so a plain `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
// The App is created in run(), after its log has been sent to standard output.
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReceiverMain {
    // The top of the stack is the activity in front.
    private final Deque<ActivityController<?>> activities = new ArrayDeque<>();
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    private int startId;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        long runMs = Long.getLong("receiver.seconds", 600) * 1000;
        Application app = RuntimeEnvironment.getApplication();
        startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity screen = activities.peek().get();
        System.out.println("PIN: " + PinManager.getInstance().getPin());
        System.out.println("Control URL: " + ((TextView) screen.findViewById(R.id.cast_url)).getText());

        ShadowApplication host = shadowOf(app);
        long startNs = System.nanoTime();
        long doneMs = 0;
        while (doneMs < runMs) {
            Intent intent;
            while ((intent = host.getNextStartedService()) != null) startService(intent);
            while ((intent = host.getNextStartedActivity()) != null) startActivity(intent);
            destroyFinished();
            Thread.sleep(10);
            // The main looper's clock follows the real one, so delayed posts run when they are due.
            long nowMs = (System.nanoTime() - startNs) / 1_000_000;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(nowMs - doneMs));
            doneMs = nowMs;
        }
    }

    private void startActivity(Intent intent) throws ClassNotFoundException {
        ActivityController<?> below = activities.peek();
        if (below != null) below.pause();
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        activities.push(Robolectric.buildActivity(type, intent).setup());
        if (below != null) below.stop();
    }

    private void startService(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        ServiceController<?> service = services.get(name);
        // A start of a running service only delivers the command again.
        if (service == null) {
            service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            services.put(name, service);
        }
        service.withIntent(intent).startCommand(0, ++startId);
    }

    private void destroyFinished() {
        ActivityController<?> top = activities.peek();
        activities.removeIf(c -> {
            if (!c.get().isFinishing()) return false;
            c.close();
            return true;
        });
        // The activity that comes back to the front resumes.
        ActivityController<?> front = activities.peek();
        if (front != null && front != top) front.restart().resume();
    }
}
