/*
 * Shows a Vector of TRowData rows in a JTable through an AbstractTableModel that reads this
 * object's fields on every call, with column names and java.sql.Types codes held in parallel
 * arrays and an optional row-number column that shifts every data column by one. A left click on a
 * header sorts the row Vector by that data column and flips the direction flag, and the wrapped
 * header renderer marks the clicked column with an arrow. A right click on the header opens a
 * panel for choosing export columns, which feed genExpTable. A right click on the body opens a
 * popup with find, print and export actions, also bound to Ctrl keys. Each print and export action
 * first passes checkRight and then works on the table returned by getTablePrint.
 */
package com.dortavo.pub;

import com.dortavo.swing.BooleanColorTableCellRenderer;
import com.dortavo.swing.ColorTableCellRenderer;
import com.dortavo.swing.DoubleColorTableCellRenderer;
import com.dortavo.swing.ResUtils;
import com.dortavo.swing.TableColumnSelectPanel;

import java.awt.Component;
import java.awt.Event;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Serves as its own IRenewChangedColumn with a hook that returns 0, and rcc starts pointing at
 * this, so after each edit setValueAt calls that hook unless rcc is replaced or set to null.
 */
public class TTable extends JTable implements  IRenewChangedColumn
{
	/**
	 * Each element is cast to TRowData by the model. setTableData replaces the Vector and clears
	 * the old one, so a reference obtained earlier from getTableData can become empty.
	 */
	public Vector tabData=new Vector();
	public String[] dispNames=null;
	public String[] names=null;
	/**
	 * One code per data column, compared in setValueAt and getColObj. When null, getTabColType
	 * returns -1 and no value is converted.
	 */
	public int[] types=null;
	/**
	 * When null, isCellEditable fills it lazily with true, sized to names.length, on its first
	 * call.
	 */
	public boolean[] isEditables=null;
	/**
	 * When true, model column 0 shows the 1-based row number and model column n reads data column
	 * n-1. getColumnCount is not adjusted for it, so names must also hold an entry for the number
	 * column.
	 */
	public boolean isShowLineNo=false;
	public TableModel myDataModel=null;
	/**
	 * Holds the value returned by the last rcc.renewChangedColumn call in setValueAt, or 0 when
	 * rcc was null.
	 */
	public int isRenewChangedColumn=0;
	public long lastInternalRowId=0;
	public int lastRow,lastCol;
	public boolean myCellValid=true;
	public ICheckCellValid cellChecker=new DefaultCheckCellValid();
	public IRenewChangedColumn rcc=this;
	public int []align=null;//每列表头的水平对齐方式（SwingConstants取值）
	
	/**
	 * The header renderer indexes this array by view column, so it needs an entry for every
	 * visible column.
	 */
	public void setAlign(int[] align) {
		this.align = align;
	}

	/**
	 * Kept so that removeTableHeaderMouseAdapter can detach the same listener instance.
	 */
	MouseAdapter tableHeaderMouseAdapter=null;

	public void addKeyListener(MouseAdapter mouseAdapter)
	{
		throw new UnsupportedOperationException("Not yet implemented");
	}

	/**
	 * Registers the listeners and key bindings before any model exists, so the header renderer
	 * wraps whichever default header renderer the table has at this point. The model from
	 * createTableModel reports String for every column, and JTable's lookup walks up the class
	 * chain, so its cells use the Object renderer.
	 */
	public TTable()
	{
		initListener();
		initKey();
		
		this.setDefaultRenderer(Boolean.class, new BooleanColorTableCellRenderer());
		this.setDefaultRenderer(Double.class, new DoubleColorTableCellRenderer());
		this.setDefaultRenderer(Object.class, new ColorTableCellRenderer());
	}
	/**
	 * Goes through createTableModel, so it also clears the previously held row Vector unless v is
	 * that Vector, and it drops the export-column selection.
	 */
	public void setMyDataModel(Vector v,String[] colname,int[] type)
	{
		myDataModel=createTableModel(v,colname,type);
		this.setModel(myDataModel);
	}

	public TTable(Vector v,String[] colname,int[] type)
	{
		this();
		myDataModel=createTableModel(v,colname,type);
		this.setModel(myDataModel);
	}
	
	/**
	 * With no type array no column is converted, so sorting compares values by their runtime class
	 * or else as text.
	 */
	public TTable(Vector v,String[] colname)
	{
		this();
		myDataModel=createTableModel(v,colname,null);
		this.setModel(myDataModel);
	}
	
	/**
	 * Starts with a fresh empty Vector, so rows are added later through getTableData or
	 * addBlankRow.
	 */
	public TTable(String[] colname,int[] type)
	{
		this();
		Vector v=new Vector();
		myDataModel=createTableModel(v,colname,type);
		this.setModel(myDataModel);
	}
	
	public TTable(String[] colname)
	{
		this();
		Vector v=new Vector();
		myDataModel=createTableModel(v,colname,null);
		this.setModel(myDataModel);
	}
	
	
	/**
	 * Returns the live Vector. Changes made to it show only after refresh or a repaint.
	 */
	public Vector getTableData()
	{
		return tabData;
	}
	
	/**
	 * The old Vector is cleared, not just dropped. Passing the Vector that is already held keeps
	 * its rows.
	 */
	public void setTableData(Vector v)
	{
		if (tabData!=null && tabData!=v)
			tabData.clear();
		tabData=v;
	}
	
	public String[] getNames()
	{
		return names;
	}
	
