/*
 * JUnit tests for the database source, the container source and the full verification flow. JUnit
 * makes a new instance for each test, so each test gets fresh DssManagerBridge and
 * DataAccessFactory fields and no stored data carries between tests. store() from
 * VerifyDataExample fills both with the example series. The flow tests run verification on a
 * worker thread, find each dialog by title with showing(), and press default buttons on the event
 * thread.
 */
package hec.dataui.tx;

import static hec.dataui.VerifyDataExample.*;
import static org.junit.jupiter.api.Assertions.*;

import hec.data.TimeSeriesDataEditorListener;
import hec.data.TimeWindowMap;
import hec.dataui.summary.awt.DataStatusSummary;
import hec.dataui.tx.awt.ValidationDataSource;
import hec.db.DataAccessFactory;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.DssManagerBridge;
import hec.io.TimeSeriesContainer;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import mil.army.usace.hec.data.timeseries.TimeSeries;
import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;

import org.junit.jupiter.api.Test;

class DataVerificationTest {

    private final DssManagerBridge _dss = new DssManagerBridge();
    private final DataAccessFactory _db = new DataAccessFactory();
    /**
     * Three samples, 1 to 3, at START, START+60 and START+120, under the REV path.
     */
    private final TimeSeriesContainer _rev = series(REV, 1, 2, 3);
    /**
     * A one-sample raw companion at START.
     */
    private final TimeSeriesContainer _raw = series("/BASIN/DAM/FLOW//1HOUR/OBS-RAW/", 1);
    private final TsContainerDataSource _container = new TsContainerDataSource(_rev, _raw);
    private final TimeWindowMap _window = new TimeWindowMap();

    /**
     * store() connects the factory and writes every series. The source built afterwards reads the
     * database series over template()'s window.
     */
    private TimeSeriesDataSource storedSource() throws Exception {
        store(_dss, _db);
        return new TimeSeriesDataSource(template(), _db);
    }

    /**
     * One sample at START + 60, the missing middle sample of the stored database series.
     */
    private TimeSeries at60(double value, int[] quality) throws Exception {
        return new TimeSeries(template().getTimeSeriesIdentifier(), new long[] {START + 60}, new double[] {value}, quality);
    }

