// Stand-in for the emoji2 library's font request loader that d_2 runs; the library is not used.
package androidx.emoji2.text;

import android.content.Context;
import fonts.FontResult;
import loader.LoaderSupport;

public class v_2 {
    public final Object i = new Object();
    public LoaderSupport m;
    public Context f;

    public FontResult c() {
        return null;
    }

    public void a() {
    }
}
