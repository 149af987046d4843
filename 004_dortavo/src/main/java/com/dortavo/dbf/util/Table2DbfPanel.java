/*
 * Exports the result of a user-entered select statement to a DBF file, using a connection built
 * from the embedded JdbcPanel. The export button runs myExport on a TimeConsumingTaskExecutor.
 * myExport first counts the rows with "select count(*)" over the text after "from". It then runs
 * the statement itself and derives DBF fields from its metadata through JDBField.getDBField. Each
 * row is written through a DBFWriter created with that count, and progress is logged every 1000
 * rows.
 */
package com.dortavo.dbf.util;

import com.dortavo.dbf.DBFWriter;
import com.dortavo.dbf.JDBFException;
import com.dortavo.dbf.JDBField;
import com.dortavo.lda.server.TJDBCConn;
import com.dortavo.pub.JdbcPanel;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.thread.TimeConsumingTaskExecutor;

import java.awt.BorderLayout;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import javax.swing.JOptionPane;

public class Table2DbfPanel extends javax.swing.JPanel {
	/**
	 * Header connection editor, read again by getConnection on each export.
	 */
	JdbcPanel jdbc = new JdbcPanel();

	public Table2DbfPanel() {
		initComponents();
		initUI();
	}

	public void initUI() {
		paHead.add(jdbc, BorderLayout.CENTER);
		jdbc.setUser("dbuser");
		jdbc.setIp("db.example");
		jdbc.setPassword("<DB_PASSWORD>");
		jdbc.setDbName("sfdb");
		edSql.setText("select * from kszw_qs");
	}

	/** 通过jdbc连接适配器的参数得到连接对象 */
	public Connection getConnection() {
		// Failures while loading the driver or connecting are printed and give a null connection,
		// which myExport checks before doing anything else.
		Connection con = null;
		String oracleDriverName = jdbc.getDriver();
		String oracleUrlToConnect = jdbc.getUrl();
		try {
			Class.forName(oracleDriverName);
			con = DriverManager.getConnection(oracleUrlToConnect, jdbc
					.getUser(), jdbc.getPassword());

		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
		return con;
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String[] args) throws JDBFException {
		TSwingUtil.setUIManager();
		TSwingUtil.showFrame(new Table2DbfPanel(), "DBF导出工具");
	}

	public void myExport() {
		Connection con = getConnection();
		if (con == null) {
			JOptionPane.showMessageDialog(this, "数据库连接失败--请检查参数");
			return;
		}
		ResultSetMetaData dbMeta = null;
		ResultSet rs = null;
		FileOutputStream objfile = null;
		PreparedStatement pt = null;
		String sql = edSql.getText();
		// Only the lowercase keywords "from" and "where" are found; without a "where", the table
		// text runs to the end of the statement.
		int idx1 = sql.indexOf("from");
		int idx2 = sql.indexOf("where");
		if (idx2 < 0)
			idx2 = sql.length();
		String tb = sql.substring(idx1 + 4, idx2).trim();
		// Everything after "from" is kept, e.g. "select * from kszw_qs where a=1" gives "kszw_qs
		// where a=1", so the count applies the same filter as the export.
		String tj = sql.substring(idx1 + 4).trim();

		try {
			pt = con.prepareStatement("select count(*) as totalCount from "+tj);
			rs = pt.executeQuery();
			int rowCount= 0;
			if(rs.next()){
				rowCount = rs.getInt("totalCount");
			}
			// The count query's result set and statement are closed here, because rs and pt are
			// reused for the main query and the finally block closes only the last pair.
			TJDBCConn.close(rs);TJDBCConn.close(pt);
			
			edOut.setText("需要导出记录总数：" + rowCount);
			objfile = new FileOutputStream(edFile.getText());	
			pt = con.prepareStatement(sql);
			rs = pt.executeQuery();
			dbMeta = pt.getMetaData();
			JDBField[] field = JDBField.getDBField(dbMeta);
			// The writer is built from the metadata fields and the row count from the first query,
			// before any row of the main query is read.
			DBFWriter writer = new DBFWriter(objfile, field, rowCount);
			int i = 0;
			while (rs.next()) {
				// One value per DBF field, taken from result columns by 1-based position in the
				// same order as the metadata fields.
				Object obj[] = new Object[field.length];
				for (int k = 0; k < obj.length; k++) {
					obj[k] = rs.getObject(k + 1);
				}
				writer.addRecord(obj);
				i++;
				if (i != 0 && i % 1000 == 0) {

					edOut.setText(edOut.getText() + "\n" + "导出" + i + "条数据");
					edOut.setVisible(false);
					edOut.setVisible(true);
					edOut.setCaretPosition(edOut.getText().length());

					js.setVisible(false);
					js.setVisible(true);
					pa2.updateUI();
				}
			}
			// The final line reports the counted total, not the number of rows the loop wrote.
			edOut.setText(edOut.getText() + "\n" + "导出" + rowCount + "条数据");
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (objfile != null) {
					objfile.close();
					objfile = null;
				}
				if (pt != null) {
					pt.close();
					pt = null;
				}
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		paHead = new javax.swing.JPanel();
		paCenter = new javax.swing.JPanel();
		pa1 = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		edSql = new javax.swing.JTextField();
		jLabel2 = new javax.swing.JLabel();
		edFile = new javax.swing.JTextField();
		btExport = new javax.swing.JButton();
		pa2 = new javax.swing.JPanel();
		js = new javax.swing.JScrollPane();
		edOut = new javax.swing.JTextPane();

		setLayout(new java.awt.BorderLayout());

		paHead.setLayout(new java.awt.BorderLayout());
		add(paHead, java.awt.BorderLayout.NORTH);

		paCenter.setLayout(new java.awt.BorderLayout());

		pa1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
		jLabel1.setText("  数据库语句：");
		pa1.add(jLabel1);
		edSql.setPreferredSize(new java.awt.Dimension(300, 20));
		pa1.add(edSql);
		jLabel2.setText("保存路径：");
		pa1.add(jLabel2);
		edFile.setText("f:\\\\exportDFB.dbf");
		edFile.setPreferredSize(new java.awt.Dimension(200, 20));
		pa1.add(edFile);
		btExport.setText("导出");
		btExport.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btExportActionPerformed(evt);
			}
		});
		pa1.add(btExport);
		paCenter.add(pa1, java.awt.BorderLayout.NORTH);

		pa2.setLayout(new java.awt.BorderLayout());
		js.setViewportView(edOut);
		pa2.add(js, java.awt.BorderLayout.CENTER);
		paCenter.add(pa2, java.awt.BorderLayout.CENTER);
		add(paCenter, java.awt.BorderLayout.CENTER);
	}

	private void btExportActionPerformed(java.awt.event.ActionEvent evt) {
		// myExport handles its own failures with a dialog, so an exception reaches this catch only
		// if it is thrown outside its try block.
		TimeConsumingTaskExecutor st = new TimeConsumingTaskExecutor(this) {

			@Override
			public Object execute() {
				try {
					myExport();
					return "OK";
				} catch (Exception e) {
					return e.getMessage();
				}
			}

		};
		st.start();
	}

	private javax.swing.JButton btExport;
	private javax.swing.JTextField edFile;
	private javax.swing.JTextPane edOut;
	private javax.swing.JTextField edSql;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JScrollPane js;
	private javax.swing.JPanel pa1;
	private javax.swing.JPanel pa2;
	private javax.swing.JPanel paCenter;
	private javax.swing.JPanel paHead;

}
