// Stand-in: data library.
package mil.army.usace.hec.data.timeseries.math;

import hec.lang.Const;

import java.io.Serializable;

import mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

public class TimeSeriesTemplate implements Serializable {
    private final TimeSeriesIdentifier _identifier;
    private final long _startTime;
    private final long _endTime;
    private final String _units;

    public TimeSeriesTemplate(TimeSeriesIdentifier identifier) throws DataSetTimeSeriesIllegalArgumentException {
        this(identifier, Const.UNDEFINED_TIME, Const.UNDEFINED_TIME, null);
    }

    public TimeSeriesTemplate(TimeSeriesIdentifier identifier, long startTime, long endTime, String units)
            throws DataSetTimeSeriesIllegalArgumentException {
        if (identifier == null) {
            throw new DataSetTimeSeriesIllegalArgumentException("No identifier");
        }
        if (Const.isDefined(startTime) && Const.isDefined(endTime) && startTime > endTime) {
            throw new DataSetTimeSeriesIllegalArgumentException("Start after end");
        }
        _identifier = identifier;
        _startTime = startTime;
        _endTime = endTime;
        _units = units;
    }

    public TimeSeriesIdentifier getTimeSeriesIdentifier() {
        return _identifier;
    }

    public long getStartTime() {
        return _startTime;
    }

    public long getEndTime() {
        return _endTime;
    }

    public String getUnits() {
        return _units;
    }

    @Override
    public String toString() {
        return _identifier + " " + _startTime + "-" + _endTime;
    }
}
