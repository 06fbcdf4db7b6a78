// Stand-in for the Material library's picker selection that d_2 restores; the library is not used.
package picker;

import android.widget.ListView;

public class SelectionController {
    public ListView selectionView;
    public int selectedIndex;
}
