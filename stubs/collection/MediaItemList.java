// Stand-in for the list of media items that session y1_2 and y2_2 pass on; its library is not used.
package collection;

import java.util.ArrayList;

public final class MediaItemList extends ArrayList {
}
