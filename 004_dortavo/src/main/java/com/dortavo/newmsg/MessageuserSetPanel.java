/*
 * Shows every user with the message types BULLETIN and OTHER assigned to them in tmsguser, and
 * lets the operator assign or remove either type for the selected table rows. The constructor
 * builds the layout and then the table columns. The toolbar callbacks route to myQuery, myAdd,
 * myUpdate, myDel, myExport and myExit. Each write action runs a batched delete, or a delete
 * followed by an insert, through BaseDAO.execMultBatchUpdate. On success it changes only the
 * affected table cells through update instead of querying again, so the table can drift from the
 * database until the next query.
 */
package com.dortavo.newmsg;

import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TLDA;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.pub.IMyClosePanel;
import com.dortavo.pub.IMyCloseWindow;
import com.dortavo.pub.MyTextField;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TRowData;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.right.ModFuncUtil;
import com.dortavo.swing.MySelectTable;
import com.dortavo.swing.MyToolBar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * 用户消息类型分配面板类
 * 
 */

public class MessageuserSetPanel extends JPanel implements IMyCloseWindow {
	/**
	 * Owner that removes this panel in myExit; when it is null, exit does nothing.
	 */
	private IMyClosePanel mainFrame = null; // 主面板

	ImageIcon iconset = new ImageIcon(getClass().getClassLoader().getResource(
			"com/dortavo/swing/res/update.gif"));

	/**
	 * The inherited buttons are relabelled: add assigns BULLETIN, update assigns OTHER, del
	 * cancels BULLETIN, and export cancels OTHER. Each callback forwards to the matching private
	 * method of the panel, and query keeps its inherited text.
	 */
	MyToolBar toolBar = new MyToolBar() {

		protected void init() {
			editStyle();
			btAdd.setText("分配通知/公告");
			btAdd.setToolTipText("分配通知/公告");
			btDel.setVisible(true);
			btUpdate.setText("分配其他");
			btUpdate.setToolTipText("分配其他");
			btDel.setText("取消通知/公告");
			btDel.setToolTipText("取消通知/公告");
			btExport.setVisible(true);
			btExport.setText("取消其他");
			btExport.setToolTipText("取消其他");
			btDel.setIcon(iconset);
			btExport.setIcon(iconset);
			btAdd.setIcon(iconset);
		}

		protected void exit() {
			myExit();
		}

		protected void add() {
			myAdd();
		}

		protected void query() {
			myQuery();
		}

		protected void update() {
			myUpdate();
		}
		protected void del (){
			myDel();
		}
		protected void export() {
			myExport();
		}

	};
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel paHead = new JPanel();
	private BorderLayout borderLayout2 = new BorderLayout();
	private JPanel paCenter = new JPanel();
	private BorderLayout borderLayout3 = new BorderLayout();
	private JPanel paQuery = new JPanel();
	private FlowLayout flowLayout1 = new FlowLayout();
	private JLabel jLabel1 = new JLabel();
	private JTextField edUserId = new MyTextField(true, 24, 12);
	private JLabel jLabel2 = new JLabel();
	private JLabel jLabel3 = new JLabel();
	private JLabel jLabel4 = new JLabel();
	private JLabel jLabel5 = new JLabel();
	private JLabel jLabel6 = new JLabel();
	private JComboBox cbStatus = new JComboBox();
	private JScrollPane spTable = new JScrollPane();

	private MySelectTable table = new MySelectTable();

	/**
	 * 构造函数
	 * 
	 * 初始化显示界面和相关变量
	 * 
	 * @param mainFrame
	 *            主面板
	 */
	public MessageuserSetPanel(IMyClosePanel mainFrame) {
		super();
		this.mainFrame = mainFrame;
		// jbInit must run before myInit, because the table is placed in its scroll pane first. Any
		// exception is only printed, which can leave a partly built panel.
		try {
			jbInit();
			myInit();
		}

		catch (Exception ex) {
			ex.printStackTrace();

		}

	}

