/*
 * Each get() calls SimpleBitmapLoader.c() anew and returns its result.
 */
package androidx.media3.session;

public final class g3_2 implements q2.l_2 {
    @Override
    public final Object get() {
        return SimpleBitmapLoader.c();
    }
}
