/*
 * Thin wrappers for setting accessibility traversal order and offsetting an outline vertically.
 */
package app.compat;

import android.graphics.Outline;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public abstract class ViewCompatHelper {
    public static void setTraversalAfterView(View traversalAfter, AccessibilityNodeInfo nodeInfo) {
        nodeInfo.setTraversalAfter(traversalAfter);
    }

    public static void offsetOutline(Outline outline, int y) {
        // Shifts vertically only, because the x offset is fixed at 0.
        outline.offset(0, y);
    }
}
