// Stand-in for chardet4j's exception supplier that legacy a_2 passes to Optional.orElseThrow; chardet4j is not used.
package com.sigpwned.chardet4j;

import java.util.function.Supplier;

public interface b_2 extends Supplier<RuntimeException> {
}
