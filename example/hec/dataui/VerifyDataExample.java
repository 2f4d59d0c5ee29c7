// The example host: series in the stand-ins, and a frame that starts verification.
package hec.dataui;

import hec.dataui.summary.awt.DataStatusSummary;
import hec.dataui.tx.TimeSeriesDataSource;
import hec.dataui.tx.ValidationFactory;
import hec.dataui.tx.ValidationStoreThreadUtil;
import hec.db.DataAccessFactory;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.DssManagerBridge;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.prefs.Preferences;
import java.util.stream.IntStream;

import javax.swing.JButton;
import javax.swing.JFrame;

import mil.army.usace.hec.data.timeseries.TimeSeries;
import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

public final class VerifyDataExample {

    /**
     * Time of the first sample in every series built by series(). template() and summary() cover
     * START through START + 120, which spans exactly the three samples, 60 apart, that store()
     * writes.
     */
    public static final int START = 29_453_760;
    public static final String FILE = "example.dss";
    /**
     * The F part OBS-REV contains REV, so getRawVersion maps it to OBS-RAW, the path of the
     * companion series that store() writes but does not list.
     */
    public static final String REV = "/BASIN/DAM/FLOW//1HOUR/OBS-REV/";
    /**
     * Name of the database series. template() builds its identifier from this name, and the third
     * listed container carries the same name so that the summary lists it.
     */
    public static final String DB_NAME = "Dam.Flow.Inst.1Hour.0.Rev";

    /**
     * Times start at START and step by 60, one per value. Three values give START, START+60 and
     * START+120, with endTime set to the last of them. An empty values array throws
     * ArrayIndexOutOfBoundsException when endTime reads times[-1].
     */
    public static TimeSeriesContainer series(String fullName, double... values) {
        TimeSeriesContainer container = new TimeSeriesContainer();
        container.fullName = fullName;
        container.fileName = FILE;
        container.times = IntStream.range(0, values.length).map(i -> START + 60 * i).toArray();
        // The caller's array is assigned, not copied, so later edits through the container change
        // that same array.
        container.values = values;
        container.startTime = START;
        container.endTime = container.times[values.length - 1];
        return container;
    }

    /** Stores the series; returns those listed: a REV file set (with raw companion), a plain one and a database one. */
    public static List<TimeSeriesContainer> store(DssManagerBridge dssManager, DataAccessFactory dataAccessFactory)
            throws Exception {
        // The middle sample of the REV and database series is set to this undefined value, which
        // is why the missing-only mode keeps both of those sets and drops the stage set.
        double missing = Const.UNDEFINED_DOUBLE;
        List<TimeSeriesContainer> listed = List.of(series(REV, 10, missing, 12),
                series("/BASIN/DAM/STAGE//1HOUR/OBS/", 3, 4, 5), series(DB_NAME, 100, missing, 102));
        // The REV and stage series go to the file as listed. The OBS-RAW series written next is
        // reachable only as the raw companion of REV.
        dssManager.writeTS(listed.get(0), 0, 1);
        dssManager.writeTS(listed.get(1), 0, 1);
        dssManager.writeTS(series("/BASIN/DAM/FLOW//1HOUR/OBS-RAW/", 10, 11, 12), 0, 1);
        // The database store below needs a connected factory. The test expects a read made before
        // store() to give null.
        dataAccessFactory.connect();
        // Int times are widened to long for the database series, and quality is passed as null, so
        // the stored qualities are zero.
        new TimeSeriesDataSource(template(), dataAccessFactory).storeRevisedData(new TimeSeries(template().getTimeSeriesIdentifier(),
                Arrays.stream(listed.get(2).times).asLongStream().toArray(), listed.get(2).values, null));
        // The order is REV, stage, database. The flow test selects indices 0 and 2 from this list.
        return listed;
    }

    /**
     * The window is START to START + 120 over DB_NAME, matching the three samples store() writes
     * to the database.
     */
    public static TimeSeriesTemplate template() throws Exception {
        return new TimeSeriesTemplate(TimeSeriesIdentifierFactory.from(null, DB_NAME, null), START, START + 120, null);
    }

    /**
     * Uses the same window as template(), in UTC, so verification and the database source cover
     * the same samples.
     */
    public static DataStatusSummary summary(List<TimeSeriesContainer> listed) {
        return new DataStatusSummary(listed, new HecTime(START, 1), new HecTime(START + 120, 1), TimeZone.getTimeZone("UTC"));
    }

    /**
     * Only the first two listed series are file-backed, so they are read back from the file, and
     * the database series is read through the source. Run as the close callback, this prints any
     * saved edits.
     */
    static void printStored(List<TimeSeriesContainer> listed, DssManagerBridge dssManager, TimeSeriesDataSource database) {
        for (TimeSeriesContainer container : listed.subList(0, 2)) {
            System.out.println(container + " " + Arrays.toString(dssManager.readTS(new DSSIdentifier(FILE, container.fullName), true).values));
        }
        System.out.println(DB_NAME + " " + Arrays.toString(database.retrieveValueTx().getValues()));
    }

    /**
     * Data is stored before the summary is built so that the list shows existing sets. The button
     * then verifies whatever is selected at click time and prints the stored values when
     * verification finishes.
     */
    public static void main(String[] args) throws Exception {
        DssManagerBridge dssManager = new DssManagerBridge();
        DataAccessFactory dataAccessFactory = new DataAccessFactory();
        List<TimeSeriesContainer> listed = store(dssManager, dataAccessFactory);
        DataStatusSummary summary = summary(listed);
        TimeSeriesDataSource database = new TimeSeriesDataSource(template(), dataAccessFactory);
        JFrame frame = new JFrame("Data Status");
        JButton verifyButton = new JButton("Verify...");
        verifyButton.addActionListener(e -> ValidationFactory.showDataVerify(summary, frame,
                ValidationStoreThreadUtil.getValidationStoreThreadFactory(), null, dataAccessFactory,
                Preferences.userNodeForPackage(VerifyDataExample.class), dssManager, () -> printStored(listed, dssManager, database)));
        // The summary goes to the centre of the frame's default BorderLayout, with the button
        // below it.
        frame.add(summary);
        frame.add(verifyButton, BorderLayout.SOUTH);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }
}
