// Stand-in for chardet4j's comparator that legacy a_2 chains with thenComparing; chardet4j is not used.
package com.sigpwned.chardet4j;

import java.util.Comparator;

public interface d_2 extends Comparator {
}
