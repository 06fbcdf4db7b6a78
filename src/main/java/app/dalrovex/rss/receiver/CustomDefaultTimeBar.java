/*
 * Time bar that keeps DefaultTimeBar's drawing but filters touches. A tap that starts more than 24
 * dp from the scrubber's right edge is swallowed, while a drag from there starts scrubbing once it
 * moves more than 6 dp. The constructor reads the private scrubberBar rectangle by reflection, and
 * onTouchEvent calls the private startScrubbing the same way. If the field cannot be read,
 * scrubberBar stays null and every event goes straight to DefaultTimeBar.
 */
package app.dalrovex.rss.receiver;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.media3.ui.DefaultTimeBar;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class CustomDefaultTimeBar extends DefaultTimeBar {
    public final Rect scrubberBar;
    public boolean dragStarted;
    public int touchDownX;

    public CustomDefaultTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0, attrs, 0);
        Rect scrubberBar = null;
        try {
            // The played part of the bar is private in DefaultTimeBar
            Field field = DefaultTimeBar.class.getDeclaredField("scrubberBar");
            field.setAccessible(true);
            // Reads the superclass's Rect reference once; later touches compare against that
            // object's current right edge.
            scrubberBar = (Rect) field.get(this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        this.scrubberBar = scrubberBar;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && scrubberBar != null) {
            this.dragStarted = false;
            int x = (int) event.getX();
            this.touchDownX = x;
            // Touches that start away from the scrubber position are swallowed
            if (Math.abs(scrubberBar.right - x) > Utils.dpToPx(24)) {
                return true;
            }
            this.dragStarted = true;
        }
        // Only reached after a swallowed DOWN, because a DOWN near the scrubber already set
        // dragStarted. So a drag from far away can still scrub, while a tap there never seeks.
        if (!this.dragStarted && event.getAction() == MotionEvent.ACTION_MOVE && scrubberBar != null) {
            // Scrubbing only starts once the finger has moved past a small slop
            if (Math.abs(((int) event.getX()) - this.touchDownX) <= Utils.dpToPx(6)) {
                return true;
            }
            this.dragStarted = true;
            try {
                Method method = DefaultTimeBar.class.getDeclaredMethod("startScrubbing", Long.TYPE);
                method.setAccessible(true);
                // DefaultTimeBar never received the swallowed DOWN, so scrubbing is started by
                // hand before this MOVE is passed to it.
                method.invoke(this, 0L);
            } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return super.onTouchEvent(event);
    }
}