	/**
	 * The model reads the names field on every call, so the new array already drives
	 * getColumnCount and getColumnName. Only isCreate rebuilds the model through setModel, and
	 * that also sets types to null.
	 */
	public void setTableNames(String[] names,boolean isCreate)
	{
		this.names=names;
		if (isCreate)
		{
			myDataModel=createTableModel(tabData,names,null);
	    	this.setModel(myDataModel);
		}
	}
	
	public void setTableDispNames(String[] dispnames)
	{
		this.dispNames=dispnames;
	}
	
	public void setEditables(boolean[] editables)
	{
		this.isEditables=editables;
	}
	
	public boolean isDispLineNo()
	{
		return isShowLineNo;
	}
	
	public void setDispLineNo(boolean bb)
	{
		isShowLineNo=bb;
	}
	
	/**
	 * Indexes names directly, with no shift for the row-number column.
	 */
	public String getTabCol(int c)
	{
		return names==null?null:names[c];
	}
	
	/**
	 * Returns -1 when there are no types. setValueAt and the sort paths treat -1 as "leave the
	 * value as it is".
	 */
	public int getTabColType(int c)
	{
		return types==null?-1:types[c];
	}
	
	public void setCellChecker(ICheckCellValid cellChecker) {
		this.cellChecker = cellChecker;
	}
	
	/**
	 * c is a view index. Pinning both min and max width to 0 collapses the column while keeping it
	 * in the model. The header's column model is normally the table's own, so the second pair
	 * repeats the change on it.
	 */
	public void setHiddenColumn(int c)
	{
		this.getColumnModel().getColumn(c).setMaxWidth(0);
		this.getColumnModel().getColumn(c).setMinWidth(0);
		this.getTableHeader().getColumnModel().getColumn(c).setMaxWidth(0);
		this.getTableHeader().getColumnModel().getColumn(c).setMinWidth(0);
	}
	
	/**
	 * getColumnIndex matches the column identifier, which defaults to its header value, and it
	 * throws IllegalArgumentException when no column has that name.
	 */
	public void setHiddenColumn(String name)
	{
		int c=this.getTableHeader().getColumnModel().getColumnIndex(name);
		this.setHiddenColumn(c);
	}
	
	/**
	 * The max width is raised to 1000 again because setHiddenColumn pinned it to 0. Without that
	 * the preferred width could not take effect.
	 */
	public void setVisibleColumn(int c,int width)
	{
		this.getColumnModel().getColumn(c).setMaxWidth(1000);
		this.getColumnModel().getColumn(c).setMinWidth(0);
		this.getColumnModel().getColumn(c).setPreferredWidth(width);
		this.getTableHeader().getColumnModel().getColumn(c).setMaxWidth(1000);
		this.getTableHeader().getColumnModel().getColumn(c).setMinWidth(0);
		this.getTableHeader().getColumnModel().getColumn(c).setPreferredWidth(width);
	}
	
	public void setVisibleColumn(String name,int width)
	{
		int c=this.getTableHeader().getColumnModel().getColumnIndex(name);
		this.setVisibleColumn(c, width);
	}
	
	/**
	 * c is a data column index. sortTableByColumn flips isAsc after sorting, so a later header
	 * click on the column runs in the opposite direction.
	 */
	public void setSortByColAsc(int c)
	{
		isAsc=true;
		sortTableByColumn(c);
	}
	public void setSortByColDesc(int c)
	{
		isAsc=false;
		sortTableByColumn(c);
	}
	
	/**
	 * Building a model resets the export-column state, because the old column selection refers to
	 * the previous names. setTableData clears the Vector held before, unless v is that same
	 * Vector.
	 */
	public TableModel createTableModel(Vector v,String[] colname,int[] type)
	{
		paSelectPanel=null;
		expNames=null;
		this.setTableData(v);
		names=colname;
		types=type;
		// The anonymous model refers to the outer fields, not to copies, so later changes to
		// tabData, names, isShowLineNo and isEditables take effect on its next call.
		TableModel dataModel=new AbstractTableModel()
				{
					public int getColumnCount() { return names.length;}
					public int getRowCount() { return tabData.size();}
					public Object getValueAt(int row, int col) 
					{
						if(isShowLineNo)
						{
							if (col==0) {
								return String.valueOf(row+1);
							}else{
								col=col-1;
							}
						}
						// After the shift, col indexes the row's own values. For example, with row
						// numbers on, model column 3 reads getCol(2).
						return ((TRowData)tabData.elementAt(row)).getCol(col);
					}
					@Override
					public String getColumnName(int column) {
						return names[column];
					}
					// Reports String for every column whatever the stored object is, so sorting
					// and rendering do not depend on this value.
					public Class getColumnClass(int c)
					{
						return String.class;
					}
					public boolean isCellEditable(int row, int col)
					{
						if(isShowLineNo)
						{
							if (col==0) {
								return false;
							}else{
								col=col-1;
							}
						}
						if(isEditables==null)
						{
							isEditables=new boolean[names.length];
							for (int i = 0; i < isEditables.length; i++) {
								isEditables[i]=true;
							}
							
						}
						
						// With row numbers on, col has already been reduced by one here while the
						// array has names.length entries.
						return isEditables[col];
					}
					public void setValueAt(Object aValue, int row, int column) 
					{
						// Writes to the row-number column are dropped silently.
						if(isShowLineNo)
						{
							if (column==0) {
								return ;
							}else{
								column=column-1;
							}
						}
						TRowData rowData=(TRowData)tabData.elementAt(row); //所在行对象
						int type=getTabColType(column);
						// Codes 2, 3, 6 and 8 are java.sql.Types NUMERIC, DECIMAL, FLOAT and
						// DOUBLE. The value is cast to String, so these columns expect the editor
						// to hand back text.
						if (type==3 || type==2 || type==8|| type==6) //去掉数字串左边的0
						{
							String s=(String)aValue;
							if (s!=null) aValue=TPub.myLTrim(s, '0');
						}
						rowData.setCol(column,aValue);
	    				// Receives the data column index, already shifted, together with the whole
	    				// row Vector, so the hook can update other cells of the edited row.
	    				if (rcc!=null)
	    					isRenewChangedColumn=rcc.renewChangedColumn( row, column, aValue, tabData);
	    				else
	    					isRenewChangedColumn=0;
					}
				};  
				
		return dataModel;
	}
	
