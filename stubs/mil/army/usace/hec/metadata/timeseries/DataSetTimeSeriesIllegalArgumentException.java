// Stand-in: metadata library.
package mil.army.usace.hec.metadata.timeseries;

public class DataSetTimeSeriesIllegalArgumentException extends Exception {
    public DataSetTimeSeriesIllegalArgumentException(String message) {
        super(message);
    }
}
