// Stand-in for the emoji2 library's metadata repo that d_2 creates; the library is not used.
package androidx.emoji2.text;

import android.graphics.Typeface;

public class y_2 {
    public y_2(Typeface typeface, Object metadata) {
    }
}
