// Stand-in: database access layer.
package hec.db;

public class DbNoDataFoundException extends DbIoException {
    public DbNoDataFoundException(String message) {
        super(message);
    }
}
