// Stand-in for the lifecycle library's event enum that d_2 sends; the library's own class is not used.
package androidx.lifecycle;

public enum n_2 {
    ON_PAUSE,
    ON_STOP
}
