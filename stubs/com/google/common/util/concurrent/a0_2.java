// Stand-in for the shrunk runnable that d_2 posts while recreating an activity; guava holds no such class.
package com.google.common.util.concurrent;

public final class a0_2 implements Runnable {
    public a0_2(Object first, Object second, int kind) {
    }

    @Override
    public void run() {
    }
}
