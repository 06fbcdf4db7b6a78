// Stand-in for the emoji2 library's metadata loading and its callback that d_2 calls; the library is not used.
package loader;

import android.content.Context;
import android.net.Uri;
import androidx.emoji2.text.y_2;
import java.nio.MappedByteBuffer;

public class LoaderSupport {
    public static MappedByteBuffer mapFile(Context context, Uri uri) {
        return null;
    }

    public static Object readMetadata(MappedByteBuffer buffer) {
        return null;
    }

    public void onLoaded(y_2 metadataRepo) {
    }

    public void onFailed(Throwable throwable) {
    }
}
