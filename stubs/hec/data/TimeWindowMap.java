// Stand-in: data model library.
package hec.data;

import java.util.TreeMap;

public class TimeWindowMap extends TreeMap<Long, Long> {
}
