// Stand-in for the Material library's side sheet behaviour that d_2 calls; the library is not used.
package com.google.android.material.sidesheet;

import drag.DragHelper;

public class SideSheetBehavior {
    public int h;
    public DragHelper i;

    public void r(int state) {
    }
}
