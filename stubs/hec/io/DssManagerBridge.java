// Stand-in: time-series files, in memory.
package hec.io;

import hec.heclib.util.HecTime;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DssManagerBridge {
    private final Map<List<String>, TimeSeriesContainer> _records = new HashMap<>();

    /**
     * This stub ignores storeFlag and plan and replaces the whole record kept under file and
     * pathname.
     */
    public void writeTS(TimeSeriesContainer container, int storeFlag, int plan) {
        _records.put(Arrays.asList(container.fileName, container.fullName), copy(container, null, null));
    }

    /**
     * readQuality is ignored here; quality is copied whenever the record has it.
     */
    public TimeSeriesContainer readTS(DSSIdentifier id, boolean readQuality) {
        TimeSeriesContainer kept = _records.get(Arrays.asList(id._fileName, id._pathname));
        return kept == null ? null : copy(kept, id._startTime, id._endTime);
    }

    private static TimeSeriesContainer copy(TimeSeriesContainer source, HecTime start, HecTime end) {
        int first = 0;
        int last = source.times.length;
        while (start != null && first < last && source.times[first] < start.value()) {
            first++;
        }
        while (end != null && last > first && source.times[last - 1] > end.value()) {
            last--;
        }
        TimeSeriesContainer copy = new TimeSeriesContainer();
        copy.fullName = source.fullName;
        copy.fileName = source.fileName;
        copy.times = Arrays.copyOfRange(source.times, first, last);
        copy.values = Arrays.copyOfRange(source.values, first, last);
        if (source.quality != null) {
            copy.quality = Arrays.copyOfRange(source.quality, first, last);
        }
        if (last > first) {
            copy.startTime = copy.times[0];
            copy.endTime = copy.times[last - first - 1];
            copy.startHecTime = new HecTime(copy.startTime, 1);
            copy.endHecTime = new HecTime(copy.endTime, 1);
        }
        return copy;
    }
}
