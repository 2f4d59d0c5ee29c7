// Stand-in: data model library.
package hec.model;

public class TsDataSetName {
    private final String _fullName;

    public TsDataSetName(String fullName) {
        _fullName = fullName;
    }

    public boolean fromOracle() {
        return !_fullName.startsWith("/");
    }
}
