/*
 * Holds the sources chosen for verification and narrows them to the ones worth showing. The
 * constructor pushes one time window into every source, so each source's next retrieve uses that
 * window. filter() then reads each source and keeps those with values, or in missing-only mode
 * those with at least one undefined value. getFiltered() exposes the result, in source order, for
 * the verify dialog.
 */
package hec.dataui.tx;

import hec.data.TimeSeriesDataEditorListener;
import hec.dataui.tx.awt.ValidationDataSource;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

public class DataSourceList {

    private final List<DataSource> _dataSources;
    private final boolean _missingOnly;
    private final Map<DataSource, TimeSeriesContainer> _kept = new LinkedHashMap<>();

    public DataSourceList(Collection<DataSource> dataSources, long startTime, long endTime, boolean missingOnly) {
        _dataSources = new ArrayList<>(dataSources);
        _missingOnly = missingOnly;
        for (DataSource dataSource : _dataSources) {
            dataSource.setTimeWindow(startTime, endTime);
        }
    }

    /** Keeps the sources with values (with a missing one, when missingOnly); returns how many. */
    public int filter(JFrame frame) {
        // Clearing first makes each call reflect only its own reads.
        _kept.clear();
        for (DataSource dataSource : _dataSources) {
            // Validation sources are read through getTimeSeriesContainer and other sources through
            // retrieveValueData. A null result, a non-container, or an empty or null values array
            // is dropped.
            Serializable data = dataSource instanceof ValidationDataSource
                    ? ((ValidationDataSource) dataSource).getTimeSeriesContainer() : dataSource.retrieveValueData();
            if (data instanceof TimeSeriesContainer container && container.values != null && container.values.length > 0
                    && (!_missingOnly || Arrays.stream(container.values).anyMatch(value -> !Const.isDefined(value)))) {
                _kept.put(dataSource, container);
            }
        }
        return _kept.size();
    }

    /**
     * Returns the live map, not a copy, so a later filter() changes what callers already hold.
     */
    public Map<DataSource, TimeSeriesContainer> getFiltered() {
        return _kept;
    }

    public void addDataEditorListener(TimeSeriesDataEditorListener listener) {
        _dataSources.forEach(dataSource -> dataSource.addDataEditorListener(listener));
    }
}
