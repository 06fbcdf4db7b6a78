// Stand-in for the activity library's internal task that d_2 calls; the library is not used.
package androidx.activity;

public class o_2 {
    public static void a(o_2 task) {
    }
}
