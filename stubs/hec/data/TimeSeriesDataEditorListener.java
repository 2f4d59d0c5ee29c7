// Stand-in: data model library.
package hec.data;

import java.util.List;
import java.util.Map;

public interface TimeSeriesDataEditorListener<T> {
    void plot(List objects);

    boolean save(T data);

    boolean saveAs(T data);

    void tabulate(List objects);

    int deleteValues(Map<T, TimeWindowMap> timeWindows);

    default T reload(T data) {
        return data;
    }
}
