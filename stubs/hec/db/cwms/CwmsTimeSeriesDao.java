// Stand-in: database, in memory.
package hec.db.cwms;

import hec.data.TimeWindowMap;
import hec.db.DataAccessFactory;
import hec.db.DbIoException;
import hec.db.DbNoDataFoundException;
import hec.lang.Const;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import mil.army.usace.hec.data.timeseries.TimeSeries;
import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

public class CwmsTimeSeriesDao {
    public enum OverrideProtection { True, False }

    private final Map<String, TreeMap<Long, double[]>> _series = new HashMap<>();

    public TimeSeries retrieveTimeSeries(DataAccessKey key, TimeSeriesTemplate template, boolean trim)
            throws DbIoException {
        TreeMap<Long, double[]> window = new TreeMap<>(series(template.getTimeSeriesIdentifier())
                .subMap(template.getStartTime(), true, template.getEndTime(), true));
        while (trim && !window.isEmpty() && !Const.isDefined(window.firstEntry().getValue()[0])) {
            window.pollFirstEntry();
        }
        while (trim && !window.isEmpty() && !Const.isDefined(window.lastEntry().getValue()[0])) {
            window.pollLastEntry();
        }
        if (window.isEmpty()) {
            throw new DbNoDataFoundException("No data for " + template);
        }
        return new TimeSeries(template.getTimeSeriesIdentifier(), window.keySet().stream().mapToLong(Long::longValue).toArray(),
                window.values().stream().mapToDouble(stored -> stored[0]).toArray(),
                window.values().stream().mapToInt(stored -> (int) stored[1]).toArray());
    }

    /**
     * This stub ignores key and storeRule: each time is overwritten unless its stored quality has
     * bit 31 set and overrideProtection is false, whereas the database applies the given store
     * rule.
     */
    public void storeTimeSeries(DataAccessKey key, TimeSeries timeSeries, int storeRule, boolean overrideProtection)
            throws DbIoException {
        TreeMap<Long, double[]> stored = series(timeSeries.getTimeSeriesIdentifier());
        int[] qualities = timeSeries.getQualities();
        for (int i = 0; i < timeSeries.getTimes().length; i++) {
            double[] old = stored.get(timeSeries.getTimes()[i]);
            if (old == null || overrideProtection || !isProtected(old)) {
                stored.put(timeSeries.getTimes()[i], new double[] {timeSeries.getValues()[i], qualities == null ? 0 : qualities[i]});
            }
        }
    }

    /**
     * factory and officeId are ignored here; series are matched by identifier text alone.
     */
    public void deleteValues(DataAccessFactory factory, String officeId, Map<TimeSeriesIdentifier, TimeWindowMap> windows,
            OverrideProtection overrideProtection) throws DbIoException {
        for (Map.Entry<TimeSeriesIdentifier, TimeWindowMap> entry : windows.entrySet()) {
            for (Map.Entry<Long, Long> window : entry.getValue().entrySet()) {
                series(entry.getKey()).subMap(window.getKey(), true, window.getValue(), true).values()
                        .removeIf(old -> overrideProtection == OverrideProtection.True || !isProtected(old));
            }
        }
    }

    private TreeMap<Long, double[]> series(TimeSeriesIdentifier identifier) {
        return _series.computeIfAbsent(identifier.toString(), name -> new TreeMap<>());
    }

    private static boolean isProtected(double[] valueAndQuality) {
        return ((int) valueAndQuality[1] & 1 << 31) != 0;
    }
}
