// Stand-in: metadata library.
package mil.army.usace.hec.metadata.timeseries;

import java.io.Serializable;
import java.util.Optional;

import mil.army.usace.hec.metadata.OfficeId;

public class TimeSeriesIdentifier implements Serializable {
    private final OfficeId _officeId;
    private final String _name;

    TimeSeriesIdentifier(OfficeId officeId, String name) {
        _officeId = officeId;
        _name = name;
    }

    public Optional<OfficeId> getOfficeId() {
        return Optional.ofNullable(_officeId);
    }

    @Override
    public String toString() {
        return _name;
    }
}
