// Stand-in: database access layer.
package hec.db;

public class DbIoException extends DbException {
    public DbIoException(String message) {
        super(message);
    }
}
