// Stand-in for a shrunk guava future that the session glue passes around; the served guava has no such name.
package com.google.common.util.concurrent;

public final class n0_2 {
}
