/*
 * Runs a SQL query typed by the user against the connection from the embedded JdbcPanel and writes
 * its rows to a .txt, .csv or .dbf file on a background thread. The export button checks its
 * inputs and starts an ExportThread. It then disables itself and enables the stop button, and the
 * thread's finally block turns both back. The thread picks a DBExportService from the file suffix
 * and counts the rows with a wrapped count query to size the progress bar. It then calls init,
 * exportRow for each row and finish, in that order. Stopping only sets a flag that the thread
 * reads before each row.
 */
package com.dortavo.tools;

import com.dortavo.pub.JdbcPanel;
import com.dortavo.pub.TSwingUtil;

import eb.dao.TableColumnMetaData;
import eb.dao.utils.DataSourceFactory;
import eb.dao.utils.DataSourceProvider;
import eb.dao.utils.JdbcUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class DBExportPanel extends JPanel {

    public DBExportPanel() {
	super();
	initComponents();
	// initComponents must run first: myInit sets up pbBar, the two labels and btStop, and those
	// objects are created there.
	myInit();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

	// Builds the form: the JdbcPanel on top, the SQL area with path field and buttons in the
	// middle, and the status labels with the progress bar below.
	paHead = new JPanel();
	paJDBC = new JdbcPanel();
	paCenter = new JPanel();
	paSQL = new JPanel();
	jLabel1 = new JLabel();
	jLabel2 = new JLabel();
	edPath = new JTextField();
	btFile = new JButton();
	btExport = new JButton();
	btStop = new JButton();
	jScrollPane1 = new JScrollPane();
	edSQL = new JTextArea();
	paLog = new JPanel();
	pbBar = new JProgressBar();
	labLogTitle = new JLabel();
	labRate = new JLabel();

	setLayout(new BorderLayout());

	paHead.setBorder(BorderFactory.createTitledBorder("数据库设置"));
	paHead.setLayout(new BorderLayout());
	paHead.add(paJDBC, BorderLayout.PAGE_START);

	add(paHead, BorderLayout.NORTH);

	paCenter.setLayout(new BorderLayout());

	paSQL.setBorder(BorderFactory.createTitledBorder("导出设置"));

	jLabel1.setText("SQL");

	jLabel2.setText("文件");

	// The field is disabled, so the path can only be set through the file chooser button.
	edPath.setEnabled(false);

	btFile.setText("...");
	btFile.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent evt) {
		btFileActionPerformed(evt);
	    }
	});

	btExport.setText("导出");
	btExport.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent evt) {
		btExportActionPerformed(evt);
	    }
	});

	btStop.setText("中止");
	btStop.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent evt) {
		btStopActionPerformed(evt);
	    }
	});

	edSQL.setColumns(20);
	edSQL.setRows(5);
	jScrollPane1.setViewportView(edSQL);

	GroupLayout paSQLLayout = new GroupLayout(paSQL);
	paSQL.setLayout(paSQLLayout);
	paSQLLayout.setHorizontalGroup(
		paSQLLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(paSQLLayout.createSequentialGroup()
		.addContainerGap()
		.addGroup(paSQLLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
		.addComponent(jLabel1)
		.addComponent(jLabel2))
		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		.addGroup(paSQLLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
		.addGroup(paSQLLayout.createSequentialGroup()
		.addComponent(edPath, GroupLayout.DEFAULT_SIZE, 194, Short.MAX_VALUE)
		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		.addComponent(btFile, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		.addComponent(btExport)
		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		.addComponent(btStop))
		.addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 348, Short.MAX_VALUE))
		.addContainerGap())
	);
	paSQLLayout.setVerticalGroup(
		paSQLLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(paSQLLayout.createSequentialGroup()
		.addGroup(paSQLLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(paSQLLayout.createSequentialGroup()
		.addContainerGap(60, Short.MAX_VALUE)
		.addComponent(jLabel1)
		.addGap(47, 47, 47))
		.addGroup(paSQLLayout.createSequentialGroup()
		.addContainerGap()
		.addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)))
		.addGroup(paSQLLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		.addComponent(btExport)
		.addComponent(btStop)
		.addComponent(edPath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		.addComponent(jLabel2)
		.addComponent(btFile))
		.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
	);

	paCenter.add(paSQL, BorderLayout.PAGE_START);

	paLog.setBorder(BorderFactory.createEtchedBorder());

	labLogTitle.setForeground(Color.blue);
	// myInit clears this text and labRate's before any export runs.
	labLogTitle.setText("正在导入第N行数据");

	labRate.setForeground(Color.red);
	labRate.setText("8888/9999");

	GroupLayout paLogLayout = new GroupLayout(paLog);
	paLog.setLayout(paLogLayout);
	paLogLayout.setHorizontalGroup(
		paLogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(paLogLayout.createSequentialGroup()
		.addContainerGap()
		.addGroup(paLogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addComponent(pbBar, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
		.addGroup(paLogLayout.createSequentialGroup()
		.addComponent(labLogTitle)
		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 232, Short.MAX_VALUE)
		.addComponent(labRate)))
		.addContainerGap())
	);
	paLogLayout.setVerticalGroup(
		paLogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(paLogLayout.createSequentialGroup()
		.addContainerGap()
		.addGroup(paLogLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		.addComponent(labLogTitle)
		.addComponent(labRate))
		.addGap(6, 6, 6)
		.addComponent(pbBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
	);

	paCenter.add(paLog, BorderLayout.CENTER);

	add(paCenter, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void btFileActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btFileActionPerformed
	// These three suffixes match the branches in ExportThread.run. A suffix added here without a
	// matching branch there ends the export with the unsupported-format message.
	final String[] exts = {
	    ".txt", ".csv", ".dbf"
	};
	String desc = "txt或csv或dbf文件";
	String fn = TSwingUtil.selectFile(this, exts, desc, "请输入导出文件名");
	// A null result leaves any earlier path in place.
	if (fn != null) {
	    edPath.setText(fn);
	}
    }//GEN-LAST:event_btFileActionPerformed

    private void btExportActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btExportActionPerformed
	String sql = edSQL.getText();
	// Only an exactly empty text is rejected. SQL made only of spaces passes this check and fails
	// later at the count query, and that error message appears in the log label.
	if ("".equals(sql)) {
	    JOptionPane.showMessageDialog(this, "请输入SQL");
	    return;
	}
	String path = edPath.getText();
	if ("".equals(path)) {
	    JOptionPane.showMessageDialog(this, "请选择保存文件路径");
	    return;
	}
	labLogTitle.setText("准备导出");
	// An earlier thread is only flagged to stop and the reference is dropped, so later stop clicks
	// reach only the new thread. If the old thread has already ended, the flag changes nothing.
	if (thread != null) {
	    thread.isInterrupt = true;
	    thread = null;
	}
	thread = new ExportThread(path, sql);
	thread.start();

	// Export stays disabled until the thread's finally block enables it again, whether the run
	// succeeds, fails or is stopped.
	btExport.setEnabled(false);
	btStop.setEnabled(true);
    }//GEN-LAST:event_btExportActionPerformed

    private void btStopActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btStopActionPerformed
	// The thread is not ended here. The flag is read before the next row, so the current row
	// completes, and finish() still runs in the thread's finally block.
	if (thread != null) {
	    thread.isInterrupt = true;
	}
	btStop.setEnabled(false);
    }//GEN-LAST:event_btStopActionPerformed
    private void myInit() {
	pbBar.setMinimum(0);
	// With a maximum of 0 the bar stays empty until the count query sets the real maximum.
	pbBar.setMaximum(0);
	labLogTitle.setText("");
	labRate.setText("");
	btStop.setEnabled(false);
    }
    // Variables declaration//GEN-BEGIN:variables
    private ExportThread thread = null;
    private JButton btExport;
    private JButton btFile;
    private JButton btStop;
    private JTextField edPath;
    private JTextArea edSQL;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JScrollPane jScrollPane1;
    private JLabel labLogTitle;
    private JLabel labRate;
    private JPanel paCenter;
    private JPanel paHead;
    private JdbcPanel paJDBC;
    private JPanel paLog;
    private JPanel paSQL;
    private JProgressBar pbBar;
    // End of variables declaration//GEN-END:variables

    private class ExportThread extends Thread {

	/**
	 * The path and SQL are copied when the thread is created, so later edits in the form do not
	 * change a run already under way.
	 */
	public ExportThread(String path, String sql) {
	    this.path = path;
	    this.sql = sql;
	    isInterrupt = false;
	}
	private String path;
	private String sql;
	/**
	 * Set by the stop and export handlers and read by run before each row.
	 */
	public boolean isInterrupt;

	@Override
	public void run() {
	    Connection conn = null;
	    PreparedStatement pst = null;
	    ResultSet rs = null;
	    DBExportService service = null;
	    try {
		// The suffix test is case-sensitive, so "OUT.CSV" gets the unsupported-format exception.
		// The service is built before any database work, so the txt/csv writer opens its file even
		// if the query then fails.
		if (path.endsWith(".dbf")) {
		    service = new DbfDBExportService(path);
		} else if (path.endsWith(".txt") || path.endsWith(".csv")) {
		    service = new TxtDBExportService(path);
		} else {
		    throw new Exception("不支持的文件格式:" + path);
		}
		conn = paJDBC.getConnection();
		// Registers a provider with DataSourceFactory. Its DataSource returns a new connection
		// from paJDBC on each getConnection() call, and its other methods throw
		// UnsupportedOperationException.
		DataSourceProvider dsp = new DataSourceProvider() {

		    @Override
		    public DataSource getDataSource() {
			DataSource ds = new DataSource() {

			    @Override
			    public Connection getConnection() throws SQLException {
				return paJDBC.getConnection();
			    }

			    @Override
			    public Connection getConnection(String username, String password) throws SQLException {
				throw new UnsupportedOperationException("Not supported yet.");
			    }

			    @Override
			    public PrintWriter getLogWriter() throws SQLException {
				throw new UnsupportedOperationException("Not supported yet.");
			    }

			    @Override
			    public void setLogWriter(PrintWriter out) throws SQLException {
				throw new UnsupportedOperationException("Not supported yet.");
			    }

			    @Override
			    public void setLoginTimeout(int seconds) throws SQLException {
				throw new UnsupportedOperationException("Not supported yet.");
			    }

			    @Override
			    public int getLoginTimeout() throws SQLException {
				throw new UnsupportedOperationException("Not supported yet.");
			    }

			    @Override
			    public <T> T unwrap(Class<T> iface) throws SQLException {
				throw new UnsupportedOperationException("Not supported yet.");
			    }

			    @Override
			    public boolean isWrapperFor(Class<?> iface) throws SQLException {
				throw new UnsupportedOperationException("Not supported yet.");
			    }

			    public java.util.logging.Logger getParentLogger() {
				throw new UnsupportedOperationException("Not supported yet.");
			    }
			};
			return ds;
		    }
		};
		DataSourceFactory.setDataSourceProvider(dsp);
		/*
		 * 计算出总行数
		 */
		sql = sql.trim();
		if (sql.endsWith(";")) {
		    sql = sql.substring(0, sql.length() - 1);
		}
		pst = conn.prepareStatement("select count(*) from (" + sql + ") t");
		rs = pst.executeQuery();
		// A count(*) without grouping returns exactly one row, so the else branch is reached only
		// if the driver returns none. A count of 0 still continues and writes just the header.
		int num = 0;
		if (rs.next()) {
		    num = rs.getInt(1);
		    labLogTitle.setText("准备导出,总记录数: " + num);
		    labRate.setText("0/" + num);
		    pbBar.setMaximum(num);
		    pbBar.setMinimum(0);
		    pbBar.setValue(0);
		} else {
		    throw new Exception("没有数据需要导出");
		}
		/*
		 * 生成metaData
		 */
		rs.close();
		pst.close();

		pst = conn.prepareStatement(sql);
		rs = pst.executeQuery();
		// The column metadata is used twice: to build the service's header and to give the type
		// each value is converted with.
		TableColumnMetaData[] meta = JdbcUtils.getResultSetMetaData(rs);
		service.init(meta, num);
		int rowNum = 0;
		while (rs.next()) {
		    if (isInterrupt) {
			labLogTitle.setText("导出被终止");
			break;
		    }
		    Object[] objs = new Object[meta.length];
		    for (int i = 0; i < objs.length; i++) {
			// The JDBC column index starts at 1, so array slot i reads column i + 1 and converts
			// it by meta[i]'s reported type.
			objs[i] = JdbcUtils.mapResultSet(rs, i + 1, meta[i].getType());
		    }
		    service.exportRow(objs);
		    rowNum++;
		    labLogTitle.setText("正在导出第" + rowNum + "条记录");
		    labRate.setText(rowNum + "/" + num);
		    pbBar.setValue(rowNum);
		}
		// After a stop, the terminated message set inside the loop stays in the label.
		if (!isInterrupt) {
		    labLogTitle.setText("导出成功");
		}
	    } catch (Exception e) {
		e.printStackTrace();
		labLogTitle.setText(e.getMessage());
	    } finally {
		// The result set, statement and connection close before the service finishes, so
		// service.finish() never needs the database. Errors from finish() are shown in the log
		// label.
		JdbcUtils.closeResultSet(rs);
		JdbcUtils.closeStatement(pst);
		JdbcUtils.closeConnection(conn);
		if (service != null) {
		    try {
			service.finish();
		    } catch (Exception e) {
			e.printStackTrace();
			labLogTitle.setText(e.getMessage());
		    }
		}
		// The buttons are restored on every path so that another export can be started.
		btExport.setEnabled(true);
		btStop.setEnabled(false);
	    }
	}
    }

    /**
     * Standalone entry point: applies the UI settings, then shows the panel in a 680 by 480 frame.
     */
    public static void main(String[] args) {
	TSwingUtil.setUIManager();
	DBExportPanel panel = new DBExportPanel();
	TSwingUtil.showFrame(panel, "数据库查询结果导出工具", 680, 480);
    }
}
