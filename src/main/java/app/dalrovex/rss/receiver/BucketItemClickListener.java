package app.dalrovex.rss.receiver;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * The bucket list's item listener: opens the clicked bucket's file list in a new chooser, whose
 * result comes back through onActivityResult.
 */
public final class BucketItemClickListener implements DialogInterface.OnClickListener {
    public final MediaStoreChooserActivity target;
    public final Integer[] ids;
    public final String[] names;

    public BucketItemClickListener(MediaStoreChooserActivity target, Integer[] ids, String[] names) {
        this.target = target;
        this.ids = ids;
        this.names = names;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(this.target, MediaStoreChooserActivity.class);
        intent.putExtra("BUCKET_ID", this.ids[which].intValue());
        intent.putExtra("TITLE", this.names[which]);
        intent.putExtra("SUBTITLES", this.target.subtitles);
        this.target.startActivityForResult(intent, MediaStoreChooserActivity.REQUESTCODE);
    }
}