    /**
     * Polls all windows every 100 ms for up to 100 tries, about ten seconds, looking for a showing
     * dialog with the given title. If none appears, it throws AssertionError naming the title.
     */
    private static JDialog showing(String title) throws InterruptedException {
        for (int tries = 0; tries < 100; tries++, Thread.sleep(100)) {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof JDialog dialog && title.equals(dialog.getTitle())) {
                    return dialog;
                }
            }
        }
        throw new AssertionError(title);
    }

    // TimeSeriesDataSource

    @Test
    void databaseSeriesIsReadOverTheWindowSetLast() throws Exception {
        // Expects null from a read before store() has connected the factory and written data.
        assertNull(new TimeSeriesDataSource(template(), _db).retrieveValueTx());
        // This template carries only an identifier, and the test expects a read to stay null after
        // store() until a window is set.
        TimeSeriesDataSource source = new TimeSeriesDataSource(new TimeSeriesTemplate(template().getTimeSeriesIdentifier()), _db);
        storedSource();
        assertNull(source.retrieveValueTx());
        source.setTimeWindow(START + 60, START + 120);
        TimeSeries read = source.retrieveValueTx();
        // The inclusive window START+60 to START+120 yields both of its stored times, the first
        // holding the missing value.
        assertArrayEquals(new long[] {START + 60, START + 120}, read.getTimes());
        // Qualities are zero because store() passed null quality.
        assertArrayEquals(new int[2], read.getQualities());
        source.setTimeWindow(START + 600, START + 660);
        // A window beyond the stored samples reads null again.
        assertNull(source.retrieveValueTx());
    }

    @Test
    void revisedSeriesIsStoredAndOtherStoresRefused() throws Exception {
        TimeSeriesDataSource source = storedSource();
        // 5 replaces the missing middle value, becoming values[1] of the three-sample read.
        assertTrue(source.storeRevisedData(at60(5, null)));
        assertEquals(5, source.retrieveValueTx().getValues()[1]);
        // This source refuses storeRevisedDataAs, and it refuses a TimeSeriesContainer passed to
        // storeRevisedData.
        assertFalse(source.storeRevisedDataAs(at60(5, null)));
        assertFalse(source.storeRevisedData(_rev));
    }

    @Test
    void deleteKeepsProtectedValuesUnlessOverridden() throws Exception {
        TimeSeriesDataSource source = storedSource();
        // A quality with only bit 31 set marks this sample protected.
        source.storeRevisedData(at60(5, new int[] {1 << 31}));
        // One window, both ends inclusive, over the last two stored times.
        _window.put(START + 60L, START + 120L);
        source.deleteValues(source.retrieveValueTx(), _window);
        // Only the protected START+60 sample survives. START+120 is deleted.
        assertArrayEquals(new long[] {START, START + 60}, source.retrieveValueTx().getTimes());
        source.setOverrideProtection(true);
        source.deleteValues(source.retrieveValueTx(), _window);
        // With override on, the same window also removes START+60, leaving START.
        assertArrayEquals(new long[] {START}, source.retrieveValueTx().getTimes());
    }

    // TsContainerDataSource

    @Test
    void containerGivesValuesFirstRawQualityAndRawName() {
        // Per the next assertions, adding _rev as raw does not replace the _raw given to the
        // constructor.
        _container.addRawContainer(_rev);
        assertSame(_rev, _container.retrieveValueData());
        assertSame(_raw, _container.retrieveRawData());
        // Without a raw container, both retrieveRawData and getRawFullName give null.
        assertNull(new TsContainerDataSource(_raw, null).retrieveRawData());
        _rev.quality = new int[3];
        // A one-level quality array alone does not count as quality, but a quality7 array does.
        assertFalse(_container.hasQuality());
        _rev.quality7 = new int[3][];
        assertTrue(_container.hasQuality());
        assertEquals(_raw.fullName, _container.getRawFullName());
        assertNull(new TsContainerDataSource(_raw, null).getRawFullName());
        // Traced through getRawVersion: "obs-rev" contains REV ignoring case, so rev is replaced
        // by upper-case RAW and the rest is unchanged, giving "obs-RAW".
        assertEquals("obs-RAW", _container.getRawVersion("obs-rev"));
    }

    @Test
    void containerHandsSavesDeletesAndReloadsToListeners() {
        List<Object> heard = new ArrayList<>();
        _container.addDataEditorListener(new TimeSeriesDataEditorListener<Serializable>() {
            public void plot(List objects) {
            }

            public boolean save(Serializable data) {
                return heard.add("save");
            }

            public boolean saveAs(Serializable data) {
                return heard.add("saveAs");
            }

            public void tabulate(List objects) {
            }

            public int deleteValues(Map<Serializable, TimeWindowMap> windows) {
                heard.add(windows);
                return 0;
            }

            public Serializable reload(Serializable data) {
                // Records the start time of the container being reloaded, which should equal the
                // HecTime passed to reloadTsContainer.
                heard.add(((TimeSeriesContainer) data).startHecTime);
                // Each reload returns a new one-sample container named after the input's string
                // plus " reloaded", and the later assertions read that name back.
                return series(data + " reloaded", 0);
            }
        });
        // Each store and the delete should reach the listener once, in this order. The delete
        // arrives as a one-entry map from the data to its window, built by fireDeleteValues.
        _container.storeRevisedData(_rev);
        _container.storeRevisedDataAs(_rev);
        _container.deleteValues(_rev, _window);
        HecTime start = new HecTime(START, 1);
        _container.setComparisonList(new ArrayList<>(List.of(series("comparison", 0))));
        // With the flag false, only the value container is reloaded, and the raw container stays
        // the same object.
        _container.reloadTsContainer(start, start, false);
        assertEquals(List.of("save", "saveAs", Map.of(_rev, _window), start), heard);
        assertEquals(REV + " reloaded", _container.retrieveValueTsContainer().fullName);
        assertSame(_raw, _container.retrieveRawData());
        // With the flag true, the raw container and the comparison list are reloaded as well.
        _container.reloadTsContainer(start, start, true);
        assertEquals(_raw + " reloaded", _container.retrieveRawData().toString());
        assertEquals("comparison reloaded", _container.retrieveComparisonList().get(0).fullName);
    }

    @Test
    void comparisonListGivesExplicitContainersBeforeValidationSources() throws Exception {
        storedSource();
        // The validation source is added first, yet its container comes after the explicit one and
        // carries the database series name.
        _container.addComparison(new ValidationDataSource(template(), _db, null));
        _container.addComparison(_raw);
        List<TimeSeriesContainer> comparisons = _container.retrieveComparisonList();
        assertSame(_raw, comparisons.get(0));
        assertEquals(DB_NAME, comparisons.get(1).fullName);
    }

    // The verification flow

    @Test
    void selectedSetsAreVerifiedEditedAndSaved() throws Exception {
        // store() writes the data, and summary() lists the three series with none selected.
        DataStatusSummary summary = summary(store(_dss, _db));
        AtomicReference<String> closed = new AtomicReference<>();
        Runnable verify = () -> ValidationFactory.showDataVerify(summary, null,
                ValidationStoreThreadUtil.getValidationStoreThreadFactory(), null, _db, Preferences.userNodeForPackage(getClass()), _dss, () -> closed.set("closed"));
        // With nothing selected, showDataVerify must return within five seconds. A modal dialog
        // left open would block and trip the timeout.
        assertTimeoutPreemptively(Duration.ofSeconds(5), verify::run);

        ((JList<?>) ((JScrollPane) summary.getComponent(0)).getViewport().getView()).setSelectedIndices(new int[] {0, 2});
        // The modal selector blocks its caller, so the flow needs its own thread while this one
        // presses OK.
        Thread flow = new Thread(verify);
        flow.start();
        JDialog selector = showing("Data Verification");
        SwingUtilities.invokeAndWait(() -> selector.getRootPane().getDefaultButton().doClick());
        // Joining before the lookup requires the flow to return while the Verify Data dialog stays
        // open.
        flow.join();
        JDialog verifier = showing("Verify Data");
        JComboBox<?> sets = (JComboBox<?>) verifier.getContentPane().getComponent(0);
        // The combo follows the selection order: REV first, then the database set.
        assertEquals(List.of(REV, DB_NAME), List.of(sets.getItemAt(0), sets.getItemAt(1)));
        JTable table = (JTable) ((JScrollPane) verifier.getContentPane().getComponent(1)).getViewport().getView();
        // Row 1, column 2 holds the raw companion's middle value, 11, shown beside REV's missing
        // value.
        assertEquals(11.0, table.getValueAt(1, 2));
        SwingUtilities.invokeAndWait(() -> {
            // Writing to the value column updates the container. Save then stores it, and the
            // closing event should run the callback.
            table.setValueAt(11.5, 1, 1);
            verifier.getRootPane().getDefaultButton().doClick();
            verifier.dispatchEvent(new WindowEvent(verifier, WindowEvent.WINDOW_CLOSING));
        });
        // The file should now hold 11.5 at index 1 of REV.
        assertEquals(11.5, _dss.readTS(new DSSIdentifier(FILE, REV), true).values[1]);
        assertEquals("closed", closed.get());
    }

    @Test
    void missingValuesModeKeepsSetsWithMissingValuesAndWindowsDatabaseSets() throws Exception {
        List<TimeSeriesContainer> listed = store(_dss, _db);
        // Three sources: REV with a missing value, stage with none, and a database source.
        DataSourceList list = new DataSourceList(List.of(new TsContainerDataSource(listed.get(0), null),
                new TsContainerDataSource(listed.get(1), null), new ValidationDataSource(template(), _db, null)),
                START, START + 60, true);
        // Missing-only mode over START to START+60 drops the stage set.
        assertEquals(2, list.filter(null));
        // The REV container keeps all three samples, while the database source, windowed by the
        // constructor, reads only START and START+60.
        assertEquals(List.of(3, 2), list.getFiltered().values().stream().map(c -> c.times.length).toList());
    }

    @Test
    void validationSourceStoresContainersOnTheFactorysThread() throws Exception {
        AtomicReference<Thread> storeThread = new AtomicReference<>();
        // The factory records each thread it makes so the test can join the store.
        ValidationDataSource source = new ValidationDataSource(template(), _db, store -> {
            storeThread.set(new Thread(store));
            return storeThread.get();
        });
        storedSource();
        TimeSeriesContainer container = source.getTimeSeriesContainer();
        // Replaces the missing middle value with 7 in the container that was read.
        container.values[1] = 7;
        assertTrue(source.storeRevisedData(container));
        // storeRevisedData returns before the store runs, so the test joins the recorded thread
        // before reading 7 back.
        storeThread.get().join();
        assertEquals(7, source.getTimeSeriesContainer().values[1]);
        // A String is neither a container nor a series, so it is refused.
        assertFalse(source.storeRevisedData(REV));
    }
}
