// Stand-in: time-series file library.
package hec.heclib.util;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public class HecTime {
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("ddMMMyyyy HHmm", Locale.US);

    private final int _time;

    /**
     * Granularity is ignored here, unlike the library's HecTime, which uses it to interpret the
     * integer value.
     */
    public HecTime(int time, int granularity) {
        _time = time;
    }

    public int value() {
        return _time;
    }

    @Override
    public String toString() {
        return FORMAT.format(LocalDateTime.ofEpochSecond(_time * 60L, 0, ZoneOffset.UTC));
    }
}
