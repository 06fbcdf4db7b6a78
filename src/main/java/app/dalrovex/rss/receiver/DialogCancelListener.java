package app.dalrovex.rss.receiver;

import android.content.DialogInterface;

/**
 * Cancel listener for both chooser dialogs, chosen by kind: 0 the file list, 1 the bucket list.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final MediaStoreChooserActivity target;
    public final int kind;

    public DialogCancelListener(MediaStoreChooserActivity target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Either kind ends the chooser with no result. A file list's caller is the bucket list,
        // which shows itself again from onActivityResult.
        this.target.finish();
    }
}