	/**
	 * The row is sized by the view's column count, which includes the row-number column when it is
	 * shown.
	 */
	public void addBlankRow()
	{
		int fieldCount=this.getColumnCount();
		TRowData rd=new TRowData(fieldCount);
		tabData.add(rd);
		this.refresh();
	}
	
	/**
	 * The hook maps the clicked position to a data index, and an index past the end is ignored.
	 * Unlike addBlankRow and delAllrow, this does not call refresh, so the caller has to redraw.
	 */
	public void delRow(int row,int col) {
		int r=getActualSelectedRow(row,col);
		if (r>=tabData.size()) { //当前选中的行位置数大于实际的行位置数
			return ; //不进行任何处理
		}
		tabData.removeElementAt(r);
	}
	
	/**
	 * Identity mapping. Subclasses override it when the displayed rows differ from the Vector's
	 * order.
	 */
	public int getActualSelectedRow(int row,int col) {
		return row; //缺省返回原来的行数
	}
	
	public void delAllrow()
	{
		tabData.removeAllElements();
		this.refresh();
	}
	
	public void refreshMyDataModel()
	{
		this.setVisible(false);
		this.setVisible(true);
	}
	
	/**
	 * No TableModelEvent is fired. Hiding and showing the table makes Swing lay it out and repaint
	 * it, and the model then reports the Vector's current size.
	 */
	public void refresh()
	{
		this.setVisible(false);
		this.setVisible(true);
	}
	
	@Override
	public int renewChangedColumn(int row,int col,Object aValue,Vector tabData)
	{
		return 0;
	}
	
	public boolean isMyCellValid()
	{
		return myCellValid;
	}

	public boolean isMyCellValid(int row,int col)
	{
		return true;
	}

	
	/**
	 * Scrolls the enclosing viewport so that the given cell becomes visible.
	 */
	public static void scrollToVisiblex(JTable table, int rowIndex, int vColIndex) {
	    if (!(table.getParent() instanceof JViewport)) {
	        return;
	    }
	    JViewport viewport = (JViewport)table.getParent();
	    // This rectangle is relative to the table where the
	    // northwest corner of cell (0,0) is always (0,0).

	    Rectangle rect = table.getCellRect(rowIndex, vColIndex, true);

	    // The location of the view relative to the table.
	    // Translate the cell location so that it is relative
	    // to the view, assuming the northwest corner of the
	    // view is (0,0).
	    
	    Point pt= viewport.getViewPosition();
	    rect.setLocation(rect.x-pt.x, rect.y-pt.y);
    	// scrollRectToVisible on a JViewport takes a rectangle in view coordinates, hence the
    	// subtraction. For example, a cell at table y=400 with the view at y=300 is passed at
    	// y=100.
    	viewport.scrollRectToVisible(rect);
	}
	
	/**
	 * Applies the same translation as scrollToVisiblex and only brings the cell into view, without
	 * centering it.
	 */
	public static void scrollToVisible(JTable table, int rowIndex, int vColIndex) {
		
	    if (!(table.getParent() instanceof JViewport)) {
	        return;
	    }
	    JViewport viewport = (JViewport)table.getParent();
	    // This rectangle is relative to the table where the
	    // northwest corner of cell (0,0) is always (0,0).

	    Rectangle rect = table.getCellRect(rowIndex, vColIndex, true);

	    // The location of the view relative to the table
	    Point pt=viewport.getViewPosition();
	    // Translate the cell location so that it is relative
	    // to the view, assuming the northwest corner of the
	    // view is (0,0).
	    rect.setLocation(rect.x-pt.x, rect.y-pt.y);
    	viewport.scrollRectToVisible(rect);
    	
	}

	public static void scrollToCenter(JTable table, int rowIndex, int vColIndex) {
	    if (!(table.getParent() instanceof JViewport)) {
	        return;
	    }
	    JViewport viewport = (JViewport)table.getParent();

	    // This rectangle is relative to the table where the
	    // northwest corner of cell (0,0) is always (0,0).
	    Rectangle rect = table.getCellRect(rowIndex, vColIndex, true);

	    // The location of the view relative to the table
	    Rectangle viewRect = viewport.getViewRect();

	    // Translate the cell location so that it is relative
	    // to the view, assuming the northwest corner of the
	    // view is (0,0).
	    rect.setLocation(rect.x-viewRect.x, rect.y-viewRect.y);

	    // Calculate location of rect if it were at the center of view
	    int centerX = (viewRect.width-rect.width)/2;
	    int centerY = (viewRect.height-rect.height)/2;

	    // Fake the location of the cell so that scrollRectToVisible
	    // will move the cell to the center
	    if (rect.x < centerX) {
	        // Negating the offset makes scrollRectToVisible scroll up or left. For example, a
	        // 300-high view and a 20-high cell give 140. A cell at view y=50 becomes a rectangle
	        // at y=-90, the view scrolls up 90, and the cell lands at y=140. A cell at y=500
	        // becomes y=640, the view scrolls down 360, and again the cell lands at y=140.
	        centerX = -centerX;
	    }
	    if (rect.y < centerY) {
	        centerY = -centerY;
	    }
	    rect.translate(centerX, centerY);
	    
	    // Scroll the area into view.
	    viewport.scrollRectToVisible(rect);
	  }
	
