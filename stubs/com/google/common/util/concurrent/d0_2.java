// Stand-in for a shrunk guava immediate future whose shared instance g the session glue returns; the served guava has no such name.
package com.google.common.util.concurrent;

public final class d0_2 {
    public static final ListenableFuture g = Futures.immediateVoidFuture();
}
