/*
 * A Swing table that adds a leading checkbox column to the TTable grid and keeps each row's
 * checked state in htSelect, keyed by the string form of the row object's hashCode. The table
 * model built in createTableModel reads and writes those flags for model column 0 and shifts every
 * other column index left by one before reaching the optional line-number column and then the row
 * data. Row-loading, adding, deleting and sorting methods keep htSelect in step with tabData.
 * Header clicks, the popup menu and the bulk setters change many flags at once and then notify the
 * optional ISelectActionListener.
 */
package com.dortavo.swing;

import com.dortavo.pub.TPub;
import com.dortavo.pub.TRowData;
import com.dortavo.pub.TTable;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class MySelectTable extends TTable {

    //选择
    private Hashtable htSelect = new Hashtable();
    /**
     * Initial checked state given to rows by refreshSelected and addBlankRow.
     */
    private boolean bInit = true;
    
    /**
     * Told after a checkbox edit, setSelectAll, setSelectSelect or reverseSelect; setSelected does
     * not notify it.
     */
    private ISelectActionListener listener = null;

    public MySelectTable() {
        this(true);
    }
    
    public MySelectTable(boolean bInit) {
        super();
        initListener();
        this.bInit = bInit;
    }

    public void setSelectActionListener(ISelectActionListener listener) {
        this.listener = listener;
    }
    
    /**
     * Stores the data first through the overridden setTableData, which also resets every row's
     * flag to bInit.
     */
    public TableModel createTableModel(Vector v, String[] colname, int[] type) {
        //保存表格数据引用
        setTableData(v);
        names = colname;
        types = type;
        TableModel dataModel = new AbstractTableModel() {
            
            public int getColumnCount() { return names.length+1; }
            
            public int getRowCount() { return tabData.size();}
            
            // Column 0 returns the row's flag, or FALSE when it has none; with isShowLineNo set,
            // model column 1 is the 1-based line number and model column 2 maps to data column 0.
            public Object getValueAt(int row, int col) {
                if(col==0){
                    TRowData rd = (TRowData)tabData.elementAt(row);
                    Object key = htSelect.get(String.valueOf(rd.hashCode()));
                    return (key==null)?Boolean.FALSE:(Boolean)key;
                } else {
                    col--;
                }
                if(isShowLineNo) {
                    //这是序号
                    if(col==0) 
                        return String.valueOf(row+1);
                    else
                        col--;
                }
                return ((TRowData)tabData.elementAt(row)).getCol(col);
            }
            
            public String getColumnName(int column) {
                if(column==0){
                    return "选择";
                }
                return names[column-1];
            }
            
            public Class getColumnClass(int c) {
                if(c==0){
                 return Boolean.class;
                }
                return String.class;
            }
            
            // The checkbox column's editability is left to isCanSelect; the line-number column is
            // never editable.
            public boolean isCellEditable(int row, int col) {
                if(col==0){
                    return isCanSelect(row);
                } else {
                    col--;
                }
                //如果表格有行序号 则第一列设置为不可编辑
                if(isShowLineNo) {
                    if(col==0)
                        return false;
                    else
                        col--;
                }
//              如果没有调用isEditable方法设置可编辑列，则要增加下面的代码，否则无法编辑
                if(isEditables == null){
                    isEditables = new boolean[names.length];
                    for(int i=0;i<isEditables.length;i++){
                        isEditables[i] = true;
                    }
                }
                return isEditables[col];
            }
            
            /**
             * 重载setValueAt函数以获取编辑后的表格内容
             * 需要数字靠右显示,在存储对象数据时，如果该对象是数字，则去除前导0
             */
            public void setValueAt(Object aValue, int row, int column) {
                // A checkbox edit only replaces the row's flag and notifies the listener; it never
                // touches the row data.
                if(column==0) {
                    TRowData rd = (TRowData)tabData.elementAt(row);
                    String key = String.valueOf(rd.hashCode());
                    htSelect.remove(key);
                    htSelect.put(key, aValue);
                    if(MySelectTable.this.listener!=null) {
                        MySelectTable.this.listener.selectActionPerformed();
                    }
                    return;
                }else{
                    column--;
                }
                //如果表格有行序号 则第一列设置为不可编辑
                if(isShowLineNo) {
                    if(column==0)
                        return;
                    else
                        column--;
                }
                TRowData p = (TRowData)tabData.elementAt(row);
                int type = getTabColType(column);
                // For these column type codes the string value is passed through TPub.myLTrim with
                // '0' before it is stored.
                if(type==3 || type==2 
                        || type==8 || type==6) {
                    String s = (String)aValue;
                    if(s != null) {
                        s = TPub.myLTrim(s,'0');
                        aValue = s;
                    }
                }
                p.setCol(column,aValue);
                
                // The renewChangedColumn result is kept in isRenewChangedColumn; without rcc the
                // value is reset to 0.
                if(rcc!=null) {
                    //如果有变化列则需要实现renewChangedColumn方法
                    isRenewChangedColumn = rcc.renewChangedColumn(row,column,aValue,tabData);
                }
                else {
                    isRenewChangedColumn = 0;
                }
            
            }
        
        };
        return dataModel;
    }    
    
    /**
     * Any new data resets all check flags, so checks made on earlier data are not carried over.
     */
    public void setTableData(Vector v) {
        super.setTableData(v);
        refreshSelected();
    }

    
	/**
	 * Every current row gets a fresh flag equal to bInit; with no data the map is simply left
	 * empty.
	 */
	public void refreshSelected(){
		htSelect.clear();
		if(tabData!=null){
			for(int i=0;i<tabData.size();i++){
				TRowData rd = (TRowData)tabData.get(i);
				String key = String.valueOf(rd.hashCode());
				htSelect.put(key,new Boolean(bInit));
			}
		}
	}

    public void addBlankRow(){
        super.addBlankRow();
        // The new blank row is taken to be the last element of tabData, and only that row gets a
        // flag.
        TRowData rd = (TRowData)tabData.get(tabData.size()-1);
        htSelect.put(String.valueOf(rd.hashCode()),new Boolean(bInit));
    }
	
    public void delAllrow(){
    	super.delAllrow();
        htSelect.clear();
    }

    public void delRow(int row,int col){
        // The row object is taken before deletion, because afterwards the index no longer refers
        // to it.
        TRowData rd = (TRowData)tabData.get(row);
        super.delRow(row,col);
        int r = getActualSelectedRow(row,col);
        // The flag is removed only when getActualSelectedRow(row,col) is still below the new row
        // count.
        if(r>=tabData.size()){
            return;
        }
        htSelect.remove(String.valueOf(rd.hashCode()));
    }
    
    //判断某行是否可以被选择，子类继承
    protected boolean isCanSelect(int row) {
        
        return true;
    }
    
    /**
     * A row with no entry in htSelect counts as unchecked.
     */
    public boolean isSelected(int row){
        TRowData rd = (TRowData)tabData.get(row);
        String key = String.valueOf(rd.hashCode());
        if(htSelect.containsKey(key))
            return ((Boolean)htSelect.get(key)).booleanValue();
        return false;
    } 
    
    public void setSelected(int row,boolean b){
        // Indexes outside the data are ignored.
        if(row<0 || row>=tabData.size()) {
            return;
        }
        TRowData rd = (TRowData)tabData.get(row);
        String key = String.valueOf(rd.hashCode());
        htSelect.remove(key);
        htSelect.put(key,new Boolean(b));
    } 
    
    public void setSelectAll(boolean b) {
        // Clearing first drops entries for rows no longer in tabData.
        htSelect.clear();
        for(int i=0;i<this.tabData.size();i++) {
            TRowData rd = (TRowData)tabData.get(i);
            String key = String.valueOf(rd.hashCode());
            htSelect.put(key,new Boolean(b));
        }
        if(listener!=null) {
            listener.selectActionPerformed();
        }
    }
    
    /**
     * Sets the checkbox of every highlighted row (from getSelectRowsNum) to b, leaving the other
     * rows' checks unchanged.
     */
    public void setSelectSelect(boolean b){
    	int[] rows = getSelectRowsNum();
    	for(int i=0;i<rows.length;i++) {
    		TRowData rd = (TRowData)tabData.get(rows[i]);
    		String key = String.valueOf(rd.hashCode());
    		htSelect.put(key,new Boolean(b));
    	}
    	if(listener!=null) {
    		listener.selectActionPerformed();
    	}
    }
    
    public void reverseSelect() {
        //全部反选
        Enumeration en = htSelect.keys();
        while(en.hasMoreElements()) {
            Object key = en.nextElement();
            boolean b = ((Boolean)htSelect.get(key)).booleanValue();
            htSelect.remove(key);
            htSelect.put(key,new Boolean(!b));
        }
        if(listener!=null) {
            listener.selectActionPerformed();
        }
    }
    
    /**
     * Collects the checked row objects in table-data order.
     */
    public Vector getSelectedTableData(){
        Vector v = new Vector();
        for(int i=0;i<tabData.size();i++){
            //判断选择
            TRowData rd = (TRowData)tabData.get(i);
            String key = String.valueOf(rd.hashCode());
            if(htSelect.containsKey(key) && ((Boolean)htSelect.get(key)).booleanValue()){
                v.add(rd);
            }
        }
        return v;
    }    
    
    /**
	 * 重载JTable的getSelectedRows函数
	 * @see javax.swing.JTable#getSelectedRows()
	 */
	public int[] getSelectedRows() {
        // Unlike JTable's version, this returns indexes of checked rows, not highlighted rows.
        if(htSelect==null || htSelect.isEmpty()){
            return new int[0];
        }        
		Vector vRow = new Vector();
		int size = tabData.size();
		for (int i = 0; i < size; i++) {
			//判断选择
			TRowData rd = (TRowData)tabData.get(i);
            String key = String.valueOf(rd.hashCode());
            if(htSelect.containsKey(key) && ((Boolean)htSelect.get(key)).booleanValue()){
                vRow.add(new Integer(i));
            }
		}
		size = vRow.size();
		int[] rows = new int[size];
		for (int i = 0; i < size; i++) {
			rows[i] = ((Integer) vRow.get(i)).intValue();
		}
		return rows;
	}
    
    /**
     * 返回列表选择的行号
     */
    public int[] getSelectRowsNum() {
        
        // Highlighted rows come straight from the selection model; getSelectRowsNum is the way to
        // get them, since getSelectedRows is overridden.
        int iMin = selectionModel.getMinSelectionIndex();
        int iMax = selectionModel.getMaxSelectionIndex();
        
        if ((iMin == -1) || (iMax == -1)) {
            return new int[0];
        }
        
        // The buffer is sized for the whole min..max span; for example min 2, max 5 with 2, 4 and
        // 5 selected gives a buffer of 4, n of 3, and returns [2,4,5].
        int[] rvTmp = new int[ 1 + (iMax - iMin)];
        int n = 0;
        for (int i = iMin; i <= iMax; i++) {
            if (selectionModel.isSelectedIndex(i)) {
                rvTmp[n++] = i;
            }
        }
        int[] rv = new int[n];
        System.arraycopy(rvTmp, 0, rv, 0, n);
        return rv;    	
    }    
    
    private void initListener() {
        //排序
        setSortEnabled(true);

        //点击选择列表头：左键反选，右键全选
        getTableHeader().addMouseListener( new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {        
                Point p = e.getPoint();
                int col = getTableHeader().columnAtPoint(p);
                if (col == -1) {
                    return;            
                }
                // The view column is converted to the model, so the checkbox column is found even
                // after columns are moved.
                col = convertColumnIndexToModel(col);
                
                if(col==0) {
                    if(e.getButton()==MouseEvent.BUTTON1){
                        reverseSelect();
                    } else if(e.getButton()==MouseEvent.BUTTON3){
                        setSelectAll(true);
                    }
                    // updateUI repaints the checkboxes after the flags change.
                    updateUI();
                }
            }
        });
        
        this.addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent e){
                table_keyPressed(e);
            }
        });
        
    }
    
    public JPopupMenu getPopupMenu() {
        // The menu is built once, extending the superclass menu with a separator and five check
        // actions, and is reused afterwards.
        if(popupMenu==null) {
            popupMenu = super.getPopupMenu();
            popupMenu.add(new JSeparator());
            JMenuItem mi3 = new JMenuItem("反选");
            mi3.setIcon(ResUtils.getImageIcon("rselected.gif"));
            mi3.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    reverseSelect();
                    updateUI();
                }
            });
            popupMenu.add(mi3); 
            
            JMenuItem mi1 = new JMenuItem("全选");
            mi1.setIcon(ResUtils.getImageIcon("selected.gif"));
            mi1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) { 
                    setSelectAll(true);
                    updateUI();
                }
            });
            popupMenu.add(mi1);
            JMenuItem mi2 = new JMenuItem("全不选");
            mi2.setIcon(ResUtils.getImageIcon("unselected.gif"));
            mi2.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) { 
                    setSelectAll(false);
                    updateUI();
                }
            });
            popupMenu.add(mi2);
            JMenuItem mi4 = new JMenuItem("对所选打勾");
            mi4.setIcon(ResUtils.getImageIcon("selected.gif"));
            mi4.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) { 
                    setSelectSelect(true);
                    updateUI();
                }
            });
            popupMenu.add(mi4);
            JMenuItem mi5 = new JMenuItem("对所选不打勾");
            mi5.setIcon(ResUtils.getImageIcon("unselected.gif"));
            mi5.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) { 
                    setSelectSelect(false);
                    updateUI();
                }
            });
            popupMenu.add(mi5);
        }
        return popupMenu;
    }
    
    void table_keyPressed(KeyEvent e) {
        
        MySelectTable table = (MySelectTable)e.getSource();
        int key = e.getKeyCode();
        
        // Only unmodified Enter, arrow, Tab, Home and End keys get past this check; all other keys
        // keep JTable's default handling.
        if ((e.getModifiers() != 0) ||
                ((key != KeyEvent.VK_ENTER) &&
                (key != KeyEvent.VK_RIGHT) &&
                (key != KeyEvent.VK_TAB) &&
                (key != KeyEvent.VK_LEFT) &&
                (key != KeyEvent.VK_DOWN) &&
                (key != KeyEvent.VK_UP) &&
                (key != KeyEvent.VK_HOME) &&
                (key != KeyEvent.VK_END)))
            return;
        
        // On an empty table the key is consumed so nothing moves.
        if(table.getRowCount()==0){
            e.consume();
            return;
        }
        
        if (table.isEditing()) {
            int c1 = table.getEditingColumn();
            int r1 = table.getEditingRow();
            // If the current edit cannot be committed, the key is consumed and the focus stays in
            // that cell.
            if (!table.getCellEditor(r1, c1).stopCellEditing()) {
                e.consume();
                return;
            }
        }
        
        int c = table.getSelectedColumn();
        if (c == -1) return;
        int r = table.getSelectedRow();
        if (r == -1) return;
        
        // Only Enter and Right arrow move the cursor here; the other accepted keys return
        // unconsumed for JTable to handle.
        if ((key == KeyEvent.VK_ENTER || key ==  KeyEvent.VK_RIGHT))
            e.consume();
        else return;
        
        Object obj = table.getValueAt(r,c);
        
        // A negative result from cellChecker keeps the cursor in the current cell.
        if(table.cellChecker!=null) {
            int ret = table.cellChecker.isCellValid(this,r,c,obj);
            
            if(ret<0) {
                //编辑控件数据(obj)非法
                return;
            }
        }
        int row = -1;
        int col = -1;
        
        // In the last column the cursor wraps to column 0 of the next row, and stays on the same
        // row when it is already the last. With 3 rows and 4 columns, (1,3) goes to (2,0) and
        // (2,3) goes to (2,0).
        if (c == table.getColumnCount()-1) {
            if (r == table.getRowCount()-1) {}
            if (r == table.getRowCount()-1)
                row = r;
            else
                row = r+1;
            col = 0;
        } else {
            row = r;
            col = c+1;
        }
        
        table.requestFocus();
        scrollToVisible(table, row, col);
        table.setRowSelectionInterval(row, row);
        table.setColumnSelectionInterval(col, col);
        
        table.editCellAt(row, col);
        // Editing starts in the target cell, and a text editor gets its whole text selected so
        // typing replaces it.
        Component comp = table.getCellEditor(row, col).getTableCellEditorComponent(this,
                table.getValueAt(row, col), false, row,
                col);
        
        if (comp instanceof JTextField) {
            ((JTextField)comp).requestFocus();            
            ((JTextField)comp).selectAll();
        }

    }

    //排序改写
    protected void sortTableByColumn(TTable table, int col) {
        // Clicks on the checkbox column do not sort; any other view column is shifted by one
        // before being passed to the superclass sort. Flags are keyed by row object, so they
        // follow the rows when they are reordered.
        if(col==0) return;
        Hashtable ht = new Hashtable();
        Enumeration en = htSelect.keys();
        while(en.hasMoreElements()) {
            Object key = en.nextElement();
            ht.put(key,htSelect.get(key));
        }
  	    super.sortTableByColumn(table,col-1);
  	    htSelect = ht;
    }
    
	/**
	 * The single callback fired after checkbox changes, with no details of which rows changed.
	 */
	public static interface ISelectActionListener {
	    void selectActionPerformed();	    
	}
}
