/*
 * Drives data verification for series selected in a status summary. It connects to the database if
 * needed, wraps each selection in a data source, lets the user pick a verification mode, then
 * filters and opens the verification dialog on a worker thread. Database-backed selections become
 * ValidationDataSource objects built from a TimeSeriesTemplate. The rest become
 * TsContainerDataSource objects, each paired with a raw series read from DSS when a raw pathname
 * exists. Both kinds go into one map keyed by source name, which the mode selector consumes, and
 * FilterDsl returns to Swing through invokeLater for all dialog work.
 */
package hec.dataui.tx;

import com.google.common.flogger.FluentLogger;

import hec.appInterface.Application;
import hec.data.TimeSeriesDataEditorListener;
import hec.data.TimeWindowMap;
import hec.dataui.summary.awt.DataStatusSummary;
import hec.dataui.tx.awt.ValidationDataSource;
import hec.dataui.tx.awt.VerifyDataDlg;
import hec.db.DataAccessFactory;
import hec.db.DbException;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.DssManagerBridge;
import hec.io.TimeSeriesContainer;
import hec.model.TsDataSetName;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.army.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

import rma.util.RMAIO;

public final class ValidationFactory {

	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

	/**
	 * Construction always throws, so the class is used only through its static methods.
	 */
	private ValidationFactory() {
		throw new AssertionError("Utility class");
	}


    /**
     * Each stage can end the flow early: an empty selection, a failed connection, a selector
     * error, a cancel or a null DataSourceList returns without opening the verification dialog.
     */
    public static void showDataVerify(DataStatusSummary parent,
			                          JFrame frame,
                                      IValidationStoreThreadFactory validationThreadFactory,
                                      Application app,
                                      DataAccessFactory dataAccessFactory,
                                      Preferences preferences,
                                      DssManagerBridge dssManager,
                                      Runnable filterDslRunnable) {
        List<TimeSeriesContainer> selectedDataSets = parent.getValidationSelectedDataSets();
        if (selectedDataSets.isEmpty()) {
            return;
        }

        // connect once if any selected data set comes from the database
        for (TimeSeriesContainer tsContainer : selectedDataSets) {
            TsDataSetName tsName = new TsDataSetName(tsContainer.fullName);
            try {
                if (tsName.fromOracle()) {
                    initialize(dataAccessFactory);
					break;
                }
            } catch (DbException e) {
                // The cause's message is shown in preference to the wrapper's when a cause exists.
                if (e.getCause() != null) {
                    RMAIO.postError(parent, e.getCause().getMessage());
                } else {
                    RMAIO.postError(parent, e.getMessage());
                }
                return;
            }
        }

	    // Selections that cannot be wrapped are logged and left out, so the map may hold fewer
	    // sources than were selected, and a repeated name replaces the earlier source.
	    TreeMap dataSourcesMap = buildStatusDataSources(dataAccessFactory,
				dssManager,
				selectedDataSets);

        HecTime startTime = parent.getStartTime();
        HecTime endTime = parent.getEndTime();
        TimeZone timeZone = parent.getTimeZone();

		Vector fileList = null;
		boolean listMode = false;

		DataVerificationModeSelector modeSelector;
		try {
			modeSelector = new DataVerificationModeSelector(parent, app, startTime, endTime,
					timeZone, dataSourcesMap, fileList, listMode, validationThreadFactory, dataAccessFactory, preferences);
		} catch (DbException e) {
			RMAIO.postError(parent, e.getMessage());
			return;
		}

		// The cancel flag is read right after setVisible returns, which relies on the selector
		// blocking until the user closes it.
		modeSelector.pack();
        modeSelector.setVisible(true);
        if (modeSelector.getCanceled()) {
        	return;
        }

		DataSourceList dsl = modeSelector.getDataSourceList();

		if(dsl == null) {
            return;
        }

		// Filtering runs on its own thread, so this method returns without waiting for it.
		FilterDsl filterDsl = new FilterDsl(dsl, filterDslRunnable, frame, dssManager);
		filterDsl.start();
    }


