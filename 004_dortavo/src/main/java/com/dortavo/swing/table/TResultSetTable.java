/*
 * Shows a TResultSet in a sortable Swing table whose column order comes from a TableStruct,
 * matching each struct field to a result set column by name. setTResultSet and setStruct both try
 * initModel and initTableColumn, which act only once both values are non-null, so either order of
 * calls works. Cell values are read from and written straight into the result set. The _xh
 * pseudo-column shows a 1-based row number, and _select reads a BitSet kept by the table rather
 * than by the result set. Editors, striped renderers and a header click that inverts the selection
 * are installed at construction.
 */
package com.dortavo.swing.table;

import com.dortavo.bean.BeanUtil;
import com.dortavo.lda.TResultSet;
import com.dortavo.swing.ColorTableCellRenderer;
import com.dortavo.swing.table.editors.DateEditor;
import com.dortavo.swing.table.editors.DecimalEditor;
import com.dortavo.swing.table.editors.IntegerEditor;
import com.dortavo.swing.table.editors.ShortEditor;
import com.dortavo.swing.table.editors.TimestampEditor;
import com.dortavo.swing.table.renderers.DecimalRenderer;
import com.dortavo.swing.table.renderers.TimestampRenderer;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.BitSet;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class TResultSetTable extends JTable {
    private TResultSet rs;
    private TableStruct struct;
    public static final String FIELD_SELECT = "_select";
    public static final String FIELD_XH = "_xh";
    /**
     * Selection flags for the _select column, one bit per row index; replacing the result set
     * leaves them untouched.
     */
    private BitSet selected = new BitSet();

    /**
     * The result set is stored first while struct is still null, so the model is first built
     * inside setStruct.
     */
    public TResultSetTable(TResultSet rs,TableStruct struct) {
        super();
        init();
        initDefaultEditors();
        initDefaultRenderers();
        initTable();
        setTResultSet(rs);
        setStruct(struct);
    }
    /**
     * Both values stay null, so no model exists until both setters have been given values.
     */
    public TResultSetTable() {
        this(null,null);
    }

    public void setStruct(TableStruct struct) {
        this.struct = struct;
        initModel();
        if (rs != null && struct != null)
            initTableColumn();
    }

    public TableStruct getStruct() {
        return struct;
    }

    public void setTResultSet(TResultSet rs) {
        this.rs = rs;
        initModel();
        if (rs != null && struct != null)
            initTableColumn();
    }

    public TResultSet getTResultSet() {
        return rs;
    }

    /**
     * Each call with both values set installs a fresh sorter and model, and the header is then
     * wired to that sorter for clicks.
     */
    private void initModel() {
        if (rs != null && struct != null) {
            TableSorter sorter = new TableSorter(new MyTableModel());
            setModel(sorter);
            sorter.setTableHeader(getTableHeader());
            getTableHeader().setToolTipText("Click to specify sorting; Control-Click to specify secondary sorting");
        }
    }

    /**
     * Returns the row's values in struct field order, or null for a row outside 0..getRowCount()-1
     * or for any read error; the row is a result set index with no sorter mapping.
     */
    public Object[] getRowData(int row) {
        if (row < 0 || row >= rs.getRowCount())
            return null;
        Object[] objs = new Object[struct.getFields().length];
        try {
            for (int i = 0; i < struct.getFields().length; i++) {
                int col = rs.indexOfColumn(struct.getFields()[i]);
                objs[i] = rs.getObject(row, col);
            }
            return objs;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public boolean isSelected(int row) {
        // Uses the row index as the model sees it; a bit that was never set reads false.
        return selected.get(row);
    }

    public void selectAllElement() {
        // Clearing first also drops bits past the current row count.
        selected.clear();
        for (int i = 0; i < getRowCount(); i++) {
            selected.set(i);
        }
    }

    public void reverseSelect() {
        for (int i = 0; i < getRowCount(); i++) {
            // With rows 0 and 2 selected in a 3-row table, only row 1 is selected afterwards.
            selected.set(i, !selected.get(i));
        }
    }

    public void refresh(){
        this.setVisible(false);
        this.setVisible(true);
    }

    public boolean accept(){
        // An empty table passes; otherwise the open edit is stopped, cells are checked against
        // nullable and check-cell rules, and the first bad cell gets focus and an editor.
        if(getRowCount()==0)
            return true;
        if(!JTableUtil.stopEditing(this)){
            return false;
        }
        int[] ret=JTableUtil.checkTable(this,getStruct().getNullables(),getStruct().getCheckCells());
        if(ret==null){
            System.out.println("checked success!");
            return true;
        }
        else{
            System.out.println("invalid cell at [" + ret[0] + "," + ret[1] + "]");
            JTableUtil.locate(this,ret[0],ret[1]);
            editCellAt(ret[0], ret[1]);
            this.requestFocus();
            return false;
        }
    }

    private void init() {
        // struct is read at click time; only a left click on a column whose field is _select, in
        // any case, inverts every row's bit, and updateUI repaints the check boxes.
        getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.isPopupTrigger())
                    return;
                if (e.getButton() == MouseEvent.BUTTON1) {
                    Point p = e.getPoint();
                    int col = getTableHeader().columnAtPoint(p);
                    if (col >= 0 && col < struct.getFields().length
                            && FIELD_SELECT.equalsIgnoreCase(struct
                            .getFields()[col])) {
                        reverseSelect();
                        updateUI();
                    }
                }
            }
        });
    }
    private void initDefaultEditors() {
        // The numeric editors are built with the bounds (0, 10000) for Short and (0, 1000000000)
        // for Integer and BigDecimal.
        super.setDefaultEditor(Timestamp.class, new TimestampEditor());
        super.setDefaultEditor(Date.class, new DateEditor());
        super.setDefaultEditor(Short.class, new ShortEditor(0,10000));
        super.setDefaultEditor(Integer.class, new IntegerEditor(0,1000000000));
        super.setDefaultEditor(BigDecimal.class,new DecimalEditor(0,1000000000));
    }
    private void initDefaultRenderers() {
        // Wraps each class-keyed default renderer so unselected rows alternate between the even
        // and odd colours.
        Enumeration er = defaultRenderersByColumnClass.keys();
        while (er.hasMoreElements()) {
            Class key = (Class) er.nextElement();
            Object obj = defaultRenderersByColumnClass.get(key);
            if (obj == null || !(obj instanceof TableCellRenderer))
                continue;
            final TableCellRenderer renderer = (TableCellRenderer) obj;
            super.setDefaultRenderer(key, new TableCellRenderer() {
                public java.awt.Component getTableCellRendererComponent(
                        javax.swing.JTable table, Object value, boolean isSelected,
                        boolean hasFocus, int row, int column) {
                    Component cp = renderer
                            .getTableCellRendererComponent(table, value, isSelected,
                            hasFocus, row, column);
                    if (!isSelected) {
                        if (row % 2 == 0) {
                            cp.setBackground(ColorTableCellRenderer.
                                    DEFAULT_EVEN_COLOR);
                        } else {
                            cp.setBackground(ColorTableCellRenderer.
                                    DEFAULT_ODD_COLOR);
                        }
                    }
                    return cp;
                }
            });
        }
        // Set after the loop, so these replace the striping wrappers for Timestamp and BigDecimal
        // columns.
        super.setDefaultRenderer(Timestamp.class, new TimestampRenderer());
        super.setDefaultRenderer(BigDecimal.class, new DecimalRenderer());
    }
    private void initTable() {
        // Whole rows are selected, never single cells or columns.
        super.setCellSelectionEnabled(false);
        super.setColumnSelectionAllowed(false);
        super.setRowSelectionAllowed(true);
        super.setAutoscrolls(true);
    }
    private void initTableColumn(){
        for (int i = 0; i < struct.getFields().length; i++) {
            // Column i is labelled from display name i, or from field i when display names are
            // absent; widths apply only with a non-empty size array.
            TableColumn tabColumn = getTableHeader().getColumnModel().getColumn(i);
            tabColumn.setHeaderValue(struct.getDispNames()!=null?struct.getDispNames()[i] : struct.getFields()[i]); //显示名称
            tabColumn.setIdentifier(struct.getFields()[i]);
            if (struct.getPreferSizes() != null &&
                    struct.getPreferSizes().length > 0) {
                tabColumn.setPreferredWidth(struct.getPreferSizes()[i]);
            }
        }
        TableCellRenderer rd = getTableHeader().getDefaultRenderer();
        if (rd != null && rd instanceof JLabel)
            ((JLabel) rd).setHorizontalAlignment(SwingConstants.CENTER);
    }

    private class MyTableModel extends AbstractTableModel {
        public MyTableModel() {
        }

        public int getRowCount() {
            return rs.getRowCount();
        }

        public int getColumnCount() {
            return struct.getFields().length;
        }

        public String getColumnName(int columnIndex) {
            return struct.getFields()[columnIndex];
        }

        /**
         * Data column types come from the result set metadata through BeanUtil.parseJavaType, and
         * a field the result set lacks falls back to Object.
         */
        public Class getColumnClass(int columnIndex) {
            String field = struct.getFields()[columnIndex];
            if (FIELD_XH.equalsIgnoreCase(field))
                return Integer.class;
            else if (FIELD_SELECT.equalsIgnoreCase(field)) {
                return Boolean.class;
            } else {
                int idx = rs.indexOfColumn(field);
                if (idx != -1) {
                    return BeanUtil.parseJavaType(rs.getMeta()[idx].type);
                }
            }
            return Object.class;

        }

        /**
         * _xh is never editable and _select always is; other columns need an editable flag at
         * their index in the struct.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            String field = struct.getFields()[columnIndex];
            if (FIELD_XH.equalsIgnoreCase(field))
                return false;
            else if (FIELD_SELECT.equalsIgnoreCase(field))
                return true;
            else
                return struct.getIsEditables() != null && struct.getIsEditables()[columnIndex];
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            String field = struct.getFields()[columnIndex];
            // The number is computed from the row index rather than stored.
            if (FIELD_XH.equalsIgnoreCase(field))
                return String.valueOf(rowIndex + 1);
            else if (FIELD_SELECT.equalsIgnoreCase(field)) {
                return new Boolean(selected.get(rowIndex));
            } else {
                // A struct field absent from the result set shows an empty cell instead of
                // failing.
                int idx = rs.indexOfColumn(field);
                try {
                    if (idx == -1)
                        return null;
                    else
                        return rs.getObject(rowIndex, idx);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            String field = struct.getFields()[columnIndex];
            if (FIELD_XH.equalsIgnoreCase(field)) {
            }
            else if (FIELD_SELECT.equalsIgnoreCase(field)) {
                // Only a true Boolean sets the bit; false, null or any other value clears it.
                if (aValue instanceof Boolean && (Boolean) aValue)
                    selected.set(rowIndex);
                else
                    selected.clear(rowIndex);
            } else {
                int idx = rs.indexOfColumn(field);
                try {
                    // The value goes straight into the result set, and no change flag is recorded
                    // here; a field the result set lacks is skipped without notice.
                    if (idx != -1) {
                        rs.setObject(rowIndex, idx, aValue);
                        fireTableCellUpdated(rowIndex, columnIndex);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
