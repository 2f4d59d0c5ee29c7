// Stand-in: data library.
package mil.army.usace.hec.data.timeseries;

import java.io.Serializable;

import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

public class TimeSeries implements Serializable {
    private final TimeSeriesIdentifier _identifier;
    private final long[] _times;
    private final double[] _values;
    private int[] _qualities;

    public TimeSeries(TimeSeriesIdentifier identifier, long[] times, double[] values, int[] qualities) {
        _identifier = identifier;
        _times = times;
        _values = values;
        _qualities = qualities;
    }

    public TimeSeriesIdentifier getTimeSeriesIdentifier() {
        return _identifier;
    }

    public long[] getTimes() {
        return _times;
    }

    public double[] getValues() {
        return _values;
    }

    public int[] getQualities() {
        return _qualities;
    }

    public void addEmptyQualityTx() {
        if (_qualities == null) {
            _qualities = new int[_times.length];
        }
    }
}
