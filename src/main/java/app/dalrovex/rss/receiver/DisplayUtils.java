package app.dalrovex.rss.receiver;

import android.app.Activity;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class DisplayUtils {
    /**
     * Writes the stream to the app's cache, in a file named after the URI's last path segment.
     * Returns that file's URI, or null when writing fails.
     */
    public static Uri saveStream(Activity activity, Uri uri, InputStream stream) {
        File file = new File(activity.getCacheDir(), uri.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            return null;
        }
    }
}
