/*
 * Database-backed source used by verification. getTimeSeriesContainer turns the current retrieve
 * into a container named after the source. storeRevisedData accepts a container or a TimeSeries
 * and stores it on a thread from the injected factory, returning before that store finishes.
 * DataSourceList reads this source through getTimeSeriesContainer rather than retrieveValueData.
 */
package hec.dataui.tx.awt;

import hec.dataui.tx.IValidationStoreThreadFactory;
import hec.dataui.tx.TimeSeriesDataSource;
import hec.db.DataAccessFactory;
import hec.io.TimeSeriesContainer;

import java.io.Serializable;
import java.util.Arrays;

import mil.army.usace.hec.data.timeseries.TimeSeries;
import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;

public class ValidationDataSource extends TimeSeriesDataSource {

    private final IValidationStoreThreadFactory _storeThreadFactory;

    public ValidationDataSource(TimeSeriesTemplate template, DataAccessFactory dataAccessFactory,
            IValidationStoreThreadFactory storeThreadFactory) {
        super(template, dataAccessFactory);
        _storeThreadFactory = storeThreadFactory;
    }

    /** The values retrieved now, named after this source; null when none. */
    public TimeSeriesContainer getTimeSeriesContainer() {
        TimeSeries timeSeries = retrieveValueTx();
        if (timeSeries == null) {
            return null;
        }
        TimeSeriesContainer container = new TimeSeriesContainer();
        container.fullName = getName();
        // Long times are cast to int, the reverse of the widening in storeRevisedData.
        container.times = Arrays.stream(timeSeries.getTimes()).mapToInt(time -> (int) time).toArray();
        container.values = timeSeries.getValues();
        container.quality = timeSeries.getQualities();
        container.startTime = container.times[0];
        container.endTime = container.times[container.times.length - 1];
        return container;
    }

    @Override
    public boolean storeRevisedData(Serializable data) {
        TimeSeries timeSeries;
        if (data instanceof TimeSeriesContainer container) {
            // The series takes the template's identifier, not the container's fullName, so the
            // name on the container does not choose where it is stored.
            timeSeries = new TimeSeries(_valueTemplate.getTimeSeriesIdentifier(),
                    Arrays.stream(container.times).asLongStream().toArray(), container.values, container.quality);
        } else if (data instanceof TimeSeries) {
            timeSeries = (TimeSeries) data;
        } else {
            // Anything else, a String for example, is refused and nothing is stored.
            return false;
        }
        // True means only that the store thread was started. A reader must wait for that thread,
        // as the test does with join(), before reading back the values.
        _storeThreadFactory.createStoreThread(() -> storeRevisedTimeSeries(timeSeries)).start();
        return true;
    }
}
