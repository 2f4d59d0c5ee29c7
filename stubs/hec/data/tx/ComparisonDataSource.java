// Stand-in: data model library.
package hec.data.tx;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.util.List;

public interface ComparisonDataSource {
    List<TimeSeriesContainer> retrieveComparisonList();

    void setComparisonList(List<TimeSeriesContainer> list);

    TimeSeriesContainer retrieveValueTsContainer();

    void reloadTsContainer(HecTime startTime, HecTime endTime, boolean all);
}
