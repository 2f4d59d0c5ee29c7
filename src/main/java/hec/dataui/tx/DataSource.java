package hec.dataui.tx;

import hec.data.TimeSeriesDataEditorListener;
import hec.data.TimeWindowMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A named data set over a time window; the fire methods hand data to the editor listeners.
 */
public abstract class DataSource {

    protected long _startTime;
    protected long _endTime;
    protected boolean _needToInit = true;

    private final String _name;
    private final List<TimeSeriesDataEditorListener> _listeners = new ArrayList<>();

    public DataSource(String name, long startTime, long endTime) {
        _name = name;
        _startTime = startTime;
        _endTime = endTime;
    }

    public String getName() {
        return _name;
    }

    /** The next retrieve runs init() to apply the window. */
    public void setTimeWindow(long startTime, long endTime) {
        _startTime = startTime;
        _endTime = endTime;
        _needToInit = true;
    }

    public void addDataEditorListener(TimeSeriesDataEditorListener listener) {
        _listeners.add(listener);
    }

    protected abstract boolean init();

    public abstract Serializable retrieveValueData();

    public abstract Serializable getRetrieveMetadata();

    public abstract Serializable retrieveRawData();

    public abstract boolean storeRevisedData(Serializable data);

    public abstract boolean storeRevisedDataAs(Serializable data);

    public abstract void deleteValues(Serializable data, TimeWindowMap timeWindowMap);

    public abstract boolean hasQuality();

    /** The last listener's reload of data; data itself with no listener. */
    protected Serializable fireReload(Serializable data) {
        Serializable reloaded = data;
        for (TimeSeriesDataEditorListener listener : _listeners) {
            reloaded = (Serializable) listener.reload(data);
        }
        return reloaded;
    }

    protected void fireSave(Serializable data) {
        _listeners.forEach(listener -> listener.save(data));
    }

    protected void fireSaveAs(Serializable data) {
        _listeners.forEach(listener -> listener.saveAs(data));
    }

    protected void fireDeleteValues(Serializable data, TimeWindowMap timeWindowMap) {
        _listeners.forEach(listener -> listener.deleteValues(Collections.singletonMap(data, timeWindowMap)));
    }

    /** The F part with REV, in any case, replaced by RAW; null when it holds no REV. */
    public String getRawVersion(String fPart) {
        if (!fPart.toUpperCase().contains("REV")) {
            return null;
        }
        return fPart.replaceAll("(?i)REV", "RAW");
    }
}
