/*
 * Shows the given containers in a scrollable list and returns the user's current selection along
 * with the time window and zone fixed at construction. The list is copied into an array once, so
 * later changes to the caller's list do not appear in the panel.
 */
package hec.dataui.summary.awt;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.util.List;
import java.util.TimeZone;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DataStatusSummary extends JPanel {

    private final JList<TimeSeriesContainer> _dataSetList;
    private final HecTime _startTime;
    private final HecTime _endTime;
    private final TimeZone _timeZone;

    public DataStatusSummary(List<TimeSeriesContainer> dataSets, HecTime startTime, HecTime endTime, TimeZone timeZone) {
        _dataSetList = new JList<>(dataSets.toArray(new TimeSeriesContainer[0]));
        _startTime = startTime;
        _endTime = endTime;
        _timeZone = timeZone;
        add(new JScrollPane(_dataSetList));
    }

    /**
     * Returns the live selection in list order, or an empty list when nothing is selected.
     */
    public List<TimeSeriesContainer> getValidationSelectedDataSets() {
        return _dataSetList.getSelectedValuesList();
    }

    public HecTime getStartTime() {
        return _startTime;
    }

    public HecTime getEndTime() {
        return _endTime;
    }

    public TimeZone getTimeZone() {
        return _timeZone;
    }
}
