/*
 * Static helpers that each make one platform call on layer drawables, StaticLayout.Builder, window
 * layout params, resources, runtime permissions or system services. Some of them fix one argument
 * to a constant, such as layer index 1, start offset 0, zero extra line spacing, a null theme or
 * the activity's request code.
 */
package androidx.media3.session.legacy;

import android.app.NotificationManager;
import android.content.res.Resources;
import android.graphics.drawable.LayerDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import app.dalrovex.rss.receiver.MediaStoreChooserActivity;
import app.dalrovex.rss.receiver.PlayerActivity;
import app.dalrovex.rss.receiver.cast.ReceiverService;

public abstract class b_2 {
    /**
     * Index 1 is the drawable's second layer, and only that layer is centered.
     */
    public static void n(LayerDrawable drawable) {
        drawable.setLayerGravity(1, Gravity.CENTER);
    }

    public static void o(LayerDrawable drawable, int width, int height) {
        drawable.setLayerSize(1, width, height);
    }

    public static void q(StaticLayout.Builder builder, float spacingMult) {
        builder.setLineSpacing(0.0f, spacingMult);
    }

    public static StaticLayout.Builder h(CharSequence source, int end, TextPaint paint, int layoutWidth) {
        // The start offset is fixed at 0, so the layout covers source from its first character up
        // to end.
        return StaticLayout.Builder.obtain(source, 0, end, paint, layoutWidth);
    }

    public static void r(StaticLayout.Builder builder, int maxLines) {
        builder.setMaxLines(maxLines);
    }

    public static void s(StaticLayout.Builder builder, Layout.Alignment alignment) {
        builder.setAlignment(alignment);
    }

    public static void t(StaticLayout.Builder builder, TextUtils.TruncateAt truncateAt) {
        builder.setEllipsize(truncateAt);
    }

    public static void D(StaticLayout.Builder builder, int hyphenationFrequency) {
        builder.setHyphenationFrequency(hyphenationFrequency);
    }

    public static void u(StaticLayout.Builder builder, boolean includePadding) {
        builder.setIncludePad(includePadding);
    }

    public static void v(WindowManager.LayoutParams attrs, int preferredDisplayModeId) {
        attrs.preferredDisplayModeId = preferredDisplayModeId;
    }

    public static int b(Resources resources, int id) {
        // Passing a null theme resolves the color without any theme attributes.
        return resources.getColor(id, null);
    }

    public static int e(PlayerActivity playerActivity) {
        // Returns PERMISSION_GRANTED when the permission is held.
        return playerActivity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    public static void x(MediaStoreChooserActivity mediaStoreChooserActivity, String[] requiredPermissions) {
        // The request code must match the code checked in onRequestPermissionsResult.
        mediaStoreChooserActivity.requestPermissions(requiredPermissions, MediaStoreChooserActivity.REQUESTCODE);
    }

    /**
     * Returns Object, so callers cast the result to NotificationManager.
     */
    public static Object m(ReceiverService receiverService) {
        return receiverService.getSystemService(NotificationManager.class);
    }
}
