// Stand-in for the Material library's text input layout that d_2 reads; the library is not used.
package com.google.android.material.textfield;

import android.view.View;

public class TextInputLayout {
    public View i;
}
