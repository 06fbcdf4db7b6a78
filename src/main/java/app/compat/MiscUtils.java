/*
 * Static helpers with no shared state. Most build strings by concatenation for log and message
 * text; the others log warnings, write a map value through a Sentry ObjectWriter, release a
 * resource according to its runtime type, and combine a hash. Each method stands alone, and no
 * call order is needed.
 */
package app.compat;

import android.content.ContentProviderClient;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.drm.DrmManagerClient;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;

import androidx.media3.common.util.Log;
import androidx.recyclerview.widget.RecyclerView;

import model.Entry;

import util.ExecutorUtils;

import io.sentry.ILogger;
import io.sentry.ObjectWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public abstract class MiscUtils {
    /**
     * The resource id is appended in decimal. For example, "missing " with 5 logs "missing 5".
     */
    public static void logWarning(String message, int resource, String tag) {
        Log.w(tag, message + resource);
    }

    public static void logWarningStrings(String prefix, String message, String tag) {
        Log.w(tag, prefix + message);
    }

    /**
     * Writes the name before the value, the order the writer pairs them in. A key absent from the
     * map passes null as the value.
     */
    public static void writeMapValue(Map map, String key, ObjectWriter writer, String name, ILogger logger) throws IOException {
        Object value = map.get(key);
        writer.name(name);
        writer.value(logger, value);
    }

    // Releases the resource with whichever close/release method its type offers.
    public static void closeResource(Cursor resource) {
        if (resource instanceof AutoCloseable) {
            resource.close();
            return;
        }
        if (resource instanceof ExecutorService) {
            ExecutorUtils.shutdown((ExecutorService) resource);
            return;
        }
        if (resource instanceof TypedArray) {
            ((TypedArray) resource).recycle();
        } else if (resource instanceof MediaMetadataRetriever) {
            try { ((MediaMetadataRetriever) resource).release(); } catch (IOException ignored) {}
        } else if ((Object) resource instanceof MediaDrm) {
            ((MediaDrm) (Object) resource).release();
        } else if (resource instanceof DrmManagerClient) {
            ((DrmManagerClient) resource).release();
        } else if (resource instanceof ContentProviderClient) {
            ((ContentProviderClient) resource).release();
        } else {
            // A null resource also lands here, because instanceof is false for null.
            throw new IllegalArgumentException();
        }
    }

    public static String joinStrings(String a, String b) {
        return a + b;
    }

    /**
     * Mutates the caller's builder by appending the view's toString(), then returns the builder's
     * whole contents.
     */
    public static String appendViewValue(RecyclerView view, StringBuilder builder) {
        builder.append(view.toString());
        return builder.toString();
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    /**
     * If both keys are equal, the second put replaces the first, leaving one entry holding
     * secondValue.
     */
    public static void putTwoEntries(int firstValue, HashMap map, String firstKey, int secondValue, String secondKey) {
        // Both ints are autoboxed to Integer before they go into the raw map.
        map.put(firstKey, firstValue);
        map.put(secondKey, secondValue);
    }

    /**
     * Adds the string's hash to firstHash and multiplies, with int overflow wrapping. For example,
     * "a" (hash 97) with 3 and 31 gives (97 + 3) × 31 = 3100. A null secondInfo throws
     * NullPointerException.
     */
    public static int combineHash(int firstHash, int multiplier, String secondInfo) {
        return (secondInfo.hashCode() + firstHash) * multiplier;
    }

    /**
     * For example, ("w=", 5, "px") gives "w=5px".
     */
    public static String concatWithInt(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }

    public static String appendInt(int value, String prefix) {
        return prefix + value;
    }

    /**
     * Uses the entry's toString(), or "null" when the entry is null.
     */
    public static String appendObject(Entry object, String prefix) {
        return prefix + object;
    }

    /**
     * Mutates builder, appending prefix then suffix, and returns everything the builder now holds,
     * including earlier contents.
     */
    public static String appendStrings(StringBuilder builder, String prefix, String suffix) {
        builder.append(prefix);
        builder.append(suffix);
        return builder.toString();
    }

    public static String concatLong(String prefix, long value) {
        return prefix + value;
    }

    /**
     * For example, ("", 3, "x", 4) gives "3x4".
     */
    public static String concatTwoInts(String prefix, int first, String second, int third) {
        return prefix + first + second + third;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat3(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Mutates the passed builder, writing value in decimal before text.
     */
    public static String appendLongAndString(StringBuilder builder, long value, String text) {
        builder.append(value);
        builder.append(text);
        return builder.toString();
    }

    /**
     * A null text is appended as "null" rather than throwing.
     */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }

    /**
     * new StringBuilder(String) throws on null while append(null) adds "null", so prefix must not
     * be null but suffix may be.
     */
    public static StringBuilder newBuilderWithInt(String prefix, int value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }
}
