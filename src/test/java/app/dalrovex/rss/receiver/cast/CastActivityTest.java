/*
 * Robolectric tests of the cast screen and its link to ReceiverService. The launcher intent must
 * open CastActivity. The screen shows the device name, the PIN and the control URL, with a QR code
 * that decodes back to that URL, and it starts the service itself. Other tests cover the PIN
 * refresh button, renaming through a dialog, and casts over HTTP or the stream port that open
 * PlayerActivity. Tests that need the servers create ReceiverService through launchWithServers,
 * and stopServers destroys it after each test so ports 3010 to 3012 can be bound again. Async
 * results are polled with await, which idles the main looper between tries.
 */
package app.dalrovex.rss.receiver.cast;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.dalrovex.rss.receiver.PlayerActivity;
import app.dalrovex.rss.receiver.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CastActivityTest {
    /**
     * Set only by launchWithServers; stays null in tests that launch the screen alone.
     */
    private ServiceController<ReceiverService> service;

    @After
    public void stopServers() {
        // Frees ports 3010 to 3012 for the next test.
        if (service != null) service.destroy();
    }

    private static ActivityController<CastActivity> launch() {
        // Resolves the package's launcher intent, so the manifest itself must name CastActivity as
        // the launcher.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("app.dalrovex.rss.receiver");
        assertEquals(CastActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through creation to a resumed, visible state.
        return Robolectric.buildActivity(CastActivity.class, intent).setup();
    }

    /**
     * The screen is launched first, then the service is created (not given a start command), so
     * the control and stream servers answer.
     */
    private ActivityController<CastActivity> launchWithServers() {
        ActivityController<CastActivity> controller = launch();
        service = Robolectric.buildService(ReceiverService.class).create();
        return controller;
    }

    /**
     * Polls up to 200 times, 50 ms apart, for about 10 seconds in all. Each round idles the main
     * looper so posted work runs, and the first non-null value is returned. A null result means
     * not ready yet.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) return v;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private static String text(CastActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsNamePinUrlAndItsQrCode() throws Exception {
        CastActivity activity = launch().get();
        assertEquals(DevicePrefs.getDeviceName(), text(activity, R.id.cast_name));
        assertEquals(activity.getString(R.string.cast_pin, PinManager.getInstance().getPin()),
                text(activity, R.id.cast_pin));
        String url = text(activity, R.id.cast_url);
        // A dotted IPv4 address on port 3010, the control server's port.
        assertTrue(url, url.matches("http://\\d+\\.\\d+\\.\\d+\\.\\d+:3010/"));
        ImageView qr = activity.findViewById(R.id.cast_qr);
        // The QR image may be set after setup, so the test waits for a drawable before reading its
        // bitmap.
        Bitmap bitmap = await(() -> qr.getDrawable() == null ? null
                : ((BitmapDrawable) qr.getDrawable()).getBitmap());
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The bitmap's pixels are decoded with ZXing; the QR payload must equal the URL shown as
        // text.
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        assertEquals(url, new QRCodeReader().decode(binary).getText());
        // The service is started from the screen itself.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(ReceiverService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void newPinIsShownAndOnlyItOpensPing() throws Exception {
        CastActivity activity = launchWithServers().get();
        String old = PinManager.getInstance().getPin();
        activity.findViewById(R.id.cast_refresh_pin).performClick();
        String pin = PinManager.getInstance().getPin();
        // A refresh must produce a different PIN, and the label must show the new one.
        assertNotEquals(old, pin);
        assertEquals(activity.getString(R.string.cast_pin, pin), text(activity, R.id.cast_pin));
        // The server checks the current PIN, so the old one is now rejected with 401 and only the
        // new one gets a pong.
        assertTrue(ReceiverServiceTest.http("POST /ping", old, "").startsWith("401 "));
        assertEquals("200 pong", ReceiverServiceTest.http("POST /ping", pin, ""));
    }

    /**
     * Clicks edit, types into the latest alert dialog's text field and confirms, then idles the
     * main looper so the update is applied.
     */
    private static void rename(CastActivity activity, String name) {
        activity.findViewById(R.id.cast_edit_name).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editedNameIsShownAndServedAndAnEmptyOneIsRefused() throws Exception {
        CastActivity activity = launchWithServers().get();
        rename(activity, "Den TV");
        assertEquals("Den TV", text(activity, R.id.cast_name));
        // The control page served on 3010 must carry the new name.
        String page = ReceiverServiceTest.http("GET /", null, null);
        assertTrue(page.contains("Den TV"));
        // A whitespace-only name is refused, and both the label and the stored name keep the
        // previous value.
        rename(activity, "  ");
        assertEquals("Den TV", text(activity, R.id.cast_name));
        assertEquals("Den TV", DevicePrefs.getDeviceName());
    }

    private static Intent nextPlayer(CastActivity activity) throws InterruptedException {
        // Robolectric hands each started intent back once, so each call returns the next
        // PlayerActivity launch.
        Intent intent = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void castStreamAndQueueOpenThePlayer() throws Exception {
        CastActivity activity = launchWithServers().get();
        String pin = PinManager.getInstance().getPin();
        assertTrue(ReceiverServiceTest.http("POST /cast", pin,
                "{\"url\":\"http://localhost/a.mp4\",\"title\":\"A\"}").startsWith("200 "));
        Intent cast = nextPlayer(activity);
        // The cast URL becomes the intent's data and the JSON title the "title" extra.
        assertEquals("http://localhost/a.mp4", cast.getDataString());
        assertEquals("A", cast.getStringExtra("title"));

        // Nothing reports playing here, so A stays the queue's head and the player opens it.
        assertTrue(ReceiverServiceTest.http("POST /cast", pin,
                "{\"queue\":[{\"url\":\"http://localhost/b.mp4\"}]}").startsWith("200 "));
        assertEquals("http://localhost/a.mp4", nextPlayer(activity).getDataString());

        // StreamServer binds on its own thread, so the first connects may be refused.
        try (Socket s = await(() -> {
            try {
                // A refused connect returns null, which makes await try again.
                return new Socket("127.0.0.1", 3011);
            } catch (IOException e) {
                return null;
            }
        })) {
            OutputStream out = s.getOutputStream();
            // Handshake line with the current PIN, then payload bytes. A correct handshake opens
            // the player on the local proxy's stream URL.
            out.write(("RSSRECEIVER/1.0 PIN=" + pin + "\nbytes").getBytes(UTF_8));
            out.flush();
            assertEquals(new LocalProxyServer().getStreamUrl(), nextPlayer(activity).getDataString());
        }
    }

    @Test
    public void closeEndsTheScreenAndTheServersKeepAnswering() throws Exception {
        ActivityController<CastActivity> controller = launchWithServers();
        // The close button finishes the activity; controller.close() then ends it, leaving only
        // the service.
        controller.get().findViewById(R.id.cast_close).performClick();
        assertTrue(controller.get().isFinishing());
        controller.close();
        // A bare URL body is accepted as a cast just like JSON.
        assertTrue(ReceiverServiceTest.http("POST /cast", PinManager.getInstance().getPin(),
                "http://localhost/a.mp4").startsWith("200 "));
        // The screen no longer listens, so the service opens the player itself, in a new task.
        Intent player = nextPlayer(controller.get());
        // A launch from a service context, not an activity, needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((player.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
