/*
 * Wraps one database time series, described by a TimeSeriesTemplate that holds an identifier, a
 * time window and units, as a DataSource that the editor can read, store and delete through.
 * Before a read, the template is rebuilt with the inherited window when _needToInit is still set.
 * The read then asks the factory for a CwmsTimeSeriesDao under a DataAccessKey opened for that one
 * call. Stores and deletes use the same key-and-DAO pattern and read the store rule and the
 * override-protection flag set earlier through the setters. Database failures are logged, not
 * thrown: reads return null, stores return false, and deletes return quietly.
 */
package hec.dataui.tx;

import com.google.common.flogger.FluentLogger;

import hec.data.TimeWindowMap;
import hec.db.DataAccessFactory;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.db.DbNoDataFoundException;
import hec.db.cwms.CwmsTimeSeriesDao;
import hec.db.cwms.DataAccessKey;
import hec.lang.Const;

import java.awt.Component;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import mil.army.usace.hec.data.timeseries.TimeSeries;
import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.army.usace.hec.metadata.OfficeId;
import mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

import rma.util.RMAIO;

public class TimeSeriesDataSource extends DataSource {

    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

    // primary values time series
    protected TimeSeriesTemplate _valueTemplate;
    /**
     * Supplies both the DataAccessKey and the CwmsTimeSeriesDao for every read, store and delete,
     * so it must be set before any of them runs.
     */
    protected DataAccessFactory _dataAccessFactory;

    // db store rules
    protected int _storeRule = 101;
    protected boolean _blocking = true;
    /**
     * Passed as is to storeTimeSeries, and mapped to OverrideProtection.True or False for deletes.
     */
    protected boolean _overrideProtection = false;

    public TimeSeriesDataSource(TimeSeriesTemplate template, DataAccessFactory dataAccessFactory) {
        // The template's identifier string becomes the data source name, and its start and end
        // seed the inherited time window.
        super(template.getTimeSeriesIdentifier().toString(), template.getStartTime(), template.getEndTime());
        _startTime = template.getStartTime();
        _endTime = template.getEndTime();

        // If both ends are defined, the template is used as given; otherwise _needToInit keeps its
        // inherited value, which retrieveValueTx checks before each read.
        if (Const.isDefined(_startTime) && Const.isDefined(_endTime)) {
            _needToInit = false;
        }

        _valueTemplate = template;
        _dataAccessFactory = dataAccessFactory;
    }

    @Override
    public Serializable retrieveValueData() {
        return retrieveValueTx();
    }

    @Override
    protected boolean init() {
        if (_valueTemplate != null) {
            // The flag is cleared before the rebuild, so a template that rejects the window is not
            // retried on later reads and the old template stays in use.
            _needToInit = false;
            try {
                // The template is replaced rather than changed: the new one keeps the identifier
                // and units and takes the current _startTime and _endTime.
                _valueTemplate = new TimeSeriesTemplate(_valueTemplate.getTimeSeriesIdentifier(), _startTime, _endTime,
                        _valueTemplate.getUnits());
                return true;
            } catch (DataSetTimeSeriesIllegalArgumentException e) {
                LOGGER.atWarning().withCause(e).log("Cannot apply time window to template: " + _valueTemplate);
            }
        }

        return false;
    }

    @Override
    public Serializable getRetrieveMetadata() {
        return getValueTemplate();
    }

    public TimeSeriesTemplate getValueTemplate() {
        return _valueTemplate;
    }

    public TimeSeries retrieveValueTx() {
        return retrieveValueTx(null, false);
    }

    public TimeSeries retrieveValueTx(boolean bTrim) {
        return retrieveValueTx(null, bTrim);
    }

