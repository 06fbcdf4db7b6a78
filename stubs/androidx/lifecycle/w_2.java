// Stand-in for the lifecycle library's registry that d_2 sends events to; the library's own class is not used.
package androidx.lifecycle;

public class w_2 {
    public void e(n_2 event) {
    }
}
