// Stand-in: database access layer.
package hec.db;

public class DbConnectionException extends DbException {
    public DbConnectionException(String message) {
        super(message);
    }
}
