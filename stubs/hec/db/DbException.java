// Stand-in: database access layer.
package hec.db;

public class DbException extends Exception {
    public DbException(String message) {
        super(message);
    }
}
