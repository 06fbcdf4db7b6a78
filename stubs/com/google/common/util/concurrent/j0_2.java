// Stand-in for a shrunk guava executor wrapper that legacy a_2 shuts down; the served guava has no such name.
package com.google.common.util.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;

// A ForkJoinPool, since a_2 compares it with ForkJoinPool.commonPool().
public class j0_2 extends ForkJoinPool {
    public ExecutorService f;
}
