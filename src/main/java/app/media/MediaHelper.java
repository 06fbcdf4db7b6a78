/*
 * Static wrappers that each delegate to a single platform call: OpenGL ES 3.0 pixel readback, the
 * display locale, MediaCodec encryption patterns, the compact-view actions of a media notification
 * style, and unwrapping an Optional.
 */
package app.media;

import android.app.Notification;
import android.media.MediaCodec;
import android.opengl.GLES30;

import java.util.Locale;
import java.util.Optional;

public abstract class MediaHelper {
    // Reads into the bound pixel pack buffer at offset 0.
    public static void readPixelsRgba(int w, int h) {
        // The final 0 is a byte offset into the bound pixel pack buffer. That buffer needs w × h ×
        // 4 bytes; for example, 640×480 needs 1,228,800 bytes.
        GLES30.glReadPixels(0, 0, w, h, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, 0);
    }

    public static Locale getDisplayLocale() {
        // Uses the DISPLAY category, which can differ from the plain default locale.
        return Locale.getDefault(Locale.Category.DISPLAY);
    }

    public static MediaCodec.CryptoInfo.Pattern createCryptoPattern(int blocksToEncrypt, int blocksToSkip) {
        return new MediaCodec.CryptoInfo.Pattern(blocksToEncrypt, blocksToSkip);
    }

    public static MediaCodec.CryptoInfo.Pattern emptyCryptoPattern() {
        return new MediaCodec.CryptoInfo.Pattern(/* blocksToEncrypt= */ 0, /* blocksToSkip= */ 0);
    }

    public static void setCompactActionIndices(Notification.DecoratedMediaCustomViewStyle mediaStyle, int[] compactViewActionIndices) {
        // The indices refer to the notification's actions, in the order they were added.
        mediaStyle.setShowActionsInCompactView(compactViewActionIndices);
    }

    public static void noOp() {}

    public static Object getOptionalOrNull(Optional<?> opt) {
        // Returns null for an empty Optional.
        return opt.orElse(null);
    }
}
