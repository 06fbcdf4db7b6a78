// Stand-in for the Material library's sheet settle runnable state that d_2 updates; the library is not used.
package sheet;

public class SettleTracker {
    public boolean pending;
    public Object behavior;
    public int targetState;

    public void settle(int state) {
    }
}
