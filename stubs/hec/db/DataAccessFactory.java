// Stand-in: database access layer.
package hec.db;

import hec.db.cwms.CwmsTimeSeriesDao;
import hec.db.cwms.DataAccessKey;

public class DataAccessFactory {
    private final CwmsTimeSeriesDao _timeSeriesDao = new CwmsTimeSeriesDao();
    private boolean _connected;

    public void connect() throws DbException {
        _connected = true;
    }

    public DataAccessKey getDataAccessKey(String name) throws DbConnectionException {
        if (!_connected) {
            throw new DbConnectionException("Not connected: " + name);
        }
        return new DataAccessKey();
    }

    /**
     * Ignores daoClass in this stub, always returning one in-memory time-series DAO.
     */
    public Object getDao(Class daoClass) {
        return _timeSeriesDao;
    }

    public void closeResource(DataAccessKey key, boolean commit) {
        key.close();
    }
}