	/**
	 * 关闭本面板事件响应函数
	 * 
	 * @return 返回0;若不允许关闭本面板，返回小于0
	 */
	public int myCloseWindow(int flag) {
		// Always returns 0, so myExit never refuses to close.
		return 0;
	}

	/**
	 * 初始化面板界面元素的显示
	 * 
	 * @throws Exception
	 */
	private void jbInit() throws Exception {

		this.setLayout(borderLayout1);
		paHead.setLayout(borderLayout2);
		paCenter.setBorder(null);
		paCenter.setLayout(borderLayout3);
		paHead.setBorder(BorderFactory.createEtchedBorder());
		paQuery.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.LEFT);
		jLabel1.setText("用户名");
		jLabel2.setText("登录时间");
		jLabel3.setText("至");
		jLabel4.setText("退出时间");
		jLabel5.setText("至");
		jLabel6.setText("消息类型");
		edUserId.setPreferredSize(new Dimension(120, 20));

		this.add(paHead, BorderLayout.NORTH);
		paHead.add(toolBar, BorderLayout.WEST);
		this.add(paCenter, BorderLayout.CENTER);
		paCenter.add(paQuery, BorderLayout.NORTH);
		paQuery.add(jLabel1);
		paQuery.add(edUserId);
		paCenter.add(spTable, BorderLayout.CENTER);
		spTable.getViewport().add(table);

	}

	/**
	 * 初始化消息类型的下拉框和查询结果表格
	 * 
	 */
	private void myInit() {
		// The combo stores the type codes, while MessageManager supplies the display names shown
		// for them.
		initMty(new String[] { "BULLETIN", "OTHER", },new String[]{MessageManager.getMtyName("BULLETIN"),MessageManager.getMtyName("OTHER")});
		initUI();
		initTable();
	}

	/**
	 * Fills cbStatus with "所有" followed by each code. Display names are applied through a renderer
	 * only when names is non-null and has the same length as values; otherwise the raw codes are
	 * shown. A null values array leaves only "所有".
	 */
	protected void initMty(String[] typeValues, String[] typeNames) {
		cbStatus.removeAllItems();
		cbStatus.addItem("所有");
		// Final copies let the anonymous renderer read the arrays after this method returns.
		final String[] values = typeValues;
		final String[] names=typeNames;
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				cbStatus.addItem(values[i]);
			}
			if(names!=null&&names.length==values.length){
				cbStatus.setRenderer(new DefaultListCellRenderer(){
					@Override
					public Component getListCellRendererComponent(JList list,
							Object value, int index, boolean isSelected,
							boolean cellHasFocus) {
						// Maps a code to the name at the same index, so "OTHER" renders as
						// names[1]. "所有" matches no code and is shown unchanged.
						if(value!=null){
							for (int i = 0; i < values.length; i++) {
								if (value.equals(values[i])) {
									value = names[i];
									break;
								}
							}
						}
						return super.getListCellRendererComponent(list, value,
								index, isSelected, cellHasFocus);
					}
				});
			}
		}
	}

	private void initUI() {

	}

	/**
	 * 初始化查询结果表格
	 * 
	 */
	private void initTable() {
		// The row data keeps BULLETIN in objs[2] and OTHER in objs[3], while update writes these
		// types to table columns 3 and 4 respectively.
		String[] names = new String[] { 
                "userid",
                "name",
                "BULLETIN",
                "OTHER" };
		String[] dispnames = new String[] { "用户ID", "用户名称", "通知/公告", "其它" };
		boolean[] isEditables = new boolean[] { false, false, false, false };
		int[] prefersizes = new int[] { 90, 180, 100, 120, 140 };
		TSwingUtil.initSelectedTable(table, names, dispnames,
				isEditables, prefersizes, true);

		// Turning auto-resize off keeps the preferred widths and lets the scroll pane scroll
		// horizontally.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

	}

	/**
	 * 查询用户及其已分配的消息类型
	 * 
	 */
	private void myQuery() {
		// Returns without querying when the "find" function check fails.
		if (!ModFuncUtil.checkModFuncWithDlg(this, "find")) {
			return;
		}
		String where = null;
		TSQLParamData[] params = null;
		// The check uses the untrimmed text but binds the trimmed value, so input that is only
		// spaces filters on an empty userid.
		if (!"".equals(edUserId.getText())) {
			where = " u.userid=?";
			params = new TSQLParamData[] { TLDA.genSQLParamItem("userid",
					Types.VARCHAR, edUserId.getText().trim()) };
		}
		// The left join gives one row per assigned type for each user, or a single row with a null
		// type when the user has none. Ordering by userid keeps each user's rows adjacent, which
		// the merge loop below depends on.
		String sql = "select u.userid,u.name,m.type from tuser u left join tmsguser m on u.userid = m.userid";
		if (where != null) {
			sql += " where " + where;
		}
		sql += " order by u.userid";
		String[] type = { "BULLETIN", "OTHER" };
		TResultSet rs = null;
		try {
			rs = BaseDAO.execQuery(sql, params);
			// Maps each userid to its array of type flags, in the order of the type array.
			Hashtable htKs = new Hashtable();
			String[] al = null;
			Vector vData = new Vector();
			while (rs.next()) {// 遍历查询结果，每个用户合并为一行，并标出已分配的消息类型
				String ksh = rs.getString("userid");
                String kmh = rs.getString("type");
				// On a repeated user, the loop marks the matching flag and copies the whole array
				// into the last appended row, which is that user's row only because of the ORDER
				// BY. For example, the rows (u1,BULLETIN), (u1,OTHER), (u2,null) give u1 a row
				// with objs[2]="BULLETIN" and objs[3]="OTHER", and give u2 a row with both slots
				// null.
				if (htKs.containsKey(ksh)) {// 同一个用户
					al = (String[]) htKs.get(ksh);
					for (int i = 0; i < type.length; i++) {
						if (type[i].equals(kmh)) {
							al[i] = rs.getString("type");
						}
					}
					TRowData rd = (TRowData) vData.elementAt(vData.size() - 1);
					for (int j = 0; j < al.length; j++) {
						rd.objs[2 + j] = al[j];
					}
				} else {// 另一个用户
					al = new String[type.length];
					for (int i = 0; i < type.length; i++) {
						if (type[i].equals(kmh)) {
							al[i] = rs.getString("type");
						}
					}
					htKs.put(ksh, al);

					// The row has 14 slots, but only indexes 0 to 3 are filled here.
					TRowData rd = new TRowData(14);
					rd.objs[0] = ksh;
					rd.objs[1] = rs.getString("name");
					for (int j = 0; j < al.length; j++) {
						rd.objs[2 + j] = al[j];
					}
					vData.add(rd);
				}
			}
			htKs.clear();
			table.setTableData(vData);
			// The table is cleared of selection after each load, so later actions act only on rows
			// picked afterwards.
			table.setSelectAll(false);
			table.refresh();
			table.setToolTipText("记录数: " + table.getRowCount());
		} catch (Exception e) {
			// Any failure is shown as a dialog, and finally closes the result set whether or not
			// the query succeeded.
			JOptionPane.showMessageDialog(this, e.getMessage());
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
	}

	/**
	 * 为选中用户分配通知/公告
	 */
	private void myAdd() {
		// Returns when the "add" function check fails.
		if (!ModFuncUtil.checkModFuncWithDlg(this, "add")) {
			return;
		}
		String sql[] = new String[2];
		Vector[] v = new Vector[sql.length];
		String type = "BULLETIN";
		// Deleting the user's BULLETIN row before the insert means a repeated assignment leaves
		// one row, not a duplicate. sql[i] runs with the parameter rows in v[i].
		sql[0] = "delete from tmsguser"
				+ " where userid=? and type='" + type + "'";
		// The insert lists no columns, so it depends on tmsguser taking userid and then type.
		sql[1] = "insert into tmsguser" + " values(?,?)";
		v[0] = new Vector();
		v[1] = new Vector();

		Vector vData = table.getSelectedTableData();
		if (vData == null || vData.size() == 0) {
			JOptionPane.showMessageDialog(this, "请选择要分配的用户");
			return;
		}else{
		for (int i = 0; i < vData.size(); i++) {
			TRowData rd = (TRowData) vData.elementAt(i);
			String userid = rd.objs[0].toString();
			v[0].add(new TSQLParamData[] { TLDA.genSQLParamItem("userid",
					Types.VARCHAR, userid) });
			v[1].add(new TSQLParamData[] {
					TLDA.genSQLParamItem("userid", Types.VARCHAR, userid),
					TLDA.genSQLParamItem("type", Types.VARCHAR, type) });
		}

			TAck ack = null;
			try {
				ack = BaseDAO.execMultBatchUpdate(sql, v, 500);
				// A null acknowledgement or a nonzero errcode is turned into an exception, so one
				// catch reports every failure.
				if (ack == null || ack.errcode != 0) {
					throw new Exception(ack == null ? "返回空!" : ack.errcode + ":"
							+ ack.errmsg);
				} else {
					// Writes "BULLETIN" into table column 3 of each selected row instead of
					// re-querying.
					update(type, table.getSelectedRows(), 3);
					JOptionPane.showMessageDialog(this, "保存成功!");
					table.setSelectAll(false);
				}
			} catch (Exception ee) {
				JOptionPane.showMessageDialog(this, ee.getMessage());
				ee.printStackTrace();
			}
		}

	}
	/**
	 * 为选中用户分配其他消息
	 */
	private void myUpdate() {
		// Mirrors myAdd for type OTHER, is guarded by the "update" function, and writes into
		// column 4.
		if (!ModFuncUtil.checkModFuncWithDlg(this, "update")) {
			return;
		}
		String sql[] = new String[2];
		Vector[] v = new Vector[sql.length];
		String type = "OTHER";
		sql[0] = "delete from tmsguser"
				+ " where userid=? and type='" + type + "'";
		sql[1] = "insert into tmsguser" + " values(?,?)";
		v[0] = new Vector();
		v[1] = new Vector();

		Vector vData = table.getSelectedTableData();
		if (vData == null || vData.size() == 0) {
			JOptionPane.showMessageDialog(this, "请选择要分配的用户");
			return;
		}
		for (int i = 0; i < vData.size(); i++) {
			TRowData rd = (TRowData) vData.elementAt(i);
			String userid = rd.objs[0].toString();
			v[0].add(new TSQLParamData[] { TLDA.genSQLParamItem("userid",
					Types.VARCHAR, userid) });
			v[1].add(new TSQLParamData[] {
					TLDA.genSQLParamItem("userid", Types.VARCHAR, userid),
					TLDA.genSQLParamItem("type", Types.VARCHAR, type) });
		}

			TAck ack = null;
			try {
				ack = BaseDAO.execMultBatchUpdate(sql, v, 500);
				if (ack == null || ack.errcode != 0) {
					throw new Exception(ack == null ? "返回空!" : ack.errcode + ":"
							+ ack.errmsg);
				} else {
					// Column 4 holds the OTHER flag in the table.
					update(type, table.getSelectedRows(), 4);
					JOptionPane.showMessageDialog(this, "保存成功!");
					table.setSelectAll(false);
				}
			} catch (Exception ee) {
				JOptionPane.showMessageDialog(this, ee.getMessage());
				ee.printStackTrace();
			}

	}
	/**
	 * 取消选中用户的其他消息分配
	 * 
	 */
	private void myExport() {
		// Only deletes the OTHER assignment, and is also guarded by the "update" function.
		if (!ModFuncUtil.checkModFuncWithDlg(this, "update")) {
			return;
		}

		String sql[] = new String[1];
		Vector[] v = new Vector[sql.length];
		String type = "OTHER";
				
				sql[0] = "delete from tmsguser"
						+ " where userid=? and type='" + type + "'";
		
		
		v[0] = new Vector();
		

		Vector vData = table.getSelectedTableData();
		if (vData == null || vData.size() == 0) {
			JOptionPane.showMessageDialog(this, "请选择要取消的用户");
			return;
		}
		for (int i = 0; i < vData.size(); i++) {
			TRowData rd = (TRowData) vData.elementAt(i);
			String userid = rd.objs[0].toString();
			v[0].add(new TSQLParamData[] { TLDA.genSQLParamItem("userid",
					Types.VARCHAR, userid) });
		}

		TAck ack = null;
		try {
			ack = BaseDAO.execMultBatchUpdate(sql, v, 500);
			if (ack == null || ack.errcode != 0) {
				throw new Exception(ack == null ? "返回空!" : ack.errcode + ":"
						+ ack.errmsg);
			} else {
				// An empty string, not null, marks the removed OTHER flag in column 4 until the
				// next query.
				update("", table.getSelectedRows(), 4);
				JOptionPane.showMessageDialog(this, "取消成功!");
				table.setSelectAll(false);
			}
		} catch (Exception ee) {
			JOptionPane.showMessageDialog(this, ee.getMessage());
			ee.printStackTrace();
		}
	}
	   /**
	 * 取消选中用户的通知/公告分配
	 * 
	 */
	private void myDel() {
		// Only deletes the BULLETIN assignment, using the same "update" check as the other cancel
		// action.
		if (!ModFuncUtil.checkModFuncWithDlg(this, "update")) {
			return;
		}
		String sql[] = new String[1];
		Vector[] v = new Vector[sql.length];
		String type = "BULLETIN";
				
				sql[0] = "delete from tmsguser"
						+ " where userid=? and type='" + type + "'";
		
		
		v[0] = new Vector();
		Vector vData = table.getSelectedTableData();
		if (vData == null || vData.size() == 0) {
			JOptionPane.showMessageDialog(this, "请选择要取消的用户");
			return;
		} else {
		for (int i = 0; i < vData.size(); i++) {
			TRowData rd = (TRowData) vData.elementAt(i);
			String userid = rd.objs[0].toString();
			v[0].add(new TSQLParamData[] { TLDA.genSQLParamItem("userid",
					Types.VARCHAR, userid) });
		}

		TAck ack = null;
		try {
			ack = BaseDAO.execMultBatchUpdate(sql, v, 500);
			if (ack == null || ack.errcode != 0) {
				throw new Exception(ack == null ? "返回空!" : ack.errcode + ":"
						+ ack.errmsg);
			} else {
				// Clears the BULLETIN cell in column 3 with an empty string.
				update("", table.getSelectedRows(), 3);
				JOptionPane.showMessageDialog(this, "取消成功!");
				table.setSelectAll(false);
			}
		} catch (Exception ee) {
			JOptionPane.showMessageDialog(this, ee.getMessage());
			ee.printStackTrace();
		}
		}
	}

	/**
	 * Sets column star of every listed row to id, then refreshes once. The rows come from
	 * getSelectedRows, so an empty selection changes nothing.
	 */
	public void  update(String id, int[] rows,int star) {
		for(int i=0;i<rows.length;i++){
			table.setValueAt(id, rows[i], star);
		}
		table.refresh();
	}
	/**
	 * 关闭本面板
	 * 
	 */
	private void myExit() {
		// The close check always passes, so whether anything happens depends only on mainFrame
		// being set.
		if (this.myCloseWindow(0) < 0)
			return;
		if (this.mainFrame != null)
			this.mainFrame.myClosePanel(this);
	}

}
