// Stand-in: time-series file library.
package hec.lang;

public class DSSPathString {
    private final String[] _parts;

    public DSSPathString(String pathname) {
        _parts = pathname.split("/", -1);
    }

    public String getFPart() {
        return _parts.length > 6 ? _parts[6] : "";
    }

    public void setFPart(String fPart) {
        _parts[6] = fPart;
    }

    public String getPathname() {
        return String.join("/", _parts);
    }
}
