// Stand-in for the core library's typeface compat implementation that d_2 calls; the library's own class is not used.
package typeface;

import android.content.Context;
import android.graphics.Typeface;
import fonts.FontResult;

public class TypefaceSupport {
    public static final TypefaceSupport impl = new TypefaceSupport();

    public Typeface createTypeface(Context context, FontResult[] fonts, int style) {
        return null;
    }
}
