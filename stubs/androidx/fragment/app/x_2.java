// Stand-in for the fragment library's menu host that d_2 calls; the library is not used.
package androidx.fragment.app;

public class x_2 {
    public void invalidateMenu() {
    }
}
