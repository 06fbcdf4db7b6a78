package app.dalrovex.rss.receiver.cast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.compat.ReceiverCompat;
import app.dalrovex.rss.receiver.PlayerActivity;
import app.dalrovex.rss.receiver.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The idle screen and launcher: shows the device name, the PIN and the control page's URL with its
 * QR code, and opens the player when a cast arrives while it is in front.
 */
public class CastActivity extends Activity implements ReceiverService.CastListener {
    private static final int QR_SIZE = 512;

    private TextView nameView;
    private TextView pinView;
    private ImageView qrView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cast);
        nameView = findViewById(R.id.cast_name);
        pinView = findViewById(R.id.cast_pin);
        qrView = findViewById(R.id.cast_qr);

        // The service starts after this screen is created, so the name and PIN are read here first.
        DevicePrefs.init(this);
        PinManager.getInstance().init(this);
        ReceiverCompat.startForegroundServiceCompat(this, new Intent(this, ReceiverService.class));

        findViewById(R.id.cast_refresh_pin).setOnClickListener(new DelegateClickListener(this, 0));
        findViewById(R.id.cast_close).setOnClickListener(new DelegateClickListener(this, 1));
        findViewById(R.id.cast_edit_name).setOnClickListener(new DelegateClickListener(this, 2));

        nameView.setText(DevicePrefs.getDeviceName());
        pinView.setText(getString(R.string.cast_pin, PinManager.getInstance().getPin()));
        String url = "http://" + lanAddress() + ":" + CastControlServer.PORT + "/";
        ((TextView) findViewById(R.id.cast_url)).setText(url);
        // Drawing the code pixel by pixel is slow, so it is made off the UI thread.
        new Thread(new DelegateRunnable(this, url, 0), "QrCode").start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReceiverService.setCastListener(this);
    }

    @Override
    protected void onPause() {
        ReceiverService.setCastListener(null);
        super.onPause();
    }

    /** The first IPv4 address that is not loopback; 127.0.0.1 when there is no network. */
    private static String lanAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (a instanceof Inet4Address && !a.isLoopbackAddress()) return a.getHostAddress();
                }
            }
        } catch (SocketException ignored) {
        }
        return "127.0.0.1";
    }

    static void generateQrCode(CastActivity activity, String url) {
        Bitmap bitmap = QRCodeHelper.generateQRCode(url, QR_SIZE);
        activity.runOnUiThread(new DelegateRunnable(activity, bitmap, 1));
    }

    static void showQrCode(CastActivity activity, Bitmap bitmap) {
        activity.qrView.setImageBitmap(bitmap);
    }

    static void onRefreshPinClick(CastActivity activity, View view) {
        activity.pinView.setText(activity.getString(R.string.cast_pin,
                PinManager.getInstance().refreshPin()));
    }

    static void onCloseClick(CastActivity activity, View view) {
        // Only the screen ends; the service and its notification stay.
        activity.finish();
    }

    static void onEditNameClick(CastActivity activity, View view) {
        EditText input = new EditText(activity);
        input.setText(DevicePrefs.getDeviceName());
        new AlertDialog.Builder(activity)
                .setTitle(R.string.cast_edit_name)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String name = input.getText().toString().trim();
                    // An empty name is refused and the old one stays.
                    if (name.isEmpty()) return;
                    DevicePrefs.setDeviceName(name);
                    activity.nameView.setText(name);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void openPlayer(String url, String title) {
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (title != null && !title.isEmpty()) {
            intent.putExtra("title", title);
        }
        startActivity(intent);
    }

    // ─── ReceiverService.CastListener ───

    @Override
    public void onCastUrl(String url, String title, String image, Map<String, String> headers) {
        openPlayer(url, title);
    }

    @Override
    public void onCastQueue(List<QueueItem> items) {
        // The service appends to its queue, whose head is what the player plays first.
        ReceiverService service = ReceiverService.getInstance();
        List<QueueItem> queue = service != null ? service.getQueue() : items;
        if (!queue.isEmpty()) openPlayer(queue.get(0).url, queue.get(0).title);
    }

    @Override
    public void onCastStream(String localUrl) {
        openPlayer(localUrl, null);
    }

    // Nothing plays on this screen, so the player commands have nothing to act on.
    @Override
    public void onCastStop() {}

    @Override
    public void onCastPlay() {}

    @Override
    public void onCastPause() {}

    @Override
    public void onCastSeek(long posMs) {}

    @Override
    public void onCastSetVolume(int volume) {}

    @Override
    public void onCastSetSpeed(float speed) {}
}
