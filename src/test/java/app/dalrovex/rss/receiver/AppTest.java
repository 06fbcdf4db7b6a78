/*
 * Robolectric tests of app-wide start-up and compatibility helpers. The first test restarts the
 * App with a Sentry DSN that points at a local socket, captures the envelopes the Sentry transport
 * posts there, and checks the app_load event's message, tags and device contexts. The second
 * checks that ReceiverCompat keeps each receiver's export flag, and that a not-exported receiver
 * needs the app's own permission before it registers and receives. The third checks that
 * MiscUtils.closeResource closes a cursor.
 */
package app.dalrovex.rss.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.MatrixCursor;
import android.os.Looper;

import app.compat.MiscUtils;
import app.compat.ReceiverCompat;

import io.sentry.Sentry;
import io.sentry.android.core.ContextUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static final String PERMISSION = "app.dalrovex.rss.receiver.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";

    @Test
    public void appStartReportsAppLoadToTheManifestDsn() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // The shipped manifest's DSN is empty, so the start left Sentry off and sent nothing.
        assertFalse(Sentry.isEnabled());

        // Port 0 picks a free port on the loopback address, so the DSN below can name it and only
        // this machine can reach it.
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString("io.sentry.dsn", "http://key@127.0.0.1:" + server.getLocalPort() + "/1");
            // Sentry keeps the application info it read at the first start; let it read it again.
            Method reset = ContextUtils.class.getDeclaredMethod("resetInstance");
            reset.setAccessible(true);
            reset.invoke(null);
            // Start-up runs again after the reset, now with a DSN, so Sentry is initialised and
            // sends the app_load event; a reset after this call would come too late.
            app.onCreate();

            // accept() gives up with a SocketTimeoutException after 20 seconds, so the test fails
            // instead of hanging when no envelope arrives.
            server.setSoTimeout(20000);
            JSONObject event = null;
            // Each connection carries one envelope; any envelope without a line holding both
            // app_load and contexts is read, answered and skipped until the event comes.
            while (event == null) {
                for (String line : receiveEnvelope(server).split("\n")) {
                    if (line.contains("\"app_load\"") && line.contains("\"contexts\"")) event = new JSONObject(line);
                }
            }
            assertEquals("app_load", event.getJSONObject("message").getString("message"));
            assertEquals("info", event.getString("level"));
            assertEquals("true", event.getJSONObject("tags").getString("app_load"));
            assertEquals("1.0.6", event.getString("release"));
            JSONObject contexts = event.getJSONObject("contexts");
            assertEquals("Android", contexts.getJSONObject("os").getString("name"));
            assertTrue(contexts.getJSONObject("device").has("model"));
            assertTrue(contexts.getJSONObject("app").getLong("app_memory") > 0);
            // The event's start_time must match the start date that the App recorded itself.
            assertEquals(app.startDate.toString(), contexts.getJSONObject("app").getString("start_time"));
            assertTrue(contexts.getJSONObject("culture").has("locale"));
        } finally {
            Sentry.close();
        }
    }

    /** Answers one request of Sentry's transport and returns its envelope, unzipped. */
    private static String receiveEnvelope(ServerSocket server) throws Exception {
        try (Socket socket = server.accept()) {
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) head.write(in.read());
            int length = 0;
            for (String line : head.toString(StandardCharsets.ISO_8859_1).split("\r\n")) {
                // 15 is the length of "content-length:", so the rest of the line is the value; the
                // match ignores case because header names may arrive in any case.
                if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
            }
            byte[] body = in.readNBytes(length);
            // An empty 200 reply with Connection: close answers the transport's request before the
            // socket is closed.
            socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            // The body is gzip-compressed, so it is inflated and decoded as UTF-8 to give the
            // envelope's newline-separated lines.
            return new String(new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @After
    public void tearDown() {
        // Clears the flag that the receiver test sets, so later tests in the same JVM run without
        // export-flag validation.
        System.clearProperty("robolectric.validateReceiverExportFlags");
    }

    @Test
    public void receiversKeepTheirExportFlagAndNotExportedOnesNeedTheAppsOwnPermission() {
        // Android 14 refuses an app targeting it a receiver registered without an export flag.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        Context context = RuntimeEnvironment.getApplication();
        List<String> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter("app.dalrovex.rss.receiver.TEST");
        try {
            // Without the permission the not-exported registration throws, and its message names
            // PERMISSION.
            ReceiverCompat.registerReceiverCompat(context, receiver, filter, null, null, Context.RECEIVER_NOT_EXPORTED);
            fail("registered without holding the permission");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains(PERMISSION));
        }

        // Installing the app grants it the signature permission that its manifest declares.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        ReceiverCompat.registerReceiverCompat(context, receiver, filter, null, null, Context.RECEIVER_NOT_EXPORTED);
        // Sent with PERMISSION as the required receiver permission, so only receivers holding it
        // get the broadcast.
        context.sendBroadcast(new Intent("app.dalrovex.rss.receiver.TEST"), PERMISSION);
        // Broadcasts are delivered through the main looper, so it is run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("app.dalrovex.rss.receiver.TEST"), received);

        // The same receiver, now exported, gets a broadcast sent with no permission, and its
        // action is appended after the first one.
        ReceiverCompat.registerReceiverCompat(context, receiver, new IntentFilter("app.dalrovex.rss.receiver.OPEN"), null, null, Context.RECEIVER_EXPORTED);
        context.sendBroadcast(new Intent("app.dalrovex.rss.receiver.OPEN"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("app.dalrovex.rss.receiver.TEST", "app.dalrovex.rss.receiver.OPEN"), received);
    }

    @Test
    public void closeResourceClosesTheCursor() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
        MiscUtils.closeResource(cursor);
        assertTrue(cursor.isClosed());
    }
}
