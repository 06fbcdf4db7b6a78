/*
 * Sends a view click to one of three CastActivity handlers, chosen by the kind code fixed at
 * construction. Each handler gets the activity and the clicked view.
 */
package app.dalrovex.rss.receiver.cast;

import android.view.View;

public final class DelegateClickListener implements View.OnClickListener {
    public final int kind;
    public final CastActivity target;

    public DelegateClickListener(CastActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                CastActivity.onRefreshPinClick(this.target, view);
                return;
            case 1:
                CastActivity.onCloseClick(this.target, view);
                return;
            // Any kind other than 0 or 1 ends up here, so an unexpected code opens the name editor
            // instead of failing.
            default:
                CastActivity.onEditNameClick(this.target, view);
                return;
        }
    }
}