	private static TreeMap buildStatusDataSources(DataAccessFactory dataAccessFactory,
			DssManagerBridge dssManager, List<TimeSeriesContainer> selectedDataSets) {
		TreeMap dataSourcesMap = new TreeMap();

        // One store-thread factory from ValidationStoreThreadUtil is shared by every database
        // source built here; it is separate from the validationThreadFactory passed to
        // showDataVerify.
        var validationStoreThreadFactory = ValidationStoreThreadUtil.getValidationStoreThreadFactory();
        for (TimeSeriesContainer selectedDataSet : selectedDataSets) {
            try {
                TsDataSetName tsName = new TsDataSetName(selectedDataSet.fullName);
                if (tsName.fromOracle()) {
                    TimeSeriesIdentifier desc =
                            TimeSeriesIdentifierFactory.from(null, selectedDataSet.fullName, null);
                    TimeSeriesTemplate template = new TimeSeriesTemplate(desc);
                    ValidationDataSource dataSource = new ValidationDataSource(template, dataAccessFactory, validationStoreThreadFactory);
                    dataSourcesMap.put(dataSource.getName(), dataSource);
				} else {
					var dataSource = new TsContainerDataSource(selectedDataSet, null);

					String rawFullName = dataSource.getRawFullName();
					if (rawFullName != null) {
						// The raw series is read from the same DSS file as the selection, limited
						// to the selection's start and end times.
						DSSIdentifier dssId = new DSSIdentifier(selectedDataSet.fileName, rawFullName);
						dssId.setStartTime(new HecTime(selectedDataSet.startTime, 1));
						dssId.setEndTime(new HecTime(selectedDataSet.endTime, 1));
						var rawContainer = dssManager.readTS(dssId, true);
						dataSource.setRawContainer(rawContainer);
					}
					dataSourcesMap.put(dataSource.getName(), dataSource);
				}
			} catch (RuntimeException | DataSetTimeSeriesIllegalArgumentException | DataSetIllegalArgumentException e) {
				LOGGER.atWarning().withCause(e)
						.log("Unable to process TimeSeriesContainer: " + selectedDataSet + " for data validation");
			}
		}

		return dataSourcesMap;
	}

	/**
	 * A null factory makes this a no-op, so no connection is attempted.
	 */
	private static void initialize(DataAccessFactory dataAccessFactory) throws DbException {
		if (dataAccessFactory != null) {
			dataAccessFactory.connect();
		}
	}


  /**
   * Worker thread that calls _dsl.filter off the event thread and, if any data sets remain, builds
   * and shows the verification dialog back on the event thread.
   */
  static final class FilterDsl extends Thread {

		private final DataSourceList _dsl;
		private final JFrame _frame;
		private final DssManagerBridge _dssManager;
		private final Runnable _runFilterDslClose;

		public FilterDsl(DataSourceList dsl, Runnable runnable, JFrame frame,
				 DssManagerBridge dssManager) {
			_dsl = dsl;
			_runFilterDslClose = runnable;
			_frame = frame;
			_dssManager = dssManager;
		}

		@Override
		public void run() {
			int numrecs = _dsl.filter(_frame);
			if (numrecs < 1) {
				// With no matching data sets, the error is posted on the event thread and no
				// dialog is opened.
				SwingUtilities.invokeLater(() -> RMAIO.postError(_frame, "No Data Sets match Filtering Criteria."));
				return;
			}

			SwingUtilities.invokeLater(() -> {
				VerifyDataDlg dlg = new VerifyDataDlg(_dsl);
				if (_frame != null) {
					dlg.setIconImage(_frame.getIconImage());
				}

				// Saves from the dialog write TimeSeriesContainer objects straight to DSS through
				// _dssManager; other types are skipped but still reported as saved, and plot,
				// tabulate, save-as and delete do nothing.
				_dsl.addDataEditorListener(new TimeSeriesDataEditorListener<Serializable>() {
					@Override
					public void plot(List objects) {

					}

					@Override
					public boolean save(Serializable object) {
						if (object instanceof TimeSeriesContainer) {
							_dssManager.writeTS((TimeSeriesContainer) object, 0, 1);
						}
						return true;
					}

					@Override
					public boolean saveAs(Serializable object) {
						return true;
					}

					@Override
					public void tabulate(List objects) {

					}

					@Override
					public int deleteValues(Map<Serializable, TimeWindowMap> timeSeriesTimeWindowMap) {
						return 0;
					}
				});

				// Closing the dialog runs the runnable given to showDataVerify, if it is not null.
				dlg.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						if (_runFilterDslClose != null) {
							_runFilterDslClose.run();
						}
					}
				});

				dlg.setVisible(true);
			});
		}
	}
}
