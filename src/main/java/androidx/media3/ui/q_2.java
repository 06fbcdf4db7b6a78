package androidx.media3.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import app.dalrovex.rss.receiver.MediaStoreChooserActivity;

/**
 * A dialog item listener, chosen by kind: 1 returns the chosen file of the chooser's file list to
 * its caller.
 */
public final class q_2 implements DialogInterface.OnClickListener {
    public final MediaStoreChooserActivity target;
    public final Integer[] ids;
    public final int kind;

    public q_2(MediaStoreChooserActivity target, Integer[] ids, int kind) {
        this.target = target;
        this.ids = ids;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MediaStoreChooserActivity activity = this.target;
        // The ids come from the collection that the chooser queried.
        Intent intent = new Intent();
        intent.setData(ContentUris.withAppendedId(activity.subtitles
                ? MediaStore.Files.getContentUri("external")
                : MediaStore.Video.Media.getContentUri("external"), this.ids[which]));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
