/*
 * A modal picker that lists rows in a JTable and returns the key cell of the row the user
 * confirms. Each static entry point builds a panel, copies in display names, column widths, key
 * name and default value, and calls initTable. It then resolves keyColumn, wraps the panel with
 * makeDialog, and blocks in setVisible(true). Typing builds a prefix that locateKey matches
 * against the key column. Enter or a double-click stores the result through setSelectedKey and
 * hides the dialog, which ends the blocking call so the caller reads the fields.
 */
package com.dortavo.gui;

import com.borland.jbcl.layout.BoxLayout2;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.dortavo.pub.TPub;
import com.dortavo.pub.TTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class DlgFind extends JPanel {

	public String[] names={"key","name"};
	public String[] dispnames={"关键字","说明"};
	/**
	 * Backing data for createTableModel: column 0 reads keyData and column 1 reads nameData by row
	 * index. Rows are counted from keyData, so nameData must be at least as long.
	 */
	public String[] keyData=null;
	public String[] nameData=null;
	/**
	 * Preferred column widths, read by initTable once per entry of names, so it needs at least
	 * names.length entries.
	 */
	public int[] prefersizes={32,96};
	public String keyName;
	/**
	 * When the panel becomes showing, its toString is searched as a key prefix to preselect a row.
	 */
	public Object deftValue;
	/**
	 * Set by setSelectedKey: true after Enter or a double-click, false after Esc, and left false
	 * if the window is simply closed.
	 */
	public boolean selected; 
	public Object selectedKey;
	public String selectedName;
	/**
	 * Column that setSelectedKey returns and locateKey searches.
	 */
	public int keyColumn=0;
	
	private JDialog dialog;
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel paHead = new JPanel();
	private JPanel paBody = new JPanel();
	private JPanel paMsg = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private BoxLayout2 boxLayout21 = new BoxLayout2();
	private JPanel jPanel1 = new JPanel();
	private JLabel labMsg = new JLabel();
	private XYLayout xYLayout2 = new XYLayout();
	private JTable jTable1 = new JTable();
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel2 = new JLabel();
	private JLabel labKey = new JLabel();
	private JLabel labKeyValue = new JLabel();
	public DlgFind(){
		try {
			jbInit();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * The key column is the first model column whose name equals keyname ignoring case, or 0 if
	 * none does; keyname must be non-null. initTable still loops over the default two-entry names
	 * here, so the model needs at least two columns and dispnames at least two entries.
	 */
	public static int findKeyIndex(Component parent,String title,TableModel tabmodel,String[] dispnames,String keyname,Object deft,int[] prefersizes){
		DlgFind paFind=new DlgFind();
		paFind.dispnames=dispnames;
		if (prefersizes!=null)
			paFind.prefersizes=prefersizes;
		paFind.keyName=keyname;
		paFind.deftValue=deft;
		paFind.initTable(tabmodel);		
		paFind.keyColumn=0;
		for (int i=0;i<paFind.jTable1.getColumnCount();i++){
			if (keyname.equalsIgnoreCase(paFind.jTable1.getColumnName(i))){
				paFind.keyColumn=i;
				break;
			}
		}
		// The dialog is modal, so setVisible(true) does not return until the dialog is hidden or
		// disposed.
		paFind.dialog=makeDialog(parent,title,paFind);
		paFind.dialog.setVisible(true);
		// Returns after the modal dialog closes. Esc or closing the window returns -1.
		return paFind.selected ? paFind.getSelectedRow() : -1;
	}
	public Object getSelectedKey(){
		return selectedKey;
	}
	public int getSelectedRow(){
		return jTable1.getSelectedRow();
	}
	public static void main(String[] argv){
		String[] keydata=new String[100];
		String[] namedata=new String[100];
		for (int i=0;i<keydata.length;i++){
			keydata[i]=""+i+"sjjskjsjwqw";
			namedata[i]="data note " +i;
		}
	}
	/**
	 * Borrows JOptionPane.createDialog to get a dialog owned by parent, then replaces its content
	 * with paFind. It is centered on the screen rather than on parent.
	 */
	public static JDialog makeDialog(Component parent, String title,JPanel paFind){
		JOptionPane jop=new JOptionPane();
		JDialog dialog=jop.createDialog(parent,title);
		// Removing the option pane also removes its buttons, so the dialog closes only through the
		// panel's Enter, Esc and double-click handlers or the window's close box.
		dialog.getContentPane().removeAll();
		dialog.getContentPane().setLayout(new BoxLayout2());
		dialog.setResizable(true);
		dialog.setSize(330, 300);
		dialog.setLocationRelativeTo(null);
		dialog.setModal(true);
		
		dialog.getContentPane().add(paFind);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		return dialog;
	}
	/**
	 * Same setup as findKeyIndex, but returns the key cell of the confirmed row, or null if the
	 * user cancels or closes the window.
	 */
	public static Object findKey(Component parent,String title,TableModel tabmodel,String[] dispnames,String keyname,Object deft,int[] prefersizes){
		DlgFind paFind=new DlgFind();
		paFind.dispnames=dispnames;
		if (prefersizes!=null)
			paFind.prefersizes=prefersizes;
		paFind.keyName=keyname;
		paFind.deftValue=deft;
		paFind.initTable(tabmodel);		
		paFind.keyColumn=0;
		for (int i=0;i<paFind.jTable1.getColumnCount();i++){
			if (keyname.equalsIgnoreCase(paFind.jTable1.getColumnName(i))){
				paFind.keyColumn=i;
				break;
			}
		}
		paFind.dialog=makeDialog(parent,title,paFind);
		paFind.dialog.setVisible(true);
		return paFind.selectedKey;
	}
	/**
	 * A null names keeps the default two names, and a null dispnames falls back to names. The key
	 * column is looked up with the names argument as passed; a negative result falls back to 0.
	 */
	public static Object findKey(Component parent,String title,String[] keyData,String[] nameData,String[] names,String[] dispnames,String keyname,String deft,int[] prefersizes){
		DlgFind paFind=new DlgFind();
		paFind.keyData=keyData;
		paFind.nameData=nameData;
		if (names!=null)
			paFind.names=names;
		paFind.dispnames=dispnames;
		if (prefersizes!=null)
			paFind.prefersizes=prefersizes;
		if (paFind.dispnames==null)
			paFind.dispnames=paFind.names;		
		TableModel tabmodel=paFind.createTableModel();
		paFind.initTable(tabmodel);		
		paFind.keyName=keyname;
		paFind.deftValue=deft;
		paFind.keyColumn=TPub.findString(names,keyname);
		if (paFind.keyColumn<0)
			paFind.keyColumn=0;
		paFind.dialog=makeDialog(parent,title,paFind);
		paFind.dialog.setVisible(true);
		return paFind.selectedKey;		
	}
	/**
	 * Keys are stored as their toString forms, with null kept as null. The returned key is
	 * therefore a String, not the original object. If either array is null, the method returns
	 * null without showing anything.
	 */
	public static Object findKey(Component parent,String title,Object[] keyData,String[] nameData,String[] names,String[] dispnames,String keyname,Object deft,int[] prefersizes){
		if (keyData==null || nameData==null )
			return null;
		DlgFind paFind=new DlgFind();
		paFind.keyData=new String[keyData.length];
		for (int i=0;i<keyData.length;i++){
			paFind.keyData[i]=(keyData[i]==null)?null: keyData[i].toString();
		}
		paFind.nameData=nameData;
		if (names!=null)
			paFind.names=names;			
		paFind.dispnames=dispnames;
		if (paFind.dispnames==null)
			paFind.dispnames=paFind.names;		
		if (prefersizes!=null)
			paFind.prefersizes=prefersizes;
		TableModel tabmodel=paFind.createTableModel();
		paFind.initTable(tabmodel);		
		paFind.keyName=keyname;
		paFind.deftValue=deft;
		paFind.keyColumn=TPub.findString(names,keyname);
		if (paFind.keyColumn<0)
			paFind.keyColumn=0;
		paFind.dialog=makeDialog(parent,title,paFind);
		paFind.dialog.setVisible(true);
		return paFind.selectedKey;		
	}
	/**
	 * A read-only model over keyData and nameData; the column count follows names. Columns past 1
	 * yield null, and writes are ignored.
	 */
	private TableModel createTableModel(){
		return new AbstractTableModel() {
			public int getColumnCount() {
				return names.length;
			}
			public int getRowCount() {
				return keyData==null ?0 : keyData.length;
			}
			public Object getValueAt(int row, int col) {
				if (col==0){
					return (keyData==null)?null:keyData[row];
				}
				else if (col==1) {
					return (nameData==null)?null:nameData[row];
				}
				return null;
			}
			public String getColumnName(int column) {
				return names[column];
			}
            public Class getColumnClass(int c) { 		
               return String.class;
            }
			public boolean isCellEditable(int row, int col) {
				return false;
			}
			public void setValueAt(Object aValue, int row, int column) {
			}
		};				
	}
	/**
	 * A null model falls back to createTableModel. The header loop runs names.length times, so the
	 * model, dispnames and prefersizes each need that many columns or entries.
	 */
	public void initTable(TableModel tablemodel){
		if (tablemodel!=null)
			jTable1.setModel(tablemodel);
		else 
			jTable1.setModel(createTableModel());
		for (int i=0;i<names.length;i++){
			jTable1.getTableHeader().getColumnModel().getColumn(i).setHeaderValue(dispnames[i]);
			jTable1.getColumnModel().getColumn(i).setPreferredWidth(prefersizes[i]);
		}
		jTable1.setCellSelectionEnabled(false);		
		jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		jTable1.setAutoscrolls(true);
		jTable1.setColumnSelectionAllowed(false);
		jTable1.setRowSelectionAllowed(true);		
		// Preselecting row 0 lets Enter confirm the first row without any navigation.
		if (jTable1.getRowCount()>0)
			jTable1.setRowSelectionInterval(0, 0);
	}
	/**
	 * Builds the layout. The head holds the search labels at fixed XY positions, the body holds
	 * the scrolling table, and the footer holds a message label. It then attaches the mouse, key
	 * and hierarchy listeners.
	 */
	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		paHead.setLayout(xYLayout1);
		paBody.setLayout(boxLayout21);
		paMsg.setLayout(xYLayout2);
		jLabel1.setText("可选项列表");
		jLabel2.setText("键入查找字符");
		labMsg.setText("          ");
		jTable1.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				jTable1_mouseClicked(e);
			}
		});
		labKey.setToolTipText("               ");
		labKey.setText("              ");
		jTable1.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				jTable1_keyPressed(e);
			}
			public void keyTyped(KeyEvent e) {
				jTable1_keyTyped(e);
			}
			public void keyReleased(KeyEvent e) {
				jTable1_keyReleased(e);
			}
		});
		jScrollPane1.setAutoscrolls(true);
		labKeyValue.setText("              ");
		// 面板本身一直可见, 收不到componentShown; 对话框显示时面板才变为showing
		this.addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent e) {
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing())
					this_componentShown(e);
			}
		});
		this.setMinimumSize(new Dimension(300, 113));
		this.setPreferredSize(new Dimension(300, 300));
		paHead.setMinimumSize(new Dimension(300, 65));
		paHead.setPreferredSize(new Dimension(300, 65));
		paBody.setPreferredSize(new Dimension(300, 300));

		this.add(paHead, BorderLayout.NORTH);
		this.add(paBody, BorderLayout.CENTER);
		this.add(paMsg, BorderLayout.SOUTH);
		
		paBody.add(jScrollPane1, null);
		paHead.add(jPanel1, new XYConstraints(296, 9, 16, 55));		
		paMsg.add(labMsg, new XYConstraints(7, 2, -1, -1));
		jScrollPane1.getViewport().add(jTable1, null);
		paHead.add(jLabel1, new XYConstraints(7, 47, -1, -1));
		paHead.add(jLabel2, new XYConstraints(5, 18, -1, -1));
		paHead.add(labKey, new XYConstraints(84, 18, 76, -1));
		paHead.add(labKeyValue, new XYConstraints(189, 18, -1, -1));
	}
	/**
	 * Only a double-click on an actual cell confirms; the first click of the pair has already
	 * selected the row.
	 */
	private void jTable1_mouseClicked(MouseEvent e) {
		Point pt=e.getPoint();
		int r=jTable1.rowAtPoint(pt);
		int c=jTable1.columnAtPoint(pt);
		if (r==-1 || c==-1)
			return;
		if (e.getClickCount()==2){
			e.consume();
			this.setSelectedKey(true);
		}
	}
	/**
	 * Passing false clears the key and hides the dialog. Passing true hides it only when a row is
	 * selected; with no selection the dialog stays open even though selected is already true.
	 */
	private void setSelectedKey(boolean selected){
		this.selected=selected;
		if (selected==false){
			this.selectedKey=null;
			if (dialog!=null)
				dialog.setVisible(false);
		}
		else {
			int r=jTable1.getSelectedRow();
			if (r!=-1){
				selectedKey=jTable1.getValueAt(r,keyColumn);
				if (dialog!=null)
					dialog.setVisible(false);
			}
		}
	}
	/**
	 * Upper-cases the prefix and scans rows top-down, comparing it with each trimmed, upper-cased
	 * key cell. It selects and scrolls to the first row that starts with the prefix. For keys
	 * "AX","B1","B12", typing "b" picks row 1, the earlier match. An empty prefix matches the
	 * first non-null key, and a miss returns -1 with the selection unchanged.
	 */
	private int locateKey(String key){
		if (key==null)
			return -1;
		labKey.setText(key);
		key=key.toUpperCase();
		for (int i=0;i<jTable1.getRowCount();i++){
			Object value=jTable1.getValueAt(i,keyColumn);
			if (value!=null){
				String s=value.toString().trim().toUpperCase();
				if (s.indexOf(key)==0){
					//找到了
					TTable.scrollToVisible(jTable1, i, 0);
					jTable1.setRowSelectionInterval(i, i);
					labKeyValue.setText(s);
					return i;
				}
			}
		}
		return -1;
	}
	private void jTable1_keyPressed(KeyEvent e) {
		int key=e.getKeyCode();
		if (e.getModifiers()==0 && key==KeyEvent.VK_ENTER){	//enter键被按下 mod=0 表示没有修饰键被按下
			e.consume();
			setSelectedKey(true);
		}
		else if (e.getModifiers()==0 && key==KeyEvent.VK_DOWN){			
			// Down arrow resets the typed prefix and both labels, so the next letters start a new
			// search.
			strKey="";
			labKey.setText("");
			labKeyValue.setText("");
		}
	}
	/**
	 * Search prefix built up by keyTyped; it persists across keystrokes until Down arrow clears
	 * it.
	 */
	public String strKey="";
	/**
	 * Only ASCII letters, digits and '.' extend the prefix. Backspace on an empty prefix does
	 * nothing, and Enter is acted on in keyPressed, not here.
	 */
	private void jTable1_keyTyped(KeyEvent e) {
		char ch=e.getKeyChar();
		if (ch=='\n'){
			System.out.println("enter typed");
		}
		else if (ch=='\b'){	//退格键被按下
			if ("".equals(strKey))
				return;
			strKey=strKey.substring(0,strKey.length()-1);
			locateKey(strKey);
		}
		else if (ch>='A'&& ch<='Z' || ch>='a'&& ch<='z' || ch<='9'&& ch>='0' || ch=='.'){
			strKey=strKey+ String.valueOf(ch);
			locateKey(strKey);
		}
	}
	private void jTable1_keyReleased(KeyEvent e) {
		int key=e.getKeyCode();
		// Esc cancels on key release, clearing selectedKey and hiding the dialog.
		if (e.getModifiers()==0 && key==KeyEvent.VK_ESCAPE){	//esc键被按下
			e.consume();
			setSelectedKey(false);
		}
	}
	/**
	 * Runs each time the panel becomes showing. The default value is located like a typed prefix,
	 * but strKey is not set, so later typing starts from an empty prefix.
	 */
	private void this_componentShown(HierarchyEvent e) {
		if (jTable1==null)
			return;
		if (deftValue!=null){
			locateKey(deftValue.toString());
		}
	}
}
