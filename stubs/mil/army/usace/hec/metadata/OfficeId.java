// Stand-in: metadata library.
package mil.army.usace.hec.metadata;

import java.io.Serializable;

public class OfficeId implements Serializable {
    private final String _officeId;

    public OfficeId(String officeId) {
        _officeId = officeId;
    }

    public String getOfficeId() {
        return _officeId;
    }
}