    /**
     * ui serves only as the parent of error dialogs, and the shorter overloads pass null; bTrim
     * goes straight to the DAO.
     */
    public TimeSeries retrieveValueTx(Component ui, boolean bTrim) {
        if (_needToInit) {
            init();
        }
        TimeSeries dstx = null;
        // An undefined start or end skips the database entirely, so the caller gets null, the same
        // result as a read that found no data.
        if (Const.isDefined(_valueTemplate.getStartTime()) && Const.isDefined(_valueTemplate.getEndTime())) {
            // The key is opened for this call alone and closed by try-with-resources, whether the
            // read succeeds or throws.
            try(DataAccessKey dataAccessKey = _dataAccessFactory.getDataAccessKey(getClass().getSimpleName())) {
                CwmsTimeSeriesDao timeSeriesDao = (CwmsTimeSeriesDao) _dataAccessFactory.getDao(CwmsTimeSeriesDao.class);
                dstx = timeSeriesDao.retrieveTimeSeries(dataAccessKey, _valueTemplate, bTrim);
                if (dstx != null) {
                    // Called on every non-null result, so callers always receive the series after
                    // addEmptyQualityTx; hasQuality reports true for this source without checking.
                    dstx.addEmptyQualityTx();
                }
            } catch(DbNoDataFoundException e) {
                LOGGER.atFine().withCause(e).log("No data for time series: "+ _valueTemplate.getTimeSeriesIdentifier());
            } catch(DbIoException e) {
                LOGGER.atWarning().withCause(e).log("Error retrieving time series: "+ _valueTemplate.getTimeSeriesIdentifier());
                RMAIO.postError(ui,  e.getMessage());
            } catch(DbConnectionException e) {
                LOGGER.atWarning().withCause(e).log("Error connecting to the database to retrieve time series: "+ _valueTemplate.getTimeSeriesIdentifier());
                RMAIO.postError(ui,  e.getMessage());
            }
        }
        return dstx;
    }

    public void setStoreRule(int storeRule) {
        _storeRule = storeRule;
    }

    public void setBlocking(boolean tf) {
        _blocking = tf;
    }

    public void setOverrideProtection(boolean tf) {
        _overrideProtection = tf;
    }

    @Override
    public boolean storeRevisedData(Serializable data) {
        // Only a TimeSeries is stored; any other type, including null, returns false without
        // touching the database.
        if (data instanceof TimeSeries) {
            return storeRevisedTimeSeries((TimeSeries) data);
        }
        return false;
    }

    @Override
    public boolean storeRevisedDataAs(Serializable data) {
        return false;
    }

    public boolean storeRevisedTimeSeries(TimeSeries data) {
        try(DataAccessKey dataAccessKey = _dataAccessFactory.getDataAccessKey(getClass().getSimpleName())) {
            CwmsTimeSeriesDao timeSeriesDao = (CwmsTimeSeriesDao) _dataAccessFactory.getDao(CwmsTimeSeriesDao.class);
            // Writes with the current _storeRule and _overrideProtection, so the setters must run
            // before this call to take effect.
            timeSeriesDao.storeTimeSeries(dataAccessKey, data, _storeRule, _overrideProtection);

            _dataAccessFactory.closeResource(dataAccessKey, true);
        } catch (DbConnectionException | DbIoException e) {
            LOGGER.atWarning().withCause(e).log("Error storing rev time series: "+ data);
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return "PRIMARY=" + _valueTemplate.getTimeSeriesIdentifier().toString() + "\n";
    }

    @Override
    public Serializable retrieveRawData() {
        return null;
    }

    @Override
    public void deleteValues(Serializable data, TimeWindowMap timeWindowMap) {
        // data only gates the call by type; the values removed are chosen by this source's own
        // identifier and the given timeWindowMap.
        if (data instanceof TimeSeries) {
            try(DataAccessKey dataAccessKey = _dataAccessFactory.getDataAccessKey(getClass().getSimpleName())) {
                Map<TimeSeriesIdentifier, TimeWindowMap> deleteMap = new LinkedHashMap<>();
                deleteMap.put(_valueTemplate.getTimeSeriesIdentifier(), timeWindowMap);

                CwmsTimeSeriesDao.OverrideProtection enumOverrideProtection;
                if (_overrideProtection) {
                    enumOverrideProtection = CwmsTimeSeriesDao.OverrideProtection.True;
                } else {
                    enumOverrideProtection = CwmsTimeSeriesDao.OverrideProtection.False;
                }

                // An identifier without an office id passes null as the office to the DAO.
                String officeId = _valueTemplate.getTimeSeriesIdentifier().getOfficeId()
                    .map(OfficeId::getOfficeId).orElse(null);
                CwmsTimeSeriesDao timeSeriesDao = (CwmsTimeSeriesDao)_dataAccessFactory.getDao(CwmsTimeSeriesDao.class);
                timeSeriesDao.deleteValues(_dataAccessFactory, officeId, deleteMap, enumOverrideProtection);

                _dataAccessFactory.closeResource(dataAccessKey, true);
            } catch (DbConnectionException | DbIoException e) {
                LOGGER.atWarning().withCause(e).log("Error during delete values.");
            }
        }
    }

    @Override
    public boolean hasQuality() {
        return true;
    }
}
