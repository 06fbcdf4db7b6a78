package app.dalrovex.rss.receiver;

import android.content.DialogInterface;

/**
 * Cancel listener for both chooser dialogs, chosen by kind: 0 the file list, 1 the bucket list.
 */
public final /* synthetic */ class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final /* synthetic */ MediaStoreChooserActivity target;
    public final /* synthetic */ int kind;

    public DialogCancelListener(MediaStoreChooserActivity target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (this.kind) {
            // Either kind ends the chooser with no result. A file list's caller is the bucket
            // list, which shows itself again from onActivityResult.
            default:
                this.target.finish();
                return;
        }
    }
}
