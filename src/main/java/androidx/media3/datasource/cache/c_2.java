package androidx.media3.datasource.cache;

import java.util.Comparator;
import java.util.Map;

/**
 * A comparator chosen by kind: 3 orders the chooser's id-to-name entries by name, ignoring case.
 */
public final class c_2 implements Comparator {
    public final int kind;

    public c_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        return ((String) ((Map.Entry) a).getValue()).compareToIgnoreCase((String) ((Map.Entry) b).getValue());
    }
}
