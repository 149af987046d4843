/*
 * Shows a Vector of Row objects in a sortable Swing table whose columns come from a TableStruct.
 * Rows carry insert, update, delete and selection flags, and a deleted row is only flagged, not
 * removed. Deleted rows stay in tabData but are hidden: getViewToModel builds and caches the
 * positions of non-deleted rows, and each method that changes those flags or the vector drops that
 * cache so the next lookup rebuilds it. The inner model reads and writes through that cache and is
 * wrapped by a TableSorter, which becomes the table model. getTableChanges and acceptChanges turn
 * the flags into delete, update and insert batches and then commit them.
 */
package com.dortavo.swing.table;

import com.dortavo.swing.ColorTableCellRenderer;
import com.dortavo.swing.MyEditTable;
import com.dortavo.swing.table.editors.DateEditor;
import com.dortavo.swing.table.editors.DecimalEditor;
import com.dortavo.swing.table.editors.IntegerEditor;
import com.dortavo.swing.table.editors.ShortEditor;
import com.dortavo.swing.table.editors.TimestampEditor;
import com.dortavo.swing.table.renderers.DecimalRenderer;
import com.dortavo.swing.table.renderers.TimestampRenderer;
import com.dortavo.util.Row;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class RowTable extends MyEditTable {
	/**
	 * Holds every row, including ones flagged deleted; row indexes used by the model are
	 * translated into positions here through getViewToModel.
	 */
	private Vector tabData = new Vector();
	private TableStruct struct;
	/**
	 * viewToModel caches the tabData positions of non-deleted rows and is null when stale;
	 * colViewToModel gives, for each struct field, the Row column index, or -1 for the _xh and
	 * _select pseudo-columns.
	 */
	private int[] viewToModel, colViewToModel;
	public static final String FIELD_SELECT = "_select";
	public static final String FIELD_XH = "_xh";
	
	/**
	 * A null struct skips building the model, so the table has no row model until setStruct is
	 * called with a value; editors, renderers and selection settings are installed first either
	 * way.
	 */
	public RowTable(TableStruct struct) {
		super();
        init();
        initDefaultEditors();
        initDefaultRenderers();
        initTable();
        setStruct(struct);
	}
	public RowTable(){
		this(null);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * 设置表格数据集。并清除导出索引
	 * 
	 * @param v
	 *            表格数据集
	 */
	public void setTabData(Vector v) {
		// Only the first element is checked for being a Row, and an empty vector is accepted as it
		// is.
		if (!v.isEmpty())
			checkType(v.firstElement());
		this.tabData = v;
		// The cached positions belong to the old vector, so they must be rebuilt before the next
		// lookup.
		clearViewToModel();
	}
	/**
     * 设置表格结构数据。
     *
     * @param struct TableStruct
     */
    public void setStruct(TableStruct struct)
    {
        this.struct = struct;
        if (struct != null)
        {
            // parseStruct has to run before the model exists, because getValueAt and setValueAt
            // read colViewToModel.
            parseStruct();
            TableSorter sorter = new TableSorter(new MyTableModel());
            setModel(sorter);
            initTableColumn();
            // Hooks the sorter to header clicks; initTableColumn has already labelled the columns
            // created for the new model.
            sorter.setTableHeader(getTableHeader());
            getTableHeader().setToolTipText(
                    "Click to specify sorting; Control-Click to specify secondary sorting");
        }
    }
    
    private void parseStruct() {
		// For fields {_select, _xh, name, age} the array becomes {-1, -1, 0, 1}: pseudo-columns
		// take no Row slot and the remaining fields are numbered in order.
		colViewToModel = new int[struct.getFields().length];
		int k = 0;
		for (int i = 0; i < struct.getFields().length; i++) {
			if (FIELD_XH.equals(struct.getFields()[i])
					|| FIELD_SELECT.equals(struct.getFields()[i]))
				colViewToModel[i] = -1;
			else
				colViewToModel[i] = k++;
		}
	}
    
    /**
	 * 返回表格数据集
	 */
	public Vector getTabData() {
		return tabData;
	}
    
    /**
     * 返回表格结构数据。
     *
     * @return TableStruct
     */
    public TableStruct getStruct()
    {
        return struct;
    }
	/**
	 * 取导出索引。导出索引为删除标志为false的记录所对应的实际索引
	 */
	private int[] getViewToModel() {
		// Rebuilt lazily: if tabData holds rows flagged deleted, live, live, the result is {1, 2},
		// so model row 0 shows tabData element 1.
		if (viewToModel == null) {
			Vector v = new Vector();
			for (int i = 0; i < tabData.size(); i++) {
				Row row = (Row) tabData.elementAt(i);
				if (!row.getDeleted())
					v.addElement(new Integer(i));
			}
			viewToModel = new int[v.size()];
			for (int i = 0; i < v.size(); i++)
				viewToModel[i] = ((Integer) v.elementAt(i)).intValue();
		}
		return viewToModel;
	}
	/**
	 * 清除导出索引
	 */
	private void clearViewToModel() {
		viewToModel = null;
	}
	public Row elementAt(int rowIndex) {
		// rowIndex counts only non-deleted rows as the inner model sees them; no sorter mapping is
		// applied here.
		return (Row) tabData.elementAt(getViewToModel()[rowIndex]);
	}
	public boolean isSelected(int rowIndex) {
		return ((Row) tabData.elementAt(getViewToModel()[rowIndex]))
				.getSelected();
	}
	/**
	 * 全选,冲掉原来的选中状态
	 */
	public void selectAllElement() {
		// getRowCount goes through the table model and so counts only non-deleted rows.
		for (int i = 0; i < getRowCount(); i++) {
			elementAt(i).setSelected(true);
		}
	}
	public void reverseSelect() {
		for (int i = 0; i < getRowCount(); i++) {
			Row row = elementAt(i);
			row.setSelected(!row.getSelected());
		}
	}
	public boolean isInserted(int rowIndex) {
		return elementAt(rowIndex).getInserted();
	}
	public boolean isUpdated(int rowIndex) {
		return elementAt(rowIndex).getUpdated();
	}
	/**
	 * The row is flagged inserted, so getTableChanges reports it as an insert and cancelChange()
	 * removes it again.
	 */
	public void addElement(Row row) {
		tabData.addElement(row);
		row.setInserted();
		((AbstractTableModel) getModel()).fireTableRowsInserted(tabData.size()
				- 1, tabData.size() - 1);
		clearViewToModel();
	}
	public void insertElementAt(Row row, int rowIndex) {
		tabData.insertElementAt(row, rowIndex);
		row.setInserted();
		((AbstractTableModel) getModel()).fireTableRowsInserted(rowIndex,
				rowIndex);
		clearViewToModel();
	}
	public void removeElement(Row row) {
		// A row not in the vector is ignored apart from clearing the selection; a matching row
		// stays in tabData, flagged deleted and hidden from the view.
		if (tabData.contains(row)) {
			row.setDeleted();
			clearViewToModel();
		}
		clearSelection();
	}
	public void removeElementAt(int rowIndex) {
		// Only flagged: cancelChange() can restore the row, and acceptChanges removes it from the
		// vector.
		Row row = elementAt(rowIndex);
		row.setDeleted();
		((AbstractTableModel) getModel()).fireTableRowsDeleted(rowIndex,
				rowIndex);
		clearViewToModel();
		clearSelection();
		// Selection moves to the previous row, or stays at 0: deleting row 3 selects row 2, and
		// deleting the only row selects nothing because the count is then 0.
		if (rowIndex > 0)
			rowIndex--;
		if (rowIndex < getRowCount())
			setRowSelectionInterval(rowIndex, rowIndex);
	}
	/**
	 * An empty table passes; otherwise the open edit is stopped, cells are checked against the
	 * struct's nullable and check-cell rules, and the first bad cell gets focus and an editor
	 * before false is returned.
	 */
	public boolean accept() {
		if (getRowCount() == 0)
			return true;
		if (!JTableUtil.stopEditing(this))
			return false;
		int[] ret = JTableUtil.checkTable(this, getStruct().getNullables(),
				getStruct().getCheckCells());
		if (ret == null) {
			System.out.println("checked success!");
			return true;
		} else {
			System.out.println("invalid cell at [" + ret[0] + "," + ret[1]
					+ "]");
			JTableUtil.locate(this, ret[0], ret[1]);
			editCellAt(ret[0], ret[1]);
			this.requestFocus();
			return false;
		}
	}
	/**
	 * 表格数据改变
	 */
	public boolean isTableChanged() {
		// An inserted row also counts as a change; selection alone does not.
		for (int i = 0; i < tabData.size(); i++) {
			Row row = (Row) tabData.elementAt(i);
			if (row.getInserted() || row.getUpdated() || row.getDeleted())
				return true;
		}
		return false;
	}
	/**
	 * 放弃指定记录的改变
	 * 
	 * @param rowIndex
	 */
	public void cancelChange(int rowIndex) {
		// Only the updated flag is reset; inserted and deleted flags on the row are left as they
		// are.
		Row row = elementAt(rowIndex);
		if (row.getUpdated())
			row.clearUpdated();
	}
	/**
	 * 放弃所有改变，包括插入和删除记录
	 */
	public void cancelChange() {
		int i = 0;
		// Inserted rows are removed outright, so the index is not advanced after a removal; every
		// other row keeps its place and loses its update and delete flags.
		while (i < tabData.size()) {
			Row row = (Row) tabData.elementAt(i);
			if (row.getInserted()) {
				tabData.remove(i);
				continue;
			}
			// Both flags are cleared, so a row that is both updated and deleted is fully restored.
			if (row.getUpdated()) {
				row.clearUpdated();
			}
			if (row.getDeleted()) {
				row.clearDeleted();
			}
			i++;
		}
		clearViewToModel();
	}
	/**
	 * 取被修改的行，以删除、修改、插入数据的顺序放入Vector[3]返回。没有改变时返回null。
	 */
	public Vector[] getTableChanges() {
		Vector vDel = new Vector();// 删除的记录
		Vector vUpd = new Vector();// 修改的记录
		Vector vIns = new Vector();// 添加的记录
		for (int i = 0; i < tabData.size(); i++) {
			Row row = (Row) tabData.elementAt(i);
			// Deleted is tested first, so a deleted row never appears among the updates or inserts
			// even if those flags are also set.
			if (row.getDeleted()) {
				if (!row.getInserted())
					vDel.addElement(row);// 真正需要删除的记录（经过Acceted或者根本没插入）
			} else if (row.getInserted()) {
				vIns.addElement(row);// 未commit就被删除的记录将不会被返回。
			} else if (row.getUpdated()) {
				vUpd.addElement(row);// 真正被修改的记录（因为被删除和插入的都存在于其他Vector中）
			}
		}
		// Returns null, not three empty vectors, when nothing has changed.
		if (vDel.isEmpty() && vUpd.isEmpty() && vIns.isEmpty())
			return null;
		else
			return new Vector[] { vDel, vUpd, vIns };
	}
	/**
	 * acceptChanges()把当前值转移到Original值,不清除选中状态。 <br>
	 * 该函数将把所有删除标志为true的删除，把插入标志去掉
	 */
	public void acceptChanges() {
		int i = 0;
		// Deleted rows are removed without advancing the index; each kept row has its current
		// values moved to the original ones and its inserted flag cleared.
		while (i < tabData.size()) {
			Row row = (Row) tabData.elementAt(i);
			if (row.getDeleted()) {
				tabData.removeElementAt(i);
				continue;
			} else {
				row.moveCurrentToOrig();
				row.clearInserted();
			}
			i++;
		}
		clearViewToModel();
	}
	/**
	 * 刷新表
	 */
	public void refresh() {
		// Hiding and showing the component again makes it repaint with the current data.
		this.setVisible(false);
		this.setVisible(true);
	}
	/**
	 * 移动焦点
	 */
	public void moveTo(int row, int col) {
		this.requestFocus();
		JTableUtil.locate(this, row, col);
		editCellAt(row, col);
	}
	private void init() {
		// Typing into a cell starts editing and hands focus to the editor.
		super.setSurrendersFocusOnKeystroke(true);
		// struct is read when the click happens; a left click on a column whose field is _select,
		// in any case, inverts every row's selected flag, and updateUI repaints the check boxes.
		getTableHeader().addMouseListener(new MouseAdapter() {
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
        super.setDefaultEditor(Short.class, new ShortEditor(0, 10000));
        super.setDefaultEditor(Integer.class, new IntegerEditor(0, 1000000000));
        super.setDefaultEditor(BigDecimal.class, new DecimalEditor(0, 1000000000));
    }
    private void initDefaultRenderers() {
		// Wraps each renderer JTable has registered by column class so unselected rows alternate
		// between the even and odd colours, while selected rows keep the wrapped renderer's
		// colours.
		Enumeration er = defaultRenderersByColumnClass.keys();
		while (er.hasMoreElements()) {
			Class key = (Class) er.nextElement();
			Object obj = defaultRenderersByColumnClass.get(key);
			if (obj == null || !(obj instanceof TableCellRenderer))
				continue;
			final TableCellRenderer renderer = (TableCellRenderer) obj;
			super.setDefaultRenderer(key, new TableCellRenderer() {
				public Component getTableCellRendererComponent(JTable table,
						Object value, boolean isSelected, boolean hasFocus,
						int row, int column) {
					Component cp = renderer.getTableCellRendererComponent(
							table, value, isSelected, hasFocus, row, column);
					if (!isSelected) {
						if (row % 2 == 0) {
							cp.setBackground(ColorTableCellRenderer
									.DEFAULT_EVEN_COLOR);
						} else {
							cp.setBackground(ColorTableCellRenderer
									.DEFAULT_ODD_COLOR);
						}
					}
					return cp;
				}
			});
		}
		// Set after the loop, so these two replace any wrapper installed above and get no striping
		// from it.
		super.setDefaultRenderer(Timestamp.class, new TimestampRenderer());
		super.setDefaultRenderer(BigDecimal.class, new DecimalRenderer());
	}
	private void initTable(){
		// Whole rows are selected, never single cells or columns.
		super.setCellSelectionEnabled(false);
		super.setColumnSelectionAllowed(false);
		super.setRowSelectionAllowed(true);
		super.setAutoscrolls(true);
	}
	private void initTableColumn() {
		// Column i is labelled with display name i, or with field i when there are no display
		// names; preferred widths apply only when a non-empty size array is given.
		for (int i = 0; i < struct.getFields().length; i++) {
			TableColumn tabColumn = getTableHeader().getColumnModel()
					.getColumn(i);
			tabColumn
					.setHeaderValue(struct.getDispNames() != null ? struct
							.getDispNames()[i] : struct.getFields()[i]); // 显示名称
			tabColumn.setIdentifier(struct.getFields()[i]);
			if (struct.getPreferSizes() != null
					&& struct.getPreferSizes().length > 0)
				tabColumn.setPreferredWidth(struct.getPreferSizes()[i]);
		}
		TableCellRenderer rd = getTableHeader().getDefaultRenderer();
		// Centres the header text when the header's default renderer is a JLabel.
		if (rd != null && rd instanceof JLabel)
			((JLabel) rd).setHorizontalAlignment(SwingConstants.CENTER);
	}
	/**
	 * Reports the actual class of the rejected element in the exception message.
	 */
	private void checkType(Object entity) throws IllegalArgumentException {
		if (!(entity instanceof Row))
			throw new IllegalArgumentException("element type mismatched!("
					+ entity.getClass().getName()
					+ " not instance of "
					+ Row.class.getName() + ")");
	}

	private void jbInit() throws Exception {
	}
	
	/**
	 * Row count is the number of non-deleted rows, and the model's row indexes are positions among
	 * them.
	 */
	private class MyTableModel extends AbstractTableModel {
		public MyTableModel() {
		}
		public int getRowCount() {
			return getViewToModel().length;
		}
		public int getColumnCount() {
			return struct == null ? 0 : struct.getFields().length;
		}
		public String getColumnName(int columnIndex) {
			return struct == null ? null : struct.getFields()[columnIndex];
		}
		public Class getColumnClass(int columnIndex) {
			String field = struct.getFields()[columnIndex];
			// Pseudo-columns get fixed types; other columns take their type from the struct, which
			// selects the editor and renderer, e.g. Timestamp picks TimestampEditor and
			// TimestampRenderer.
			if (FIELD_XH.equalsIgnoreCase(field))
				return Integer.class;
			else if (FIELD_SELECT.equalsIgnoreCase(field))
				return Boolean.class;
			else if (struct.getTypes() != null
					&& struct.getTypes()[columnIndex] != null)
				return struct.getTypes()[columnIndex];
			else
				return Object.class;

		}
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
			// The number is computed from the row index, not stored, so rows renumber after a
			// deletion.
			if (FIELD_XH.equalsIgnoreCase(field))
				return String.valueOf(rowIndex + 1);
			else if (FIELD_SELECT.equalsIgnoreCase(field)) {
				return new Boolean(((Row) tabData.elementAt(getViewToModel()[rowIndex]))
						.getSelected());
			} else {
				try {
					Row row = elementAt(rowIndex);
					return row.getColumnObject(colViewToModel[columnIndex]);
				} catch (Exception ex) {
					// A read error prints a stack trace and shows an empty cell.
					ex.printStackTrace();
					return null;
				}
			}
		}
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		    String field=struct.getFields()[columnIndex];
			// Writes to the _xh column are ignored.
			if (FIELD_XH.equalsIgnoreCase(field)) {
		    }
			else if (FIELD_SELECT.equalsIgnoreCase(field)) {
				// Any value that is not a Boolean, including null, clears the selected flag.
				if (aValue instanceof Boolean)
					elementAt(rowIndex).setSelected(((Boolean) aValue)
							.booleanValue());
				else
					elementAt(rowIndex).setSelected(false);
			} else {
				try {
					Row row = elementAt(rowIndex);
					row.setColumnObject(colViewToModel[columnIndex], aValue);
					// Every write to a data column marks the row updated, even when the value is
					// unchanged; selection changes never do.
					row.setUpdated();
					fireTableCellUpdated(rowIndex, columnIndex);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
