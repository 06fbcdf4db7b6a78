// Stand-in for the Material library's time picker internal that d_2 calls; the library is not used.
package com.google.android.material.timepicker;

public class e_2 {
    public void f() {
    }
}
