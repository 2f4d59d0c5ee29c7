// Stand-in: metadata library.
package mil.army.usace.hec.metadata;

public class DataSetIllegalArgumentException extends Exception {
    public DataSetIllegalArgumentException(String message) {
        super(message);
    }
}
