/*
 * Shows a playback queue in a RecyclerView where position 0 is the item playing now and later
 * positions are waiting. setItems replaces the whole list and rebinds every row. Binding gives row
 * 0 its own look and no controls, and wires the play, move and remove buttons of other rows to the
 * Callback, passing the current adapter position. The adapter never changes its own list on these
 * clicks. Thumbnails are downloaded on a shared background pool and posted back to the view, and
 * the view's tag stops a late download from landing on a recycled row.
 */
package app.dalrovex.rss.receiver.cast;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dalrovex.rss.receiver.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.ViewHolder> {

    /**
     * Static, so every adapter instance shares it: at most two thumbnail downloads run at once and
     * the rest wait in its queue.
     */
    private static final ExecutorService imgLoader = Executors.newFixedThreadPool(2);

    public interface Callback {
        void onRemove(int index);
        void onMoveUp(int index);
        void onMoveDown(int index);
        void onPlayItem(int index);
    }

    /**
     * Filled only by copying in setItems, so later changes to the caller's list show only after
     * the next setItems call.
     */
    private final List<QueueItem> items = new ArrayList<>();
    private final Callback callback;

    public QueueAdapter(Callback cb) {
        this.callback = cb;
    }

    public void setItems(List<QueueItem> newItems) {
        items.clear();
        items.addAll(newItems);
        // A full refresh is needed because the highlight and the arrow visibility depend on each
        // row's position, not just on its item.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_queue, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder h, int position) {
        QueueItem item = items.get(position);
        boolean isPlayingRow = (position == 0);

        h.itemView.setBackgroundColor(isPlayingRow ? 0xFF0D3D22 : 0x00000000);
        h.tvOrder.setText(isPlayingRow ? "\u25B6" : String.valueOf(position + 1));
        h.tvOrder.setTextColor(isPlayingRow ? 0xFF4ADE80 : 0xFFAAAAAA);

        // QueueItem turns a null title into an empty string, so isEmpty is enough here, and the
        // URL is shown in its place.
        String displayTitle = item.title.isEmpty() ? item.url : item.title;
        h.tvQueueTitle.setText(displayTitle);

        // Thumbnail reset
        h.ivThumbnail.setVisibility(View.GONE);
        // Cleared before any fetch so a recycled row never keeps showing the previous item's
        // picture while the new one loads.
        h.ivThumbnail.setImageBitmap(null);
        h.ivPlayIcon.setVisibility(View.VISIBLE);
        // A fetch still running for the row's earlier item shows nothing once the url differs.
        h.ivThumbnail.setTag(item.imageUrl);

        // Load the thumbnail in the background
        if (!item.imageUrl.isEmpty()) {
            loadThumbnail(h.ivThumbnail, h.ivPlayIcon, item.imageUrl);
        }

        if (!isPlayingRow) {
            h.thumbContainer.setOnClickListener(v -> {
                // The position is read at click time rather than captured at bind, since rows may
                // have shifted; an unbound holder returns -1, which p > 0 rejects.
                int p = h.getAdapterPosition();
                if (p > 0) callback.onPlayItem(p);
            });
            h.thumbContainer.setForeground(null);
        } else {
            h.thumbContainer.setOnClickListener(null);
            // Removing the listener leaves the view clickable, so clickability is switched off
            // separately.
            h.thumbContainer.setClickable(false);
        }

        if (isPlayingRow) {
            // Playing row: hide the controls
            h.btnMoveUp.setVisibility(View.GONE);
            h.btnMoveDown.setVisibility(View.GONE);
            h.btnRemove.setVisibility(View.GONE);
        } else {
            // Queued items: show move and remove controls
            h.btnMoveUp.setVisibility(position > 1 ? View.VISIBLE : View.INVISIBLE);
            h.btnMoveDown.setVisibility(position < items.size() - 1 ? View.VISIBLE : View.INVISIBLE);
            h.btnRemove.setVisibility(View.VISIBLE);

            h.btnMoveUp.setOnClickListener(v -> {
                int p = h.getAdapterPosition();
                if (p > 1) callback.onMoveUp(p);
            });
            h.btnMoveDown.setOnClickListener(v -> {
                int p = h.getAdapterPosition();
                // items.size() is read again at click time, so a list replaced since binding still
                // bounds the move.
                if (p > 0 && p < items.size() - 1) callback.onMoveDown(p);
            });
            h.btnRemove.setOnClickListener(v -> {
                int p = h.getAdapterPosition();
                if (p > 0) callback.onRemove(p);
            });
        }
    }

    private void loadThumbnail(ImageView thumb, ImageView playIcon, String url) {
        imgLoader.execute(() -> {
            try {
                HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                // Both limits are 4 s, so a stalled host ties up one of the two pool threads for a
                // bounded time.
                con.setConnectTimeout(4000);
                con.setReadTimeout(4000);
                Bitmap bmp;
                try (InputStream in = con.getInputStream()) {
                    bmp = BitmapFactory.decodeStream(in);
                }
                if (bmp != null) {
                    // post runs the update on the view's UI thread, since views must not be
                    // touched from the pool thread.
                    thumb.post(() -> {
                        // The tag holds the URL of the row's current item; if the row has been
                        // rebound to a different URL, this late bitmap is dropped.
                        if (!url.equals(thumb.getTag())) return;
                        thumb.setImageBitmap(bmp);
                        thumb.setVisibility(View.VISIBLE);
                        playIcon.setVisibility(View.GONE);
                    });
                }
            } catch (Exception e) {
                // silently ignore — play icon stays visible
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvOrder;
        final TextView tvQueueTitle;
        final FrameLayout thumbContainer;
        final ImageView ivThumbnail;
        final ImageView ivPlayIcon;
        final ImageButton btnMoveUp;
        final ImageButton btnMoveDown;
        final ImageButton btnRemove;

        public ViewHolder(View v) {
            super(v);
            tvOrder = v.findViewById(R.id.tvOrder);
            tvQueueTitle = v.findViewById(R.id.tvQueueTitle);
            thumbContainer = v.findViewById(R.id.thumbContainer);
            ivThumbnail = v.findViewById(R.id.ivThumbnail);
            ivPlayIcon = v.findViewById(R.id.ivPlayIcon);
            btnMoveUp = v.findViewById(R.id.btnMoveUp);
            btnMoveDown = v.findViewById(R.id.btnMoveDown);
            btnRemove = v.findViewById(R.id.btnQueueRemove);
        }
    }
}
