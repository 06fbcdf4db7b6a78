package app.dalrovex.rss.receiver.cast;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * The six-digit PIN shown on the TV that senders must present. Saved in shared preferences, so it
 * survives a restart until it is renewed.
 */
public class PinManager {
    private static final String PREFS = "pin_prefs";
    private static final String KEY_PIN = "pin";

    private static final PinManager INSTANCE = new PinManager();

    private final SecureRandom random = new SecureRandom();
    private SharedPreferences prefs;
    // Read by the server threads, written on the main thread.
    private volatile String pin;

    public static PinManager getInstance() { return INSTANCE; }

    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        pin = prefs.getString(KEY_PIN, null);
        if (pin == null) refreshPin();
    }

    public boolean validatePin(String candidate) {
        return candidate != null && !candidate.isEmpty() && candidate.equals(pin);
    }

    public String getPin() { return pin; }

    public String refreshPin() {
        // Zero-padded, so every PIN has six digits.
        pin = String.format(Locale.US, "%06d", random.nextInt(1_000_000));
        prefs.edit().putString(KEY_PIN, pin).apply();
        return pin;
    }
}