	public int toTextFile(String fn,String delm)
	{
	  return toTextFile(this,fn,delm);
	}
	
	/**
	 * Writes the header values and then every row, both in view order, separated by delm. A null
	 * or empty cell writes nothing, but its delimiter is still written, so the columns stay
	 * aligned. FileWriter uses the platform default encoding. The result is 0 on success or -1
	 * after printing the exception.
	 */
	public static int toTextFile(JTable jtab,String fn,String delm)
	{
	  BufferedWriter br=null;
	  try
	    {
	   br=new BufferedWriter(new FileWriter(fn));
	   //输出列名
	   for(int c=0;c<jtab.getColumnCount();c++)
	     {
	      if (c>0)
	        br.write(delm);
	      // A column whose header value is null throws here, and the catch turns that into -1.
	      br.write(jtab.getTableHeader().getColumnModel().getColumn(c).getHeaderValue().toString());
	     }
	   br.newLine();
	   //输出数据
	   for(int row=0;row<jtab.getRowCount();row++)
	     {
	     for(int c=0;c<jtab.getColumnCount();c++)
	       {
	     	if (c>0)
	        br.write(delm);
	      	Object obj=jtab.getValueAt(row,c);
	    	String s=null;
	    	if (obj!=null) s=obj.toString();
	    	if (s!=null && !"".equals(s)) br.write(s);
	       }
	        br.newLine() ;
	     }
	     return 0;
	    }catch(Exception ex)
	      {
	        ex.printStackTrace();
	        return -1;
	      } finally
	      {
	      	try
	      	{
	    	  // Runs on both paths so that the file handle is released. An exception from close is
	    	  // only printed.
	    	  br.close();
	      	} catch (Exception ex)
	      	{
	      		ex.printStackTrace();
	      	}
	      }
	}
	
//-----------------增加表头点击排序功能--------------------------
	protected boolean sortEnabled = true;
	/**
	 * View index of the last header clicked with sorting enabled, or -1. The header renderer
	 * compares it with the column it paints.
	 */
	protected int headerColumn = -1;
	protected boolean showExpPopupMenu = true;
	/**
	 * Created lazily by getColSelectedMenu and set back to null whenever a model is built or
	 * reInitPaSelectPanel runs.
	 */
	protected TableColumnSelectPanel paSelectPanel=null;
	/**
	 * When null, export uses every name in names.
	 */
	protected String[] expNames = null;
	protected ChangeListener colChangeListener=null;

	public void setSortEnabled(boolean sortEnabled)
	{
		this.sortEnabled = sortEnabled;
	}

	//设置表头是否显示右键选择导出列菜单
	public void setShowExpPopupMenu(boolean isShow)
	{
		this.showExpPopupMenu = isShow;
	}
	/**
	 * The listener is attached only when the panel is created. It must therefore be set before the
	 * first header popup, or the panel must be reset with reInitPaSelectPanel.
	 */
	public void setColChangeListener(ChangeListener l)
	{
		colChangeListener=l;
	}
	
	public void reInitPaSelectPanel()
	{
		paSelectPanel=null;
	}
	
