// Stand-in for androidx.collection's ArrayMap: an insertion-ordered map.
package collection;

import java.util.LinkedHashMap;

public class CompactMap<K, V> extends LinkedHashMap<K, V> {
}
