// Stand-in for the fonts library's font fetch result that d_2 reads; the library is not used.
package fonts;

import android.net.Uri;

public class FontResult {
    public int resultCode;
    public Uri uri;
}
