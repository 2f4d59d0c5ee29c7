/*
 * Modal dialog that asks whether to verify all data sets or only those with missing values, then
 * builds the DataSourceList for that choice. The radio buttons start from a stored preference. OK
 * clears the cancel flag and saves the choice, while Cancel or closing the window leaves the flag
 * set. Callers show the dialog, check getCanceled(), then call getDataSourceList(), which reads
 * the button state at that moment.
 */
package hec.dataui.tx;

import hec.appInterface.Application;
import hec.db.DataAccessFactory;
import hec.db.DbException;
import hec.heclib.util.HecTime;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class DataVerificationModeSelector extends JDialog {

    private static final String MISSING_ONLY_KEY = "missingOnly";

    private final HecTime _startTime;
    private final HecTime _endTime;
    private final Map<String, DataSource> _dataSourcesMap;
    private final JRadioButton _missingOnlyButton = new JRadioButton("Data Sets With Missing Values");
    /**
     * Starts true, so every exit except OK counts as a cancel.
     */
    private boolean _canceled = true;

    public DataVerificationModeSelector(Component parent, Application app, HecTime startTime, HecTime endTime,
            TimeZone timeZone, Map<String, DataSource> dataSourcesMap, Vector fileList, boolean listMode,
            IValidationStoreThreadFactory validationThreadFactory, DataAccessFactory dataAccessFactory,
            Preferences preferences) throws DbException {
        // APPLICATION_MODAL makes setVisible(true) block its caller until dispose(). This is why
        // the flow test runs the verification on a separate thread.
        super(SwingUtilities.getWindowAncestor(parent), "Data Verification", ModalityType.APPLICATION_MODAL);
        _startTime = startTime;
        _endTime = endTime;
        _dataSourcesMap = dataSourcesMap;

        JRadioButton allButton = new JRadioButton("All Data Sets", true);
        ButtonGroup modeGroup = new ButtonGroup();
        modeGroup.add(allButton);
        modeGroup.add(_missingOnlyButton);
        // Selecting the missing-only button deselects allButton through the group, so a stored
        // true overrides the default all mode.
        _missingOnlyButton.setSelected(preferences.getBoolean(MISSING_ONLY_KEY, false));

        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> {
            _canceled = false;
            // The preference is written only on OK, so a canceled dialog keeps the previous
            // choice.
            preferences.putBoolean(MISSING_ONLY_KEY, _missingOnlyButton.isSelected());
            dispose();
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> dispose());
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        setLayout(new GridLayout(0, 1));
        add(new JLabel(startTime + " - " + endTime + " (" + timeZone.getID() + ")"));
        add(allButton);
        add(_missingOnlyButton);
        add(buttonPanel);
        // The flow test presses OK through getDefaultButton().
        getRootPane().setDefaultButton(okButton);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    public boolean getCanceled() {
        return _canceled;
    }

    public DataSourceList getDataSourceList() {
        // An empty map gives null rather than a DataSourceList, so no time window is pushed to any
        // source.
        if (_dataSourcesMap.isEmpty()) {
            return null;
        }
        // HecTime.value() supplies the long bounds that the DataSourceList constructor passes to
        // every source's setTimeWindow.
        return new DataSourceList(_dataSourcesMap.values(), _startTime.value(), _endTime.value(),
                _missingOnlyButton.isSelected());
    }
}