	//用于选择要导出的字段
	public void setExpNames(String[] expNames) {
		this.expNames = expNames;
	}
	public String[] getExpNames() {
		if (expNames == null) {
			return names;
		} else {
			return expNames;
		}
	}
	/**
	 * Builds a separate JTable from this one, limited to getExpNames. Exceptions reach the caller,
	 * and getTablePrint then falls back to this table.
	 */
	public JTable genExpTable(boolean useRenderer) throws Exception {
		return TSwingUtil.genTable(this,getExpNames(),null,useRenderer);
	}
	public JTable genExpTable() throws Exception {
		return genExpTable(expUseRenderer);
	}
	/**
	 * The panel is built once, and its listener copies the chosen names and renderer flag back
	 * into expNames and expUseRenderer each time it fires. Every call reloads the panel with the
	 * current export names before returning its popup.
	 */
	public JPopupMenu  getColSelectedMenu()
	{
		String[] tmp=getExpNames();
		
		if (paSelectPanel==null)
		{
			paSelectPanel=new TableColumnSelectPanel(this);
			paSelectPanel.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					expNames = paSelectPanel.getExpNames();
					expUseRenderer=paSelectPanel.isUseRenderer();

				}
			});
			if (colChangeListener!=null)
			{
				paSelectPanel.addChangeListener(colChangeListener);
			}
		}
		paSelectPanel.initExpSelectCol(tmp);
		paSelectPanel.setUseRenderer(expUseRenderer);
		
		return paSelectPanel.getPopup();
	}	
	
    /**
     * The popup trigger is checked on both press and release because platforms differ in which
     * event reports it.
     */
    private void initListener()
    {
    	this.setTableHeaderMouseAdapter();
    	
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e) {
				if (popupEnabled && e.isPopupTrigger()) {
					JPopupMenu menu = getPopupMenu();
					if (menu != null) {
						menu.show(e.getComponent(), e.getX(), e.getY());
					}
				}
			}
			public void mouseReleased(MouseEvent e) {
				if (popupEnabled && e.isPopupTrigger()) {
					JPopupMenu menu = getPopupMenu();
					if (menu != null) {
						menu.show(e.getComponent(), e.getX(), e.getY());
					}
				}
			}
		});
	}
	
    public void setTableHeaderMouseAdapter()
    {
    	
    	tableHeaderMouseAdapter=new MouseAdapter()
		{
			// With row numbers on, the clicked view column is mapped to a model column and reduced
			// by one. The number column then becomes -1 and is ignored, and model column 3 sorts
			// data column 2.
			public void mouseClicked(MouseEvent e) 
			{
				if (e.isPopupTrigger()) return;
				if (e.getButton() == MouseEvent.BUTTON1)
				{
					if (!sortEnabled) return;
					Point p=e.getPoint();
					int col=getTableHeader().columnAtPoint(p);
					headerColumn=col;
					if (col==-1) return;
					col=convertColumnIndexToModel(col);
					if (isDispLineNo()) col--;
					if (col==-1) return;
					sortTableByColumn(col);
					TTable.this.getTableHeader().resizeAndRepaint();
				}
			}
			public void mousePressed(MouseEvent e)
			{
				if (showExpPopupMenu && e.isPopupTrigger())
	            {
	                JPopupMenu pop=getColSelectedMenu();
	                pop.show(getTableHeader(), e.getX(), e.getY());
	            }
			}
			
			public void mouseReleased(MouseEvent e)
			{
				if (showExpPopupMenu && e.isPopupTrigger())
	            {
	                JPopupMenu pop=getColSelectedMenu();
	                pop.show(getTableHeader(), e.getX(), e.getY());
	            }
			}
		};
		this.getTableHeader().addMouseListener(tableHeaderMouseAdapter);
		
		// The original header renderer is captured so that the wrapper keeps its look and only
		// changes the label text and alignment.
		final TableCellRenderer oldTcr= getTableHeader().getDefaultRenderer();
		TableCellRenderer tcr=new DefaultTableCellRenderer()
				{
					public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column)
					{
						Component comp=oldTcr.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
						if(headerColumn==column&&comp instanceof JLabel)
						{
							if(isDispLineNo() && convertColumnIndexToModel(column)==0)return comp;//序号列不加排序标记
							JLabel label=(JLabel)comp;
							// isAsc has already been flipped by the sort, so an ascending sort
							// shows "△" and a descending sort shows "▽".
							label.setText(label.getText()+(isAsc?"▽":"△"));
						}
						if (comp instanceof JLabel && align!=null){
							JLabel label=(JLabel)comp;
							label.setHorizontalAlignment(align[column]);
						}
						return comp;
					}
				};
		getTableHeader().setDefaultRenderer(tcr);
	}
	
    /**
     * Does nothing until setTableHeaderMouseAdapter has run. The replaced header renderer stays in
     * place.
     */
    public void removeTableHeaderMouseAdapter()
    {
		if (tableHeaderMouseAdapter!=null) getTableHeader().removeMouseListener(tableHeaderMouseAdapter);
    }
	
	protected boolean isAsc=true;
	protected void sortTableByColumn(int col) {
		sortTableByColumn(this, col);
	}
	
	/**
	 * Builds the order by inserting each row into a new Vector, which takes O(n²) comparisons.
	 * Ascending Integer values 3, 1, 2 give [3], then [1,3] because 3 > 1, then [1,2,3] because 3
	 * > 2. In ascending order, rows with equal keys keep their order. setTableData then clears the
	 * old Vector, which is harmless because its rows are already held in the new one.
	 */
	protected void sortTableByColumn(TTable table,int col)
	{
		Vector v=table.getTableData();
		Vector sortVector=new Vector();
		for (int i = 0; i < v.size(); i++)
		{
			TRowData rd=(TRowData)v.elementAt(i);
			insertIntoVector2(rd,col,sortVector,isAsc);
		}
		isAsc=!isAsc;
		table.setTableData(sortVector);
		table.refresh();
	}
	
	/**
	 * Sorts the existing Vector in place, so references to it stay valid, and then flips the
	 * direction like the header sort.
	 */
	protected void quickSortTableByColumn(TTable table, int col) {
		Vector vData = table.getTableData();
		if (vData == null || vData.isEmpty())
			return;
		int type = -1;
		if (types != null) {
			if (types.length > col)
				type = types[col];
		}
		quickSort(vData, col, type, 0, vData.size() - 1, isAsc);
		isAsc = !isAsc;
		table.refresh();
	}

	/**
	 * Sorts the inclusive range s to t around the index that quickpass returns. A range of one row
	 * or fewer stops the recursion.
	 */
	protected void quickSort(Vector vData, int col, int type, int s, int t,
			boolean isAsc) {
		if (s < t) {
			int k = quickpass(vData, col, type, s, t, isAsc);
			quickSort(vData, col, type, s, k - 1, isAsc);
			quickSort(vData, col, type, k + 1, t, isAsc);
		}
	}
	
	/**
	 * Uses the first row as pivot and alternates a scan from the right and a scan from the left,
	 * swapping after each. The pivot row moves with each swap, so it sits at i when the scans
	 * meet. After the call, ascending rows before i compare no greater than the pivot and rows
	 * after it no less, and descending the reverse.
	 */
	protected int quickpass(Vector vData, int col, int type, int s, int t,
			boolean isAsc) {
		int i = s;
		int j = t;
		TRowData keyRowData = (TRowData) vData.get(s);
		Object key = getColObj(keyRowData.getCol(col), type);
		TRowData rowData = null;
		while (i < j) {
			do {
				if (i >= j)
					break;
				rowData = (TRowData) vData.get(j);
				Object obj = getColObj(rowData.getCol(col), type);
				if (isAsc) { //如果是向上排
					if (compare(obj, key) >= 0) //从后向前跳过不小于关键值的项
						j = j - 1;
					else
						break;
				} else {
					if (compare(obj, key) <= 0) //从后向前跳过不大于关键值的项
						j = j - 1;
					else
						break;
				}
			} while (true);
			swap(vData, i, j);

			do {
				if (i >= j)
					break;
				rowData = (TRowData) vData.get(i);
				Object obj = getColObj(rowData.getCol(col), type);
				if (isAsc) { //如果是向上排
					if (compare(obj, key) <= 0) //从前向后跳过不大于关键值的项
						i = i + 1;
					else
						break;
				} else {
					if (compare(obj, key) >= 0) //从前向后跳过不小于关键值的项
						i = i + 1;
					else
						break;
				}
			} while (true);
			swap(vData, j, i);
		}
		vData.remove(i);
		vData.add(i, keyRowData);
		return i;
	}
	
	/**
	 * Removing and re-adding at the same index works like set on each position, and it also works
	 * when i equals j.
	 */
	protected void swap(Vector vData, int i, int j) {
		Object obj1 = vData.get(i);
		Object obj2 = vData.get(j);
		vData.remove(i);
		vData.add(i, obj2);
		vData.remove(j);
		vData.add(j, obj1);
	}
	
	/**
	 * Compares the raw cell values without the type conversion that insertIntoVector2 applies.
	 */
	protected void insertIntoVector(TRowData rd0,int col,Vector v,boolean isAsc)
	{
		Object ob0=rd0.getCol(col);
		for (int i = 0; i < v.size(); i++)
		{
			TRowData rd=(TRowData)v.elementAt(i);
			Object obj=rd.getCol(col);
			if (isAsc)
			{	if (compare(obj,ob0)>0)
				{
					v.insertElementAt(rd0,i);
					return ;
				}
			}else
			{	if (compare(obj,ob0)<0)
				{
					v.insertElementAt(rd0,i);
					return ;
				}
			}
		}
		v.addElement(rd0);
	}
	
	/**
	 * Turns text into Integer, Short or Double for types INTEGER, SMALLINT and DOUBLE (8), so that
	 * compare orders numbers rather than strings. For example, "9" and "12" compare as text with
	 * "12" first, but as Integers with 9 first. Text that does not parse is returned unchanged.
	 */
	protected Object getColObj(Object srcObj, int type) {
		Object desObj = srcObj;
		if (type == Types.INTEGER) { //4
			if (srcObj != null) {
				if (!(srcObj instanceof Integer))
					try {
						desObj = new Integer(srcObj.toString());
					} catch (java.lang.NumberFormatException e) {
					};
			} else
				desObj = (Integer) null;
		} else if (type == Types.SMALLINT) { //5
			if (desObj != null) {
				if (!(srcObj instanceof Short))
					try {
						desObj = new Short(srcObj.toString());
					} catch (java.lang.NumberFormatException e) {
					};
			} else
				desObj = (Short) null;
		} else if (type == 8) {
			if (desObj != null) {
				if (!(srcObj instanceof Double))
					try {
						desObj = new Double(srcObj.toString());
					} catch (java.lang.NumberFormatException e) {
					};
			} else
				desObj = (Double) null;
		}
		return desObj;
	}
	
	/**
	 * Looks up the column's type once, but converts each existing row's value again on every
	 * comparison.
	 */
	protected void insertIntoVector2(TRowData rd0,int col,Vector v,boolean isAsc)
	{
		Object ob0=rd0.getCol(col);
		int type = -1;
		if (types != null) {
			if (types.length > col)
				type = types[col];
		}
		ob0 = getColObj(ob0, type);
		
		for (int i = 0; i < v.size(); i++)
		{
			TRowData rd=(TRowData)v.elementAt(i);
			Object obj=rd.getCol(col);
			obj = getColObj(obj, type);
			if (isAsc)
			{	if (compare(obj,ob0)>0)
				{
					v.insertElementAt(rd0,i);
					return ;
				}
			}else
			{	if (compare(obj,ob0)<0)
				{
					v.insertElementAt(rd0,i);
					return ;
				}
			}
		}
		v.addElement(rd0);
	}
	
	/**
	 * Nulls sort after every non-null value, and two nulls give -1. Short, Double, BigDecimal and
	 * the SQL time types compare as such only against a value of the same type. So in a column
	 * that mixes types, for example a Double that failed to parse and stayed a String, such a
	 * pair compares as text. Integer against a non-Integer gives 0. Every other kind of value
	 * compares as text, ignoring case.
	 */
	protected int compare(Object ob1,Object ob2)
	{
		if (ob1==null && ob2==null) return -1;
		if (ob1==null) return 1;
		if (ob2==null) return -1;
		if (ob1 instanceof Short && ob2 instanceof Short) return ((Short)ob1).compareTo((Short)ob2);
		if (ob1 instanceof Integer) {
			if((ob2 instanceof Integer)){
				return ((Integer)ob1).compareTo((Integer)ob2);
			}else{
				return 0;
			}
		}
		if (ob1 instanceof Double && ob2 instanceof Double) return ((Double)ob1).compareTo((Double)ob2);
		if (ob1 instanceof BigDecimal && ob2 instanceof BigDecimal) return ((BigDecimal)ob1).compareTo((BigDecimal)ob2);
		if (ob1 instanceof Timestamp && ob2 instanceof Timestamp) return ((Timestamp)ob1).compareTo((Timestamp)ob2);
		if (ob1 instanceof Date && ob2 instanceof Date) return ((Date)ob1).compareTo((Date)ob2);
		if (ob1 instanceof Time && ob2 instanceof Time) return ((Time)ob1).compareTo((Time)ob2);
		return ob1.toString().compareToIgnoreCase(ob2.toString());
	}

	/**
	 * Gates the body popup and every keyboard action. The popup's own menu items do not check it,
	 * because the popup is shown only while it is true.
	 */
	protected boolean popupEnabled = true;
	protected JPopupMenu popupMenu = null;
	protected ITablePrint print = null;
	/**
	 * When null, getTableRight creates a new DefaultTableRight on every call and does not store
	 * it.
	 */
	protected ITableRight check = null;
	protected boolean expUseRenderer=true;
	protected FindInTTableDialog paFind = null;
   
	/**
	 * WHEN_IN_FOCUSED_WINDOW makes these shortcuts fire while any component in the table's window
	 * has focus, not only the table. Every binding except find also has to pass checkRight with
	 * its function key.
	 */
	private void initKey() {
		ActionListener aFind = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (popupEnabled) {
					showFindDialog();
				}
			}
		};
		this.registerKeyboardAction(aFind, KeyStroke.getKeyStroke(KeyEvent.VK_F, Event.CTRL_MASK), WHEN_IN_FOCUSED_WINDOW);
		ActionListener aPrintSetup = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (popupEnabled) {
					if (!checkRight("printsetup"))
						return;

					getTablePrint().printSetup();
				}
			}
		};
		this.registerKeyboardAction(aPrintSetup, KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK), WHEN_IN_FOCUSED_WINDOW);
		ActionListener aPrintPreview = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (popupEnabled) {
					if (!checkRight("printpreview"))
						return;
					getTablePrint().printPreview(TTable.this);
				}
			}
		};
		this.registerKeyboardAction(aPrintPreview, KeyStroke.getKeyStroke(KeyEvent.VK_V, Event.CTRL_MASK), WHEN_IN_FOCUSED_WINDOW);
		ActionListener aPrint = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (popupEnabled) {
					if (!checkRight("print"))
						return;

					getTablePrint().print();
				}
			}
		};
		this.registerKeyboardAction(aPrint, KeyStroke.getKeyStroke(KeyEvent.VK_P, Event.CTRL_MASK), WHEN_IN_FOCUSED_WINDOW);
		ActionListener aExport = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (popupEnabled) {
					if (!checkRight("expexcel"))
						return;

					getTablePrint().export();
				}
			}
		};
		this.registerKeyboardAction(aExport, KeyStroke.getKeyStroke(KeyEvent.VK_E, Event.CTRL_MASK), WHEN_IN_FOCUSED_WINDOW);
		ActionListener aPdf = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (popupEnabled) {
					if (!checkRight("exppdf"))
						return;

					getTablePrint().exportPDF();
				}
			}
		};
		this.registerKeyboardAction(aPdf, KeyStroke.getKeyStroke(KeyEvent.VK_D, Event.CTRL_MASK), WHEN_IN_FOCUSED_WINDOW);
	}
	
	/**
	 * Built once and cached. The accelerators only label the items, because the working key
	 * bindings come from initKey. Whatever getOneAndPopupMenu returns is added last.
	 */
	public JPopupMenu getPopupMenu() {
		if (popupMenu == null) {
			popupMenu = new JPopupMenu();
			JMenuItem mi;
			mi = new JMenuItem("查找...");

			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, Event.CTRL_MASK));

			mi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showFindDialog();
				}
			});
			mi.setIcon(ResUtils.getIcon("com/dortavo/swing/res/query.gif"));
			popupMenu.add(mi);
			JSeparator sp = new JSeparator();
			popupMenu.add(sp);

			mi = new JMenuItem("打印设置");
			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK));

			mi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!checkRight("printsetup"))
						return;
					getTablePrint().printSetup();
				}
			});
			mi.setIcon(ResUtils.getIcon("com/dortavo/swing/res/printsetup.gif"));
			popupMenu.add(mi);

			mi = new JMenuItem("打印预览");
			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Event.CTRL_MASK));

			mi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!checkRight("printpreview"))
						return;
					getTablePrint().printPreview(TTable.this);
				}
			});
			mi.setIcon(ResUtils.getIcon("com/dortavo/swing/res/printpreview.gif"));
			popupMenu.add(mi);

			mi = new JMenuItem("打印表格");
			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, Event.CTRL_MASK));

			mi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!checkRight("print"))
						return;
					getTablePrint().print();
				}
			});
			
			mi.setIcon(ResUtils.getIcon("com/dortavo/swing/res/print.gif"));
			popupMenu.add(mi);
			popupMenu.add(new JSeparator());
			mi = new JMenuItem("导出为PDF");
			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, Event.CTRL_MASK));
			mi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!checkRight("exppdf"))
						return;

					getTablePrint().exportPDF();
				}
			});
			mi.setIcon(ResUtils.getIcon("com/dortavo/swing/res/pdf.gif"));
			popupMenu.add(mi);
			mi = new JMenuItem("导出为Excel");
			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, Event.CTRL_MASK));

			mi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!checkRight("expexcel"))
						return;

					getTablePrint().export();
				}
			});
			mi.setIcon(ResUtils.getIcon("com/dortavo/swing/res/export.gif"));
			popupMenu.add(mi);
			mi = getOneAndPopupMenu();
			if (mi != null)
				popupMenu.add(mi);
		}
		return popupMenu;
	}
	/**
	 * Hook for subclasses. A non-null item is appended at the end of the popup the first time it
	 * is built.
	 */
	public JMenuItem getOneAndPopupMenu() {
		return null;
	}
	
	public void setExpUserRenderer(boolean isUsed)
	{
		expUseRenderer=isUsed;
	}
	
	/** Setter for property popupEnabled.
     * @param popupEnabled New value of property popupEnabled.
     *
     */
	public void setPopupEnabled(boolean popupEnabled) {
		this.popupEnabled = popupEnabled;
	}
	public void setTablePrint(ITablePrint print)
    {
        this.print=print;
    }
	
	/**
	 * Every call rebuilds the export table, so print and export follow the current column choice.
	 * If building it throws, the printer is given this table instead.
	 */
	public ITablePrint getTablePrint()
    {
        if( print==null)
        {
        	print=new DefaultTablePrint( this );
        }
        try
        {
        	print.setTable(genExpTable());
        } catch(Exception ee)
        {
        	ee.printStackTrace();
        	print.setTable( this);
        }

        return print;
    }
	
	/**
	 * With no rights object every function is allowed. Otherwise the key string, such as "print"
	 * or "exppdf", decides.
	 */
	public boolean checkRight(String func) {
		ITableRight lcheck = getTableRight();
		if (lcheck == null)
			return true;
		return lcheck.check(func);
	}
	
    public ITableRight getTableRight()
    {
        if( check==null)
        {
        	return new DefaultTableRight(this);
        }
        return check;
    }
	
    public void setTableRight( ITableRight check )
    {
        this.check=check;
    }
    
    /**
     * Created once. Later calls refresh its column list so that renamed or reordered columns
     * appear.
     */
    private FindInTTableDialog  getFindPanel() {
    	if (paFind == null) {
    		paFind = new FindInTTableDialog(this);
    	} else{
    		paFind.initColComboBox();
    	}
    	return paFind;
    }
    
    public void showFindDialog() {
    	getFindPanel().showFindDialog(null);
    }
    
    private ToolTipTextGener toolTipTextGener=null;
    
    public void setToolTipTextGener(ToolTipTextGener toolTipTextGener) {
		this.toolTipTextGener = toolTipTextGener;
	}

	/**
	 * Called from prepareRenderer for each painted cell with view row and column. Returning null
	 * leaves the component's current tip unchanged.
	 */
	public interface ToolTipTextGener{
    	public String genToolTipText(int r,int c,Object value);
    }
    
    /**
     * A null or empty row or column array means no filter on that axis. Otherwise the cell must be
     * listed in both. For example, cols {2} with no rows gives tips for column 2 only, and only
     * for String, Integer, Double or Short values, so a null value gets none.
     */
    public static class DefaultToolTipTextGener implements ToolTipTextGener{
    	private int[] r=null;
    	private int[] c=null;
		public DefaultToolTipTextGener(int[] rows,int[] cols) {
			this.r=rows;
			this.c=cols;
		}
		public DefaultToolTipTextGener() {
		}
		public String genToolTipText(int row,int col,Object value) {
			if (r != null && r.length != 0) {
				boolean isFind = false;
				for (int i = 0; i < r.length; i++) {
					if (r[i] == row) {
						isFind = true;
						break;
					}
				}
				if (!isFind)
					return null;
			}
			if (c != null && c.length != 0) {
				boolean isFind = false;
				for (int i = 0; i < c.length; i++) {
					if (c[i] == col) {
						isFind = true;
						break;
					}
				}
				if (!isFind)
					return null;
			}
			if (!(value instanceof String) && !(value instanceof Integer)
					&& !(value instanceof Double)
					&& !(value instanceof Short))
				return null;
			return TPub.genMultiLineLableString(value.toString());
		}
    }
    public void setDefaultToolTipTextGener()
    {
    	this.setToolTipTextGener(new DefaultToolTipTextGener());
    }
    /**
     * Column names are turned into view indices at call time, so moving columns afterwards shifts
     * which columns get tips. Rows are left unfiltered.
     */
    public void setDefaultToolTipTextGener(String[] colName)
    {
    	int[] cols=null;
    	if (colName!=null) {
    		TableColumnModel tcm=this.getColumnModel();
    		cols=new int[colName.length];
    		for (int i = 0; i < cols.length; i++) {
				cols[i]=tcm.getColumnIndex(colName[i]);
			}
    	}
    	this.setToolTipTextGener(new DefaultToolTipTextGener(null,cols));
    }
    
    /**
     * The count is taken once when this is called and does not follow later row changes.
     */
    public void setDefaultToolTipText()
    {
    	this.setToolTipText("记录数:"+this.getRowCount());
    }
    
	/**
	 * JTable takes a cell's hover text from the prepared renderer component, so setting the tip
	 * here gives each cell its own text.
	 */
	public Component prepareRenderer(TableCellRenderer renderer,int row,int column) 
		{
		Component comp=super.prepareRenderer(renderer, row, column);
		if (toolTipTextGener==null || !(comp instanceof JComponent)) return comp;
		
		JComponent jc=(JComponent)comp;
		Object value=getValueAt(row,column);
		String tip=toolTipTextGener.genToolTipText(row,column,value);
		if (tip!=null) jc.setToolTipText(tip);
		
		return comp;
	}
	//按照输入字段重新排列order
	public void resetColumnOrder(String[] newColumnNames) {
		// Moves each named column into position i in turn, so the named columns end up first in
		// the given order and the rest follow in their previous relative order. For example,
		// [A,B,C] with [C,A] becomes [C,A,B]. A name with no matching column makes getColumnIndex
		// throw.
		if (newColumnNames == null || newColumnNames.length == 0)
			return;
		TableColumnModel tcm = this.getColumnModel();
		for (int i = 0; i < newColumnNames.length; i++) {
			int idx = tcm.getColumnIndex(newColumnNames[i]);
			if (idx!=i) {
				tcm.moveColumn(idx,i);
			}
		}
	}
}
