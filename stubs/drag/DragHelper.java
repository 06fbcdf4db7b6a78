// Stand-in for the Material side sheet's drag helper that d_2 calls; the library is not used.
package drag;

public class DragHelper {
    public boolean continueSettling() {
        return false;
    }
}
