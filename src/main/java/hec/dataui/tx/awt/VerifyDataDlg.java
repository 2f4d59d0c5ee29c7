/*
 * Dialog for editing the filtered data sets one at a time. A combo lists each kept source by name.
 * The table shows that source's times, values and raw-companion values, and Save stores the shown
 * container back through its source. Table edits are written straight into the current container's
 * values array, so Save passes the edited container without a copy step. Switching sources refills
 * the table from another kept container, and earlier edits stay in the arrays they were made to.
 */
package hec.dataui.tx.awt;

import hec.dataui.tx.DataSource;
import hec.dataui.tx.DataSourceList;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;

import java.awt.BorderLayout;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class VerifyDataDlg extends JDialog {

    private final List<Map.Entry<DataSource, TimeSeriesContainer>> _sources;
    private final JComboBox<String> _sourceCombo = new JComboBox<>();
    private TimeSeriesContainer _container;

    /**
     * Column 0 holds the formatted time, column 1 the editable value and column 2 the read-only
     * raw value. Declaring Double lets JTable use its number editor for typed input.
     */
    private final DefaultTableModel _valuesModel = new DefaultTableModel(new Object[] {"Time", "Value", "Raw"}, 0) {
        @Override
        public Class<?> getColumnClass(int column) {
            return column == 0 ? String.class : Double.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 1;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            super.setValueAt(value, row, column);
            // An emptied cell becomes Const.UNDEFINED_DOUBLE, the marker that shown() turns back
            // into an empty cell. Row i maps to values[i] because the rows are added in the
            // container's own order.
            _container.values[row] = value == null ? Const.UNDEFINED_DOUBLE : (Double) value;
        }
    };
    private final JTable _valuesTable = new JTable(_valuesModel);

    public VerifyDataDlg(DataSourceList dataSourceList) {
        setTitle("Verify Data");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        _sources = new ArrayList<>(dataSourceList.getFiltered().entrySet());
        _sources.forEach(source -> _sourceCombo.addItem(source.getKey().getName()));
        _sourceCombo.addActionListener(e -> showSelectedSource());

        JButton saveButton = new JButton("Save");
        saveButton.addActionListener(e -> {
            // Commits a cell still being edited so its value reaches _container before the store.
            // Without this, the last typed value would be lost.
            if (_valuesTable.isEditing()) {
                _valuesTable.getCellEditor().stopCellEditing();
            }
            // Combo items and _sources share one order, so the selected index picks the matching
            // source.
            _sources.get(_sourceCombo.getSelectedIndex()).getKey().storeRevisedData(_container);
        });
        add(_sourceCombo, BorderLayout.NORTH);
        add(new JScrollPane(_valuesTable), BorderLayout.CENTER);
        add(saveButton, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(saveButton);
        // The listener was added after the items, so the automatic selection of the first item did
        // not trigger it, and this call fills the table. With no kept sources the index is -1 and
        // _sources.get throws.
        showSelectedSource();
        pack();
    }

    private void showSelectedSource() {
        Map.Entry<DataSource, TimeSeriesContainer> source = _sources.get(_sourceCombo.getSelectedIndex());
        Map<Integer, Double> rawValues = new HashMap<>();
        // Raw values are matched by time, so rows with no raw sample at their time get an empty
        // raw cell.
        Serializable raw = source.getKey().retrieveRawData();
        if (raw instanceof TimeSeriesContainer rawContainer) {
            for (int i = 0; i < rawContainer.times.length; i++) {
                rawValues.put(rawContainer.times[i], rawContainer.values[i]);
            }
        }
        // This is the same container held in the filtered map, so its edits survive switching to
        // another source and back.
        _container = source.getValue();
        _valuesModel.setRowCount(0);
        for (int i = 0; i < _container.times.length; i++) {
            _valuesModel.addRow(new Object[] {new HecTime(_container.times[i], 1).toString(), shown(_container.values[i]),
                    shown(rawValues.get(_container.times[i]))});
        }
    }

    /**
     * Both null (no raw sample) and undefined values show as empty cells.
     */
    private static Double shown(Double value) {
        return value == null || !Const.isDefined(value) ? null : value;
    }
}
