// Stand-in for the activity library's pending-task holder that d_2 runs; the library is not used.
package androidx.activity;

public class m_2 {
    public Runnable g;
}
