// Stand-in: database access layer.
package hec.db.cwms;

public class DataAccessKey implements AutoCloseable {
    @Override
    public void close() {
    }
}
