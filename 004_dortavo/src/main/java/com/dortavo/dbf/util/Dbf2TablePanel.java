/*
 * Imports rows from a DBF file into a database table over JDBC, with connection settings taken
 * from the embedded JdbcPanel. The user types an insert statement whose values list holds DBF
 * field indexes instead of values. The import button runs myImport on a TimeConsumingTaskExecutor.
 * myImport parses the column and index lists and rewrites the statement with one ? per column. It
 * then reads the DBF header and rows through DBFReader, binds each mapped value with setPt by the
 * field's type code, and sends batched inserts, committing every 1000 rows.
 */
package com.dortavo.dbf.util;

import com.dortavo.dbf.DBFReader;
import com.dortavo.pub.JdbcPanel;
import com.dortavo.pub.TRowData;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.thread.TimeConsumingTaskExecutor;

import java.awt.BorderLayout;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class Dbf2TablePanel extends javax.swing.JPanel {
	/**
	 * Header connection editor; getConnection reads driver, URL, user and password from it on
	 * every call, so edits apply to the next import.
	 */
	JdbcPanel jdbc = new JdbcPanel();

	public Dbf2TablePanel() {
		initComponents();
		initUI();
	}

	/**
	 * The default statement maps table columns ksh, xm, pwd and yxdm to DBF fields 0, 1, 2 and 4.
	 */
	public void initUI() {
		paHead.add(jdbc, BorderLayout.CENTER);
		jdbc.setUser("dbuser");
		jdbc.setIp("db.example");
		jdbc.setPassword("<DB_PASSWORD>");
		jdbc.setDbName("sfdb");
		edSql.setText("insert into tdbf(ksh,xm,pwd,yxdm) values(0,1,2,4)");
	}

	/** 通过jdbc连接适配器的参数得到连接对象 */
	public Connection getConnection() {
		// Any failure, from loading the driver class or from connecting, is printed and turns into
		// a null return, so callers must test for null.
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
	public static void main(String[] args) {
		TSwingUtil.setUIManager();
		TSwingUtil.showFrame(new Dbf2TablePanel(), "DBF导入工具");

	}

	// 显示设置在prepareStatement中的参数
	public void setPt(PreparedStatement pt, int index, String[] field,
			Object obj) throws SQLException {
		// field is one header entry from DBFReader.readhead, and field[1] is its DBF type code; a
		// code other than C, N, L, F or D binds nothing for this index.
		if ("C".equals(field[1])) {
			if (obj == null)
				pt.setNull(index, Types.VARCHAR);
			else
				pt.setString(index, obj.toString().trim());
		} else if ("N".equals(field[1]) || "L".equals(field[1])
				|| "F".equals(field[1])) {// "N,L,F"等看作number类型数据
			if (obj == null)
				pt.setNull(index, Types.NUMERIC);
			else
				try {
					// Trimmed text is parsed as BigDecimal; text that does not parse, such as a
					// blank or a letter, is bound as 0 instead of failing the row.
					pt.setBigDecimal(index, new BigDecimal(obj.toString()
							.trim()));
				} catch (Exception e) {
					pt.setBigDecimal(index, new BigDecimal(0));
				}
		} else if ("D".equals(field[1])) { // 日期 dbf:yyyyMMdd
			if (obj == null)
				pt.setNull(index, Types.DATE);
			else {
				// DBF dates are 8-character yyyyMMdd text and are rearranged to yyyy-MM-dd for
				// java.sql.Date.valueOf; shorter text throws and ends the import.
				String trim = obj.toString().trim();
				pt.setDate(index, java.sql.Date.valueOf(trim.substring(0, 4)
						+ "-" + trim.substring(4, 6) + "-"
						+ trim.substring(6, 8)));
			}
		}
	}

	public void myImport() {
		// 通过SQL语句中的数字来判断数据库中哪几项对应dbf中的哪些项
		String sql = edSql.getText().trim();
		// The first parentheses give the table columns and the last give the DBF indexes, e.g.
		// "insert into t(a,b) values(0,3)" yields columns [a,b] and fields [0,3]; entries are not
		// trimmed, so "0, 3" fails in parseInt later.
		int left_kh = sql.indexOf("(");
		int right_kh = sql.indexOf(")");
		String column = sql.substring(left_kh + 1, right_kh);
		String columns[] = column.split(",");
		left_kh = sql.lastIndexOf("(");
		right_kh = sql.lastIndexOf(")");
		String field = sql.substring(left_kh + 1, right_kh);
		String fields[] = field.split(",");
		String fn = edFile.getText().trim();

		if (columns.length != fields.length) {
			JOptionPane.showMessageDialog(this, "sql语句参数个数错误");
			return;
		}
		PreparedStatement pt = null;
		Connection con = null;
		try {
			DBFReader read = new DBFReader(fn, null);
			edOut.setText(new Timestamp(System.currentTimeMillis()) + "开始导入……");

			// One String[] per DBF field, looked up by the numbers from the values list.
			ArrayList head = read.readhead();

			con = getConnection();
			if (con == null) {
				JOptionPane.showMessageDialog(this, "数据库连接失败--请检查参数");
				return;
			}
			// Autocommit is off so that each group of 1000 batched inserts commits together.
			con.setAutoCommit(false);
			// Keeps the text up to the first "(" plus the column list, then adds one ? per field,
			// e.g. two fields give "insert into t(a,b) values(?,?)" once the trailing comma is
			// cut.
			String sqls = sql.substring(0, sql.indexOf("(") + 1) + column
					+ ") values(";
			for (int k = 0; k < fields.length; k++) {
				sqls += "?,";
			}
			sqls = sqls.substring(0, sqls.length() - 1);
			sqls += ")";

			pt = con.prepareStatement(sqls);

			int i = 0;
			while (read.isnext()) {
				TRowData rd = read.readOne();
				// Parameter k+1 receives DBF column fields[k], typed by that column's header
				// entry.
				for (int k = 0; k < fields.length; k++) {
					setPt(pt, k + 1, (String[]) head.get(Integer
							.parseInt(fields[k])),
							rd.getCol(Integer.parseInt(fields[k])));
				}
				pt.addBatch();
				i++;
				// 每1000条数据提交1次
				if (i != 0 && i % 1000 == 0) {
					edOut.setText(edOut.getText() + "\n" + "导入" + i + "条数据");
					edOut.setVisible(false);
					edOut.setVisible(true);
					edOut.setCaretPosition(edOut.getText().length());
					pt.executeBatch();
					con.commit();
					js.setVisible(false);
					js.setVisible(true);
					pa2.updateUI();
				}
			}
			// Sends the rows left after the last full group, e.g. 2500 rows commit at 1000 and
			// 2000, and the final 500 here; with an exact multiple of 1000 nothing is pending.
			if (i > 0 && i % 1000 != 0) {
				pt.executeBatch();// 将剩余没到1000条的数据执行
				con.commit();
			}

			edOut.setText(edOut.getText() + "\n" + "导入" + i + "条数据");
			edOut.setText(edOut.getText() + "\n"
					+ new Timestamp(System.currentTimeMillis()) + "导入完成");
		} catch (Exception e) {
			// Groups committed before the failure stay in the table; the uncommitted batch is not
			// committed.
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "导入失败：" + e.getMessage());
		} finally {
			try {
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
		btImport = new javax.swing.JButton();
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
		jLabel2.setText("文件路径：");
		pa1.add(jLabel2);
		edFile.setText("f:\\\\exportDFB.dbf");
		edFile.setPreferredSize(new java.awt.Dimension(200, 20));
		pa1.add(edFile);
		btImport.setText("导入");
		btImport.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btImportActionPerformed(evt);
			}
		});
		pa1.add(btImport);
		paCenter.add(pa1, java.awt.BorderLayout.NORTH);

		pa2.setLayout(new java.awt.BorderLayout());
		js.setViewportView(edOut);
		pa2.add(js, java.awt.BorderLayout.CENTER);
		paCenter.add(pa2, java.awt.BorderLayout.CENTER);
		add(paCenter, java.awt.BorderLayout.CENTER);
	}

	private void btImportActionPerformed(java.awt.event.ActionEvent evt) {
		// Exceptions escaping myImport, such as a missing parenthesis in the SQL text before its
		// try block, come back as the task result message.
		TimeConsumingTaskExecutor st = new TimeConsumingTaskExecutor(this) {

			@Override
			public Object execute() {
				try {
					myImport();
					return "OK";
				} catch (Exception e) {
					return e.getMessage();
				}
			}

		};
		st.start();
	}

	private javax.swing.JButton btImport;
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
