// Stand-in for the Material library's dropdown end icon delegate that d_2 updates; the library is not used.
package endicon;

import android.widget.AutoCompleteTextView;

public class DropdownIconDelegate {
    public AutoCompleteTextView autoCompleteView;
    public boolean popupShowing;

    public void setDropdownShown(boolean shown) {
    }
}
