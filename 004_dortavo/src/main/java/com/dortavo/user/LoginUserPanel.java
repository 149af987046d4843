/*
 * A Swing panel for searching user login sessions and forcing chosen online sessions to log out.
 * The toolbar's query button builds parameterised conditions from the filter fields, passes them
 * to a remote service and fills the selectable table with the result. The update button then reads
 * the selected rows of that table by column position and calls Login.forceLogout for each online
 * one. The constructor must run jbInit before myInit, because myInit configures components that
 * jbInit has already placed. setUseridRangeSql changes the conditions of every later query.
 */
package com.dortavo.user;

import com.dortavo.login.Login;
import com.dortavo.pub.IMyClosePanel;
import com.dortavo.pub.IMyCloseWindow;
import com.dortavo.pub.MyTextField;
import com.dortavo.pub.TPub;
import com.dortavo.pub.TRowData;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.right.ModFuncUtil;
import com.dortavo.swing.ColorTableCellRenderer;
import com.dortavo.swing.MySelectTable;
import com.dortavo.swing.MyToolBar;
import com.dortavo.swing.TimestampComboBox;
import com.dortavo.user.service.LoginUserPanelService;

import eb.client.ClientFactory;
import eb.dao.FindSqlParamGener;
import eb.dao.ResultSetData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class LoginUserPanel extends JPanel implements IMyCloseWindow {
	private IMyClosePanel mainFrame = null;
	/**
	 * Raw condition added to each query with no bound parameter. Null means no restriction;
	 * otherwise queries also require ipaddr to be non-null.
	 */
	private String useridRangeSql = null;
	/**
	 * Hides the add and delete buttons and relabels the update button as the force-logout action.
	 * Query, update and exit each delegate to this panel's own methods.
	 */
	MyToolBar toolBar = new MyToolBar() {
		@Override
		protected void init() {
			editStyle();
			btAdd.setVisible(false);
			btDel.setVisible(false);
			btUpdate.setText("强制指定登录用户退出");
			btUpdate.setToolTipText("强制指定登录用户退出");
		}

		@Override
		protected void exit() {
			myExit();
		}

		@Override
		protected void query() {
			myQuery();
		}

		@Override
		protected void update() {
			myUpdate();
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
	private TimestampComboBox cbLoginFrom = new TimestampComboBox();
	private JLabel jLabel3 = new JLabel();
	private TimestampComboBox cbLoginTo = new TimestampComboBox();
	private JLabel jLabel4 = new JLabel();
	private TimestampComboBox cbLogoutFrom = new TimestampComboBox();
	private JLabel jLabel5 = new JLabel();
	private TimestampComboBox cbLogoutTo = new TimestampComboBox();
	private JLabel jLabel6 = new JLabel();
	private JComboBox cbStatus = new JComboBox();
	private JScrollPane spTable = new JScrollPane();
	private MySelectTable table = new MySelectTable();
	private JLabel labTitle = new JLabel();

	/**
	 * Construction exceptions are only printed, so a failure leaves the panel partly built rather
	 * than failing the caller.
	 */
	public LoginUserPanel(IMyClosePanel mainFrame) {
		this.mainFrame = mainFrame;
		try {
			jbInit();
			myInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public int myCloseWindow(int nFlag) {
		return 0;
	}

	public void setUseridRangeSql(String useridRangeSql) {
		this.useridRangeSql = useridRangeSql;
	}

	/**
	 * Asks ClientFactory for a service on each call; nothing is cached in the panel.
	 */
	protected LoginUserPanelService getService() {
		return ClientFactory
				.createService(LoginUserPanelService.class);
	}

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
		jLabel6.setText("状态");
		edUserId.setPreferredSize(new Dimension(120, 20));
		this.add(paHead, BorderLayout.NORTH);
		paHead.add(toolBar, BorderLayout.WEST);
		this.add(paCenter, BorderLayout.CENTER);
		paCenter.add(paQuery, BorderLayout.NORTH);
		paQuery.add(jLabel1, null);
		paQuery.add(edUserId, null);
		paQuery.add(jLabel6, null);
		paQuery.add(cbStatus, null);
		paQuery.add(jLabel2, null);
		paQuery.add(cbLoginFrom, null);
		paQuery.add(jLabel3, null);
		paQuery.add(cbLoginTo, null);
		paQuery.add(jLabel4, null);
		paQuery.add(cbLogoutFrom, null);
		paQuery.add(jLabel5, null);
		paQuery.add(cbLogoutTo, null);
		spTable.getViewport().add(table);
		labTitle.setBorder(BorderFactory.createEtchedBorder());
		labTitle.setHorizontalAlignment(SwingConstants.RIGHT);
		labTitle.setForeground(Color.blue);
		labTitle.setText("记录数: 0  ");

		JPanel paTable = new JPanel();
		paTable.setLayout(new BorderLayout());
		paTable.add(labTitle, BorderLayout.NORTH);
		paTable.add(spTable, BorderLayout.CENTER);
		paCenter.add(paTable, BorderLayout.CENTER);
	}

	private void myInit() {
		initUI();
		initTable();
	}

	private void initUI() {
		// The combo mixes a String entry for "all" with Short status codes. Picking the String
		// adds no status condition in myQuery. The default selection is code 0, matched to the
		// existing Short by equals.
		cbStatus.addItem("全部");
		cbStatus.addItem(new Short((short) 0));
		cbStatus.addItem(new Short((short) 9));
		cbStatus.addItem(new Short((short) 6));
		cbStatus.addItem(new Short((short) 7));
		cbStatus.addItem(new Short((short) 8));
		cbStatus.addItem(new Short((short) 5));
		cbStatus.addItem(new Short((short) 10));
		cbStatus.addItem(new Short((short) 11));
		cbStatus.setSelectedItem(new Short((short) 0));
		// Items arrive here as their toString text. For example, Short 9 becomes "9", is parsed
		// back and displayed as its status name. The "all" text and empty or null text pass
		// through unchanged.
		cbStatus.setRenderer(new DefaultListCellRenderer() {
			public void setText(String t) {
				if (t == null || "全部".equals(t) || "".equals(t))
					super.setText(t);
				else
					super.setText(getStatusName(Short.parseShort(t)));
			}
		});
		// Seeds the login range fields with the current time, so the first query already has a
		// time condition.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		cbLoginFrom.setStartTimestamp(now);
		cbLoginTo.setEndTimestamp(now);
		// Shows the exit button only when a host frame exists to remove the panel.
		toolBar.btExit.setVisible(mainFrame != null);
	}

	/**
	 * An unlisted code still yields text, for example 3 gives "未知状态:3", so rendering never fails
	 * on a new code.
	 */
	private String getStatusName(short status) {
		if (status == 0)
			return "在线";
		else if (status == 9)
			return "正常退出系统";
		else if (status == 6)
			return "异常退出系统";
		else if (status == 7)
			return "超时退出系统";
		else if (status == 8)
			return "被强制退出系统";
		else if (status == 5)
			return "重复登录自己退出";
		else if (status == 10)
			return "用户数限制退出";
		else if (status == 11)
			return "证书检查失败退出";
		else
			return "未知状态:" + status;
	}

	private void initTable() {
		// Column order matters, because myUpdate reads status at index 2 and sid at index 6 by
		// position.
		String[] names = new String[] { "userid", "username", "status",
				"ipaddr", "logintime", "logouttime", "sid", "note" };
		String[] dispnames = new String[] { "用户ID", "用户名", "状态",
				"客户端IP[服务端IP:端口]", "登录时间", "退出时间", "SID", "备注" };
		boolean[] isEditables = new boolean[] { false, false, false, false,
				false, false, false, false };
		int[] prefersizes = new int[] { 90, 100, 100, 240, 140, 140, 80, 320 };
		TSwingUtil.initSelectedTable(table, names, dispnames, isEditables,
				prefersizes, true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Parses the cell's string form, so a non-numeric status value would throw during
		// rendering. Null shows as blank.
		table.getColumn("status").setCellRenderer(new ColorTableCellRenderer() {
			@Override
			public void setValue(Object value) {
				if (value == null)
					super.setValue("");
				else
					super.setText(getStatusName(Short.parseShort(value
							.toString())));
			}
		});
	}

	private void myQuery() {
		if (!ModFuncUtil.checkModFuncWithDlg(this, "find"))
			return;
		FindSqlParamGener gener = new FindSqlParamGener();
		// Prefix match: typing "adm" binds "adm%".
		if (!"".equals(edUserId.getText()))
			gener.addParam("userid like ?", edUserId.getText() + "%");
		Object status = cbStatus.getSelectedItem();
		if (status instanceof Short)
			gener.addParam("status=?", (Short) status);
		// The timestamp getters can reject malformed input with IllegalArgumentException. The
		// error is shown and no query is sent.
		try {
			Timestamp ts = cbLoginFrom.getStartTimestamp();
			if (ts != null)
				gener.addParam("logintime>=?", ts);
			ts = cbLoginTo.getEndTimestamp();
			if (ts != null)
				gener.addParam("logintime<=?", ts);
			ts = cbLogoutFrom.getStartTimestamp();
			if (ts != null)
				gener.addParam("logouttime>=?", ts);
			ts = cbLogoutTo.getEndTimestamp();
			if (ts != null)
				gener.addParam("logouttime<=?", ts);
		} catch (IllegalArgumentException e) {
			TSwingUtil.showException(this, e);
			return;
		}
		if (this.useridRangeSql != null) {
			gener.addParam(useridRangeSql, null);
			gener.addParam("ipaddr is not null", null);
		}
		// Reached only when no condition at all was added, which stops an unfiltered query.
		if (gener.isEmpty()) {
			JOptionPane.showMessageDialog(this, "至少必须输入一个条件!");
			return;
		}
		try {
			ResultSetData rsd = getService().query(gener);
			// A null result leaves the previous table contents and the count label unchanged.
			if (rsd != null) {
				// Replacing the data and clearing the selection keeps stale selected rows out of a
				// later force-logout.
				table.setTableData(TSwingUtil.toTableData(rsd));
				table.setSelectAll(false);
				table.refresh();
				table.setToolTipText("记录数: " + table.getRowCount());
				labTitle.setText("记录数: " + table.getRowCount() + "  ");
			}
		} catch (Exception e) {
			TSwingUtil.showException(this, e);
		}
	}

	private void myUpdate() {
		if (!ModFuncUtil.checkModFuncWithDlg(this, "update"))
			return;
		// Forced logout needs a remote session, so local mode stops here before any row is read.
		if (TPub.IS_LOCAL) {
			JOptionPane.showMessageDialog(this, "不是远程登录,不能强制用户退出");
			return;
		}
		Vector vData = table.getSelectedTableData();
		if (vData == null || vData.isEmpty()) {
			JOptionPane.showMessageDialog(this, "请选择要强制退出的用户");
			return;
		}
		int r = JOptionPane.showConfirmDialog(this, "确实要强制所选用户退出吗?", "警告",
				JOptionPane.YES_NO_OPTION);
		// Only an explicit Yes goes on; closing the dialog returns CLOSED_OPTION and cancels.
		if (r != JOptionPane.YES_OPTION)
			return;
		// Only rows with status 0 and a non-empty session id are forced. Other selected rows are
		// skipped without a message.
		int size = vData.size();
		boolean hasForce = false;
		StringBuffer sb = new StringBuffer();
		int ucount = 0;
		for (int i = 0; i < size; i++) {
			TRowData rowData = (TRowData) vData.get(i);
			short status = Short.parseShort(rowData.objs[2].toString());
			if (status == 0) {
				String sid = (String) rowData.objs[6];
				String sessionid = (String) rowData.objs[8];
				if (sessionid != null && !"".equals(sessionid)) {
					try {
						hasForce = true;
						Login.forceLogout(TUser.getUserSid(), sid, sessionid);
						// Lists at most 10 sids and then one ellipsis line. For example, 15 forced
						// sessions give 10 sids plus "......".
						if (ucount < 10) {
							sb.append(sid).append("\n");
						} else if (ucount == 10) {
							sb.append("......\n");
						}
						ucount++;
					} catch (Exception e) {
						JOptionPane.showMessageDialog(this, e.getMessage());
						return;
					}
				}
			}
		}
		// hasForce stays false when no selected row was online with a session id, so the user is
		// asked to pick online users instead.
		if (hasForce)
			JOptionPane.showMessageDialog(this, "强制退出成功,所选用户:\n"
					+ sb.toString() + "必须重新登录才能使用本系统");
		else {
			JOptionPane.showMessageDialog(this, "请选择在线的用户!");
		}
	}

	private void myExit() {
		// A negative result from myCloseWindow would cancel the close. Without a host frame, exit
		// does nothing.
		if (myCloseWindow(0) < 0)
			return;
		if (mainFrame != null)
			mainFrame.myClosePanel(this);
	}
}
