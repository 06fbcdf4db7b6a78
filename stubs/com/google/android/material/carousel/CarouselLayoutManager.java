// Stand-in for the Material library's carousel layout manager that d_2 calls; the library is not used.
package com.google.android.material.carousel;

public class CarouselLayoutManager {
    public void o0() {
    }
}
