// Stand-in: metadata library.
package mil.army.usace.hec.metadata.timeseries;

import java.time.ZoneId;
import java.util.Arrays;

import mil.army.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.army.usace.hec.metadata.OfficeId;

public final class TimeSeriesIdentifierFactory {
    public static TimeSeriesIdentifier from(OfficeId office, String name, ZoneId zone) throws DataSetIllegalArgumentException {
        String[] parts = name.split("\\.", -1);
        if (parts.length != 6 || Arrays.asList(parts).contains("")) {
            throw new DataSetIllegalArgumentException("Not a six-part time series identifier: " + name);
        }
        return new TimeSeriesIdentifier(office, name);
    }
}
