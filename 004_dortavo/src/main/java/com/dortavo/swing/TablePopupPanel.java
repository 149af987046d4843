/*
 * Shows a table of rows inside a combo-box popup and lets the user tick rows, then confirm or
 * cancel. init() builds the rows only once, from three sources in this order: values added with
 * addFirstValue, the getTableValue() collection minus filtered and removed entries, then values
 * added with addLastValue. After init, the add and remove methods also edit the live table data.
 * Submit copies the table's selected rows into selectedValue and notifies every ChangeListener.
 * Cancel and a right-button double click also notify the listeners. setSelectedValue goes the
 * other way, ticking the rows whose keys match the given rows.
 */
package com.dortavo.swing;

import com.dortavo.pub.TRowData;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.pub.TTable;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TablePopupPanel extends JPanel implements TComboBox.PopupPanel{
	/**
	 * Maps a row to the key that setSelectedValue compares with equals; a null key never matches
	 * anything.
	 */
	public interface RowDataKeyConvert{
		public Object getKey(TRowData rowData);
	}
	
	/**
	 * Returning true leaves the value out of the rows built by initTable.
	 */
	public interface TableFilter{
		public boolean filter(Object obj);
	}
	
	protected TableFilter filter = null;
	protected Collection changeListeners = new ArrayList();
	/**
	 * True once init() has run; it decides whether addFirstValue, addLastValue and removeValue
	 * also change the table data already on screen.
	 */
	protected boolean isInit = false;
	protected RowDataKeyConvert keyConvert = null;
	protected Object selectedValue = null;//控件点确定后，选中值
	/**
	 * These three collections survive reset(), so the next init() applies them again when it
	 * rebuilds the rows.
	 */
	protected Collection vAddLastValue = new ArrayList();//记录添加的最后的值
	protected Collection vAddFirstValue = new ArrayList();//记录添加的第一个值
	protected Collection vRemoveValue = new ArrayList();//记录移除的值
	private BorderLayout borderLayout1 = new BorderLayout();
	private JScrollPane spTable = new JScrollPane();
	private JPanel paFoot = new JPanel();
	private JButton btSubmit = new JButton();
	private MySelectTable table = new MySelectTable();
	private JButton btCancel = new JButton();
	
	/**
	 * Builds the layout, wires the listeners, then installs the first-column key. An exception is
	 * only printed, so the panel may come up only partly set up.
	 */
	public TablePopupPanel() {
		try {
			jbInit();
			initListener();
			setRowDataKeyConvert(getDefaultKeyConvert());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void setFilter(TableFilter filter){
		this.filter = filter;
	}
	
	public TableFilter getFilter(){
		return filter;
	}
	
	/**
	 * With no filter installed this returns false, so nothing is excluded.
	 */
	public boolean filter(Object value){
		if(filter != null){
			return filter.filter(value);
		}
		return false;
	}
	
	public void setRowDataKeyConvert(RowDataKeyConvert convert){
		this.keyConvert = convert;
	}
	
	public void addChangeListener(ChangeListener listener){
		changeListeners.add(listener);
	}
	
	public Object getSelectedValue() {
		return selectedValue;
	}
	
	/**
	 * Uses the value in column 0 as the key; a row with no columns yields null and so never
	 * matches.
	 */
	private RowDataKeyConvert getDefaultKeyConvert(){
		RowDataKeyConvert keyConvert = new RowDataKeyConvert(){
			public Object getKey(TRowData rowData){
				if(rowData.getColCount() <= 0){
					return null;
				}
				return rowData.objs[0];
			}
		};
		return keyConvert;
	}
	
	/**
	 * The value is always stored, but only a non-empty Vector of TRowData changes which rows are
	 * ticked; any other value clears every tick. For example, with selected keys A and C and table
	 * rows A, B, C, rows 0 and 2 are ticked and row 0 is scrolled into view.
	 */
	public void setSelectedValue(Object value) {
		selectedValue = value;
		if(keyConvert == null){
			return;
		}
		if(value instanceof Vector == false){
			table.setSelectAll(false);
			updateUI();
			return;
		}
		Vector vSelectedData = (Vector)value;
		if(vSelectedData == null || vSelectedData.isEmpty()){
			table.setSelectAll(false);
			updateUI();
			return;
		}
		Vector vData = table.getTableData();
		int size = vData.size();
		int firstRow = -1;
		for(int i = 0;i < size;i++){
			TRowData rowData = (TRowData)vData.get(i);
			Iterator iter = vSelectedData.iterator();
			boolean isFind = false;
			while(iter.hasNext()){
				TRowData selectRowData = (TRowData)iter.next();
				Object selectKey = keyConvert.getKey(selectRowData);
				// A selected row with no key cannot match any table row, so it is skipped.
				if(selectKey == null){
					continue;
				}
				Object rowKey = keyConvert.getKey(rowData);
				if(rowKey == null || selectKey.equals(rowKey) == false){
					continue;
				}
				if(firstRow == -1){
					firstRow = i;
				}
				isFind = true;
				break;
			}
			// Every row is set explicitly, so a row that was ticked before but matches nothing now
			// gets unticked.
			table.setSelected(i, isFind);
			if(firstRow >= 0){
				TTable.scrollToVisiblex(table, firstRow, 0);
			}
		}
	}
	
	public void setInit(boolean isInit){
		this.isInit = isInit;
	}
	
	public boolean isInit() {
		return isInit;
	}
	
	/**
	 * Builds at most once; call reset() first to force a rebuild.
	 */
	public void init() {
		if(isInit() == false){
			initTable();
			isInit = true;
		}
	}
	
	/**
	 * With no column names the method returns before touching the table. Example: first values
	 * {X}, source {A, B, C} with B removed, last values {Y} gives the rows X, A, C, Y. The filter
	 * and the remove list apply only to the source values.
	 */
	protected void initTable(){
		String[] names = getNames();
		if(names == null || names.length == 0){
			return;
		}
		String[] dispnames = getDispnames();
		boolean[] isEditables = getEditables();
		int[] prefersizes = getPrefersizes();
		initTable(names, dispnames, isEditables, prefersizes);
		Vector vData = new Vector();
		if(vAddFirstValue != null && vAddFirstValue.isEmpty() == false){
			Iterator iter = vAddFirstValue.iterator();
			while(iter.hasNext()){
				vData.add(objToRowData(iter.next()));
			}
		}
		Collection vTableValue = getTableValue();
		if(vTableValue != null){
			Iterator iter = vTableValue.iterator();
			while(iter.hasNext()){
				Object tableValue = iter.next();
				if((filter != null && filter.filter(tableValue))
						|| findObj(vRemoveValue,tableValue)){
					continue;
				}
				vData.add(objToRowData(tableValue));
			}
		}
		if(vAddLastValue != null && vAddLastValue.isEmpty() == false){
			Iterator iter = vAddLastValue.iterator();
			while(iter.hasNext()){
				vData.add(objToRowData(iter.next()));
			}
		}
		getTable().setTableData(vData);
		getTable().refresh();
	}
	
	/**
	 * These are overridable hooks that all return null here; without names from getNames the table
	 * is never built.
	 */
	protected String[] getNames(){
		return null;
	}
	
	protected String[] getDispnames(){
		return null;
	}
	
	protected int[] getPrefersizes(){
		return null;
	}
	
	protected boolean[] getEditables(){
		return null;
	}
	
	protected Collection getTableValue(){
		return null;
	}
	
	/**
	 * A value that equals one already recorded is ignored. After init it is also inserted live at
	 * row 0; before init it takes effect at the next build.
	 */
	public void addFirstValue(Object obj){
		if(findObj(vAddFirstValue,obj) == false){
			vAddFirstValue.add(obj);
			if(isInit){
				table.getTableData().add(0, objToRowData(obj));
				table.refresh();
			}
		}
	}
	
	public void addLastValue(Object obj){
		if(findObj(vAddLastValue,obj) == false){
			vAddLastValue.add(obj);
			if(isInit){
				table.getTableData().add(objToRowData(obj));
				table.refresh();
			}
		}
	}
	
	/**
	 * After init, only the first table row whose rowDataToObj equals any removed value is deleted.
	 * The loop stops right after that remove, so the iterator is not used once the data has
	 * changed.
	 */
	public void removeValue(Object obj){
		if(findObj(vRemoveValue,obj) == false){
			vRemoveValue.add(obj);
			if(isInit){
				int i = 0;
				Iterator iter = table.getTableData().iterator();
				while(iter.hasNext()){
					TRowData rd = (TRowData)iter.next();
					if(findObj(vRemoveValue, rowDataToObj(rd))){
						table.getTableData().remove(i);
						table.refresh();
						break;
					}
					i++;
				}
			}
		}
	}
	
	/**
	 * A linear equals search; a null obj or an empty collection gives false, so null is never
	 * reported as present.
	 */
	private boolean findObj(Collection vObj,Object obj){
		if(obj == null || vObj == null || vObj.isEmpty()){
			return false;
		}
		Iterator objIter = vObj.iterator();
		while(objIter.hasNext()){
			Object temp = objIter.next();
			if(obj.equals(temp)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Values that are not TRowData map to null; rowDataToObj is the reverse mapping that
	 * removeValue uses when matching rows.
	 */
	public TRowData objToRowData(Object obj){
		if(obj instanceof TRowData){
			return (TRowData)obj;
		}
		return null;
	}
	
	public Object rowDataToObj(TRowData rowData){
		return rowData;
	}
	
	public MySelectTable getTable() {
		return table;
	}
	
	public void initTable(String[] names, String[] dispnames, boolean[] isEditables,int[] prefersizes){
		// Column setup is delegated entirely to TSwingUtil.
		TSwingUtil.initSelectedTable(table, names, dispnames, isEditables, prefersizes);
	}
	
	public void initTable(String[] names, String[] dispnames, boolean[] isEditables,int[] prefersizes,boolean resizeable){
		TSwingUtil.initSelectedTable(table,names,dispnames,isEditables,prefersizes,resizeable);
	}
	
	private void initListener(){
		// The table's own popup is turned off, so clicks inside the panel drive only this panel's
		// handlers.
		table.setPopupEnabled(false);
		table.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				boolean isChange = false;
				// A right-button double click only clears selectedValue; the ticks in the table
				// stay as they are.
				if(e.getButton() == MouseEvent.BUTTON3 && e.getClickCount() == 2){
					//清空选择值
					selectedValue = null;
					isChange = true;
				}
				if(isChange && changeListeners != null){
					Iterator iter = changeListeners.iterator();
					// The event source is this anonymous listener, not the panel.
					ChangeEvent event = new ChangeEvent(this);
					while(iter.hasNext()){
						((ChangeListener) iter.next()).stateChanged(event);
					}
				}
			}
		});
		btSubmit.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// selectedValue is replaced before the listeners run, so they can read the new
				// value through getSelectedValue.
				selectedValue = table.getSelectedTableData();
				if(changeListeners != null){
					Iterator iter = changeListeners.iterator();
					ChangeEvent event = new ChangeEvent(this);
					while(iter.hasNext()){
						((ChangeListener) iter.next()).stateChanged(event);
					}
				}
			}
		});
		btCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Listeners are notified while selectedValue keeps its previous value.
				if(changeListeners != null){
					Iterator iter = changeListeners.iterator();
					ChangeEvent event = new ChangeEvent(this);
					while(iter.hasNext()){
						((ChangeListener) iter.next()).stateChanged(event);
					}
				}
			}
		});
	}
    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        btSubmit.setText("确定");
        btCancel.setText("取消");
        this.add(spTable, BorderLayout.CENTER);
        spTable.getViewport().add(table);
        this.add(paFoot, BorderLayout.SOUTH);
        paFoot.add(btSubmit);
        paFoot.add(btCancel);
    }
    
	/**
	 * Only clears the flag; the added and removed values stay recorded for the rebuild.
	 */
	public void reset() {
		isInit = false;
	}
}
