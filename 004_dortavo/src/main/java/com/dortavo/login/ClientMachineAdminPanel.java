/*
 * Admin panel for querying TClientMachine rows and changing a machine's state. Construction builds
 * the fixed layout, then myInit wires the listeners, fills the date and state filters and defines
 * the table columns. The query, renderer and update code all find columns by the identifiers set
 * there. A query turns each filled filter field into a TFindParamItem, lets TLDA.genSQLParamsx
 * build a where clause and bound parameters from them, and loads the BaseDAO result into the
 * table. Editing a row opens MachineStatePanel on a ClientMachine built from that row and writes
 * the edited values back into the table.
 */
package com.dortavo.login;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TFindParamItem;
import com.dortavo.lda.TLDA;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TSQLParam;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.pub.DateColFormat;
import com.dortavo.pub.IMyClosePanel;
import com.dortavo.pub.IMyCloseWindow;
import com.dortavo.pub.TTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Date;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ClientMachineAdminPanel extends JPanel implements IMyCloseWindow {
    /**
     * Receives myClosePanel(this) when Exit closes the panel; if it is null, Exit does nothing.
     */
    IMyClosePanel mainFrame = null;
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel paHead = new JPanel();
    JPanel paCenter = new JPanel();
    JButton btQuery = new JButton();
    XYLayout xYLayout1 = new XYLayout();
    JLabel jLabel1 = new JLabel();
    JTextField edUserId = new JTextField();
    JLabel jLabel2 = new JLabel();
    JTextField edClientName = new JTextField();
    JLabel jLabel3 = new JLabel();
    JTextField edFrom = new JTextField();
    JLabel jLabel4 = new JLabel();
    JTextField edTo = new JTextField();
    JLabel jLabel5 = new JLabel();
    JComboBox cbState = new JComboBox();
    JButton btUpdate = new JButton();
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel paTableHead = new JPanel();
    JLabel labTitle = new JLabel();
    BorderLayout borderLayout3 = new BorderLayout();
    JScrollPane spData = new JScrollPane();
    TTable table = new TTable();
    JButton btExit = new JButton();
    JLabel jLabel6 = new JLabel();
    JTextField edMachineNo = new JTextField();
    private JPanel jPanel1 = new JPanel();
    private BorderLayout borderLayout4 = new BorderLayout();
    private JToolBar jToolBar1 = new JToolBar();


    public ClientMachineAdminPanel(IMyClosePanel mainFrame) {
	this.mainFrame = mainFrame;
	try {
	    jbInit();
	    myInit();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
    /**
     * Close hook; a negative return would stop btExit from closing, but this returns 0, which
     * allows it.
     */
    public int myCloseWindow(int flag){
	return 0;
    }
    private void jbInit() throws Exception {
	this.setLayout(borderLayout1);
	btQuery.setText("查询");
	paHead.setBorder(BorderFactory.createEtchedBorder());
	paHead.setPreferredSize(new Dimension(448, 48));
	paHead.setLayout(xYLayout1);
	jLabel1.setText("登录用户:");
	jLabel2.setText("客户名:");
	jLabel3.setText("申请时间:");
	jLabel4.setText("至");
	jLabel5.setText("状态:");
	btUpdate.setText("修改状态");
	edUserId.setText("");
	edClientName.setText("");
	edFrom.setText("");
	edTo.setText("");
	paCenter.setLayout(borderLayout2);
	labTitle.setForeground(Color.red);
	paTableHead.setLayout(borderLayout3);
	btExit.setText("退出");
	jLabel6.setText("机器序列号:");
	jPanel1.setLayout(borderLayout4);
	this.add(paCenter, BorderLayout.CENTER);
	paHead.add(edUserId, new XYConstraints(241, 10, 77, -1));
	paHead.add(jLabel1, new XYConstraints(183, 12, -1, -1));
	paHead.add(jLabel2, new XYConstraints(330, 12, -1, -1));
	paHead.add(edClientName, new XYConstraints(377, 10, 91, -1));
	paHead.add(jLabel3, new XYConstraints(480, 12, -1, -1));
	paHead.add(edFrom, new XYConstraints(538, 10, 58, -1));
	paHead.add(jLabel4, new XYConstraints(601, 12, -1, -1));
	paHead.add(edTo, new XYConstraints(618, 10, 58, -1));
	paHead.add(jLabel5, new XYConstraints(692, 12, -1, -1));
	paHead.add(cbState, new XYConstraints(725, 10, 63, -1));
	paHead.add(jLabel6, new XYConstraints(10, 12, -1, -1));
	paHead.add(edMachineNo, new XYConstraints(77, 10, 99, -1));
	jPanel1.add(jToolBar1, BorderLayout.NORTH);
	jToolBar1.add(btQuery, null);
	jToolBar1.add(btUpdate, null);
	jToolBar1.add(btExit, null);
	paCenter.add(paTableHead, BorderLayout.NORTH);
	paTableHead.add(labTitle, BorderLayout.EAST);
	paCenter.add(spData, BorderLayout.CENTER);
	this.add(jPanel1, BorderLayout.NORTH);
	jPanel1.add(paHead, java.awt.BorderLayout.CENTER);
	spData.getViewport().add(table, null);
    }

    private void myInit(){
	initListener();
	initUI();
	initTable();
    }

    protected void initListener(){
	btQuery.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		btQuery_actionPerformed(e);
	    }
	});
	btUpdate.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		btUpdate_actionPerformed(e);
	    }
	});
	btExit.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		btExit_actionPerformed(e);
	    }
	});
	// A double click on a row opens the same state editor as the update button.
	table.addMouseListener(new MouseAdapter(){
	    public void mouseClicked(MouseEvent e) {
		if(e.getClickCount() == 2)
		    btUpdate_actionPerformed(null);
	    }
	});
	edMachineNo.addKeyListener(new KeyAdapter(){
	    public void keyPressed(KeyEvent e) {
		cond_keyPressed(e);
	    }
	});
	edUserId.addKeyListener(new KeyAdapter(){
	    public void keyPressed(KeyEvent e) {
		cond_keyPressed(e);
	    }
	});
	edClientName.addKeyListener(new KeyAdapter(){
	    public void keyPressed(KeyEvent e) {
		cond_keyPressed(e);
	    }
	});
	edFrom.addKeyListener(new KeyAdapter(){
	    public void keyPressed(KeyEvent e) {
		cond_keyPressed(e);
	    }
	});
	edTo.addKeyListener(new KeyAdapter(){
	    public void keyPressed(KeyEvent e) {
		cond_keyPressed(e);
	    }
	});
    }

    /**
     * Enter in any filter field runs the query, then gives focus back to that field with its text
     * selected so the next value can be typed over it.
     */
    void cond_keyPressed(KeyEvent e){
	if(e.getKeyCode() == KeyEvent.VK_ENTER){
	    this.btQuery_actionPerformed(null);
	    Object source = e.getSource();
	    if(source instanceof JTextField){
		JTextField tf = (JTextField)source;
		tf.requestFocus();
		tf.selectAll();
	    }
	}
    }

    protected void initTable(){
	// The four arrays are parallel, with one entry per column in this order. The names become
	// column identifiers that getColumn and getColumnIndex look up later, so renaming one means
	// changing those lookups too.
	String [] names = new String []{
	    "_no","machine_no","userid","clientname","linkman","tel","apptime","uptime","state","note"};
	String [] dispnames = new String []{
	    "序号","机器序列号","登录用户","客户名称","联系人","联系电话","申请时间","修改时间","状态","备注"};
	boolean [] isEditables = new boolean []{
	    false,false,false,false,false,false,false,false,false,false};
	int [] prefersizes = new int []{
	    40,100,80,120,60,80,120,120,60,100};
	table.setTableData(new Vector());
	table.setEditables(isEditables);
	table.setDispLineNo(true);
	table.setTableNames(names, true);
	// Relies on setTableNames having created the columns in the same order as names.
	for (int i = 0;i<names.length;i++){
	    TableColumn tc = table.getTableHeader().getColumnModel().getColumn(i);
	    tc.setIdentifier(names[i]);
	    tc.setHeaderValue(dispnames[i]);
	    tc.setPreferredWidth(prefersizes[i]);
	}
	table.setCellSelectionEnabled(false);
	table.setColumnSelectionAllowed(false);
	table.setRowSelectionAllowed(true);
	table.setRowHeight(16);
	table.setFont(new java.awt.Font("SansSerif", 0, 12));
	table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	table.setAutoscrolls(true);
	table.getTableHeader().setReorderingAllowed(false);

	// Shows the state number by its ClientMachine.getStateName label, for example "2" as
	// getStateName(2). Text that does not parse as a short is shown unchanged, and null is shown
	// as empty.
	table.getColumn("state").setCellRenderer(new DefaultTableCellRenderer(){
	    public void setValue(Object value) {
		if(value != null){
		    try{
			short state = Short.parseShort(value.toString());
			super.setValue(ClientMachine.getStateName(state));
		    }catch(Exception e){
			super.setValue(value.toString());
		    }
		}else{
		    super.setValue("");
		}
	    }
	});

    }



    void btQuery_actionPerformed(ActionEvent e) {
	Vector vWhere = new Vector();
	// Filter fields are compared with the empty string without trimming, so a lone space still
	// adds a condition.
	String tmp = edUserId.getText();
	if(!"".equals(tmp)){
	    vWhere.add(new TFindParamItem(TLDA.genSQLParamItem("userid", Types.VARCHAR, tmp), "="));
	}
	tmp = edMachineNo.getText();
	if(!"".equals(tmp)){
	    vWhere.add(new TFindParamItem(TLDA.genSQLParamItem("machine_no", Types.VARCHAR, tmp), "="));
	}
	tmp = edClientName.getText();
	if(!"".equals(tmp)){
	    // Client name is a substring match: typing abc binds %abc%.
	    vWhere.add(new TFindParamItem(TLDA.genSQLParamItem("clientname", Types.VARCHAR, "%"+tmp+"%"), "like"));
	}
	tmp = edFrom.getText();
	if(!"".equals(tmp)){
	    try{
		// The from bound starts at 00:00:01 and the to bound ends at 23:59:59 of the given day. A
		// date that cannot be formatted or parsed is printed and that bound is dropped, leaving
		// the query open on that side.
		java.sql.Timestamp ts = java.sql.Timestamp.valueOf(DateColFormat.formatDate(tmp)+" 00:00:01");
		vWhere.add(new TFindParamItem(TLDA.genSQLParamItem("apptime", Types.TIMESTAMP, ts), ">="));
	    }catch(Exception ee){
		ee.printStackTrace();
	    }

	}
	tmp = edTo.getText();
	if(!"".equals(tmp)){
	    try{
		java.sql.Timestamp ts = java.sql.Timestamp.valueOf(DateColFormat.formatDate(tmp)+" 23:59:59");
		vWhere.add(new TFindParamItem(TLDA.genSQLParamItem("apptime", Types.TIMESTAMP, ts), "<="));
	    }catch(Exception ee){
		ee.printStackTrace();
	    }
	}

	Object obj = cbState.getSelectedItem();
	// The "全部" entry means no state filter; any other item is a Short bound as SMALLINT.
	if(obj != null && !"全部".equals(obj.toString())){
	    vWhere.add(new TFindParamItem(TLDA.genSQLParamItem("state", Types.SMALLINT, obj), "="));
	}
	StringBuffer sb = new StringBuffer();
	sb.append("Select ");
	String [] cols = table.getNames();
	// Names starting with an underscore, such as _no, are left out of the select list. The comma
	// test expects the last name not to start with one.
	for(int i=0;i<cols.length;i++){
	    if(!cols[i].startsWith("_")){
		sb.append(cols[i]);
		if(i!=cols.length-1){
		    sb.append(",");
		}
	    }
	}

	sb.append(" from TClientMachine");
	// params[0] is used as the where text and params[1] as the TSQLParamData array. When params is
	// null, the query runs with no where clause and null parameter data.
	Object [] params = TLDA.genSQLParamsx(vWhere);
	TSQLParam sp = null;
	if(params != null){
	    Object where = params[0];
	    if(obj != null){
		sb.append(" where ").append(where);
	    }
	    sp = new TSQLParam((TSQLParamData[])params[1]);
	}
	String sql = sb.toString();
	TResultSet rs = null;
	try{
	    rs = BaseDAO.execQuery(sql, (sp == null)?null:sp.getSQLParamData());
	    // An empty result sets an empty vector, so the table is cleared rather than keeping old
	    // rows.
	    if(rs.next()){
		table.setTableData(TResultSet.toMyVector(rs));
	    }else{
		table.setTableData(new Vector<Vector>());
	    }
	    table.refresh();
	    int rowCount = table.getRowCount();
	    labTitle.setText("总共有记录 " + rowCount + "    ");
	    if(rowCount == 0){
		JOptionPane.showMessageDialog(this,"没有符合条件的记录");
	    }
	}catch(Exception ee){
	    // On failure the error is shown and the table keeps its previous rows; the finally block
	    // still closes any result set that was opened.
	    ee.printStackTrace();
	    JOptionPane.showMessageDialog(this,"查询失败\n"+ee.getMessage());
	    return;
	}finally{
	    if(rs != null){
		rs.close();
	    }
	}
    }
    //修改状态
    void btUpdate_actionPerformed(ActionEvent e) {
	int row = table.getSelectedRow();
	// Requires a selected row inside the current data.
	if(row <0 || row>=table.getRowCount()){
	    JOptionPane.showMessageDialog(this,"请选择要修改的行");
	    return;
	}
	TableColumnModel model = table.getColumnModel();
	ClientMachine machine =  new ClientMachine();
	// Cells are found by column identifier, so these reads follow the names set in initTable.
	machine.setMachineNo((String)table.getValueAt(row, model.getColumnIndex("machine_no")));
	Object obj = table.getValueAt(row, model.getColumnIndex("state"));
	// A missing or unparseable state is passed on as -1.
	short state = -1;
	if(obj != null){
	    try{
		state = Short.parseShort(obj.toString());
	    }catch(Exception ee){
		ee.printStackTrace();
	    }
	}
	machine.setState(state);
	machine.setNote((String)table.getValueAt(row, model.getColumnIndex("note")));
	MachineStatePanel panel = new MachineStatePanel(machine);
	panel.showDialog(this,"修改客户端机器状态",400,300);
	// After showDialog returns, needUpdate decides whether the edited state, note and update time
	// are copied back into the row. The state is stored as a string so the state renderer parses
	// it again.
	if(panel.needUpdate){
	    table.setValueAt(String.valueOf(panel.machine.getState()), row, model.getColumnIndex("state"));
	    table.setValueAt(panel.machine.getNote(), row, model.getColumnIndex("note"));
	    table.setValueAt(panel.machine.getUpTime().toString(), row, model.getColumnIndex("uptime"));
	    table.refresh();
	}
    }

    void btExit_actionPerformed(ActionEvent e) {
	if(myCloseWindow(0)<0)
	    return;
	if (mainFrame != null) {
	    mainFrame.myClosePanel(this);
	}
    }

    protected void initUI(){
	// Both date filters default to today, so the first query covers machines applied for today.
	String now = DateColFormat.unformatDate(new java.sql.Date(System.currentTimeMillis()));
	edFrom.setText(now);
	edTo.setText(now);
	// Because it is added first, "全部" is the combo box's initial selection and stands for all
	// states.
	cbState.addItem("全部");
	initStateComboBox(cbState);
    }


    /**
     * Public and static, usable on any combo box: it adds the states 0 to 3 as Shorts. The
     * renderer shows a Short by its getStateName label, any other item by its text and null as
     * empty, with selected items white on blue.
     */
    public static void initStateComboBox(JComboBox cbState){
	cbState.addItem(new Short((short) 0));
	cbState.addItem(new Short((short) 1));
	cbState.addItem(new Short((short) 2));
	cbState.addItem(new Short((short) 3));
	cbState.setRenderer(new DefaultListCellRenderer(){
	    public Component getListCellRendererComponent(JList list, Object value, int index,boolean isSelected, boolean cellHasFocus) {
		String s = null;
		if(value instanceof Short){
		    s = ClientMachine.getStateName(((Short)value).shortValue());
		}else{
		    s = (value == null)?"":value.toString();
		}
		setText( s );
		setBackground( isSelected ? Color.blue : Color.white);
		setForeground( isSelected ? Color.white : Color.black);
		return this;
	    }
	});

    }


}
