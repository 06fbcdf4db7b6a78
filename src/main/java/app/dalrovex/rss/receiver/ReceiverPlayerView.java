package app.dalrovex.rss.receiver;

import android.content.Context;
import android.util.AttributeSet;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

/**
 * The player's view. A player error is shown as a custom message for a while; errorTime marks
 * when it was shown, and is -1 while none is.
 */
public class ReceiverPlayerView extends PlayerView {
    public long errorTime = -1L;

    public ReceiverPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds the player again, so buffering, error and controls show its current state once the
     * error message is cleared.
     */
    public void refresh() {
        Player player = getPlayer();
        setPlayer(null);
        setPlayer(player);
    }
}
