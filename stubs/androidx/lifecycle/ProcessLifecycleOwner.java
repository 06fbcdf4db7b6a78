// Stand-in for the lifecycle-process library's owner that d_2 updates; that library is not used.
package androidx.lifecycle;

public class ProcessLifecycleOwner {
    public int f;
    public int g;
    public boolean h;
    public boolean i;
    public w_2 k;
}
