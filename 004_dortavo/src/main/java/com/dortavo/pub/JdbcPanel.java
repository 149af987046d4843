/*
 * Collects JDBC connection settings (type, user, password, host, port, database, driver class) and
 * turns them into a live connection. Picking a type in the combo box refills the default port and
 * driver class and clears host and database. getUrl assembles a type-specific JDBC URL from the
 * trimmed fields, and getConnection loads the driver class by reflection and connects with that
 * URL and the user and password. A popup-trigger click on the panel runs getConnection and reports
 * the outcome in a dialog.
 */
package com.dortavo.pub;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

@SuppressWarnings("serial")
public class JdbcPanel extends JPanel
{

	/**
	 * initComponents must run first because initListener registers on, and fills, the fields it
	 * creates.
	 */
	public JdbcPanel()
	{
		initComponents();
		initListener();
	}

	/**
	 * This only disables the type combo box; it never enables it.
	 */
	public void disableDbType()
	{
		cbDbType.setEnabled(false);

	}

	public void setDbType(String dbType)
	{
		// JComboBox fires its action listener here, which clears IP and database and resets port
		// and driver, so call this before the other setters or their values are lost.
		cbDbType.setSelectedItem(dbType);
	}

	public String getDbType()
	{
		// The model holds only Strings, so the cast holds for every item.
		return (String) cbDbType.getSelectedItem();
	}

	public void setUser(String user)
	{
		edUser.setText(user);
	}

	public String getUser()
	{
		return edUser.getText();
	}

	public void setPassword(String password)
	{
		edPasswd.setText(password);
	}

	public String getPassword()
	{
		// The password field hands back a char array; it is turned into a String for the
		// connection properties.
		return String.valueOf(edPasswd.getPassword());
	}

	public void setIp(String ip)
	{
		edIp.setText(ip);
	}

	public void setDbName(String dbname)
	{
		edDb.setText(dbname);
	}

	public String getIp()
	{
		return edIp.getText();
	}

	public String getDbName()
	{
		return edDb.getText();
	}

	/**
	 * URL formats:
	 * oracle:  jdbc:oracle:thin:@host:port:sid
	 * sysbase: jdbc:sybase:Tds:host:port/database
	 * mssql:   jdbc:microsoft:sqlserver://host:port;DatabaseName=database;SelectMethod=Cursor
	 */
	public String getUrl()
	{
		// Types are matched case-sensitively here, while the listener uses equalsIgnoreCase.
		// Example: oracle, host "dbhost", port "1521", database "orcl" gives
		// "jdbc:oracle:thin:@dbhost:1521:orcl". Any other type yields null.
		String dbType = getDbType();
		if ("oracle".equals(dbType))
			return "jdbc:oracle:thin:@" + edIp.getText().trim() + ":"
					+ edPort.getText().trim() + ":" + edDb.getText().trim();
		else if ("sysbase".equals(dbType))
			return "jdbc:sybase:Tds:" + edIp.getText().trim() + ":"
					+ edPort.getText().trim() + "/" + edDb.getText().trim();
		else if ("mssql".equals(dbType))
			return "jdbc:microsoft:sqlserver://" + edIp.getText().trim() + ":"
					+ edPort.getText().trim() + ";DatabaseName="
					+ edDb.getText().trim() + ";SelectMethod=Cursor";
		else
			return null;
	}

	public void setDriver(String driver)
	{
		edDriver.setText(driver);
	}

	public String getDriver()
	{
		return edDriver.getText();
	}

	private void initListener()
	{
		cbDbType.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Each known type clears host and database, sets its usual port (1521, 4100 or
				// 1433) and its driver class; anything else blanks all four. Focus then goes to
				// the user field with its text selected, so typing replaces it.
				String dbType = getDbType();
				if ("oracle".equalsIgnoreCase(dbType))
				{
					edIp.setText("");
					edPort.setText("1521");
					edDb.setText("");
					edDriver.setText("oracle.jdbc.driver.OracleDriver");
				}
				else if ("sysbase".equalsIgnoreCase(dbType))
				{
					edIp.setText("");
					edPort.setText("4100");
					edDb.setText("");
					edDriver.setText("com.sybase.jdbc2.jdbc.SybDataSource");
				}
				else if ("mssql".equalsIgnoreCase(dbType))
				{
					edIp.setText("");
					edPort.setText("1433");
					edDb.setText("");
					edDriver.setText("com.microsoft.jdbc.sqlserver.SQLServerDriver");
				}
				else
				{
					edIp.setText("");
					edPort.setText("");
					edDb.setText("");
					edDriver.setText("");
				}
				edUser.requestFocus();
				edUser.selectAll();
			}
		});
		// Selecting index 0 after the listener is added fires it once, so the form opens with the
		// first type's port and driver filled in.
		cbDbType.setSelectedIndex(0);
		TSwingUtil.initFocus(
				new Component[]
				{ cbDbType, edUser, edPasswd, edIp, edPort, edDb, edDriver });

		// Popup trigger on the panel tests the connection
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e) { mouseReleased(e); } // X11 gives the popup trigger on press

			// Checked on press and release, as platforms report the popup trigger on either; a
			// right click tests the connection.
			public void mouseReleased(MouseEvent e)
			{
				if (e.isPopupTrigger())
				{
					// conn stays null until a connection is made, so the finally block closes only
					// a real connection. Driver.connect returns null when the driver does not
					// accept the URL, which includes the null URL of an unknown type. That null is
					// turned into an exception so the user sees an error rather than success.
					// Errors from close are ignored.
					Connection conn = null;
					try
					{
						conn = getConnection();
						if (conn == null)
							throw new Exception("Connection is null");
						// Reached only after a non-null connection was obtained.
						JOptionPane
							.showMessageDialog(JdbcPanel.this, "连接数据库正常");
					}
					catch (Exception ee)
					{
						ee.printStackTrace();
						JOptionPane.showMessageDialog(
								JdbcPanel.this, ee.getMessage());
					}
					finally
					{
						if (conn != null)
							try
							{
								conn.close();
							}
							catch (Exception eee)
							{
								;
							}
					}
				}
			}
		});
	}

	public String getPort()
	{
		return edPort.getText();
	}

	/**
	 * Bypasses DriverManager: the class named in the driver field is instantiated directly and
	 * asked to connect. user and password go in as connection properties.
	 */
	public Connection getConnection() throws SQLException
	{
		Properties props = new Properties();
		props.put("user", getUser());
		props.put("password", getPassword());
		Driver myDriver = null;
		try
		{
			// Needs a public no-argument constructor. A missing class, a failed instantiation or a
			// class that is not a Driver (the cast is inside the try) all end up wrapped in one
			// SQLException.
			myDriver = (Driver) Class.forName(getDriver()).newInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new SQLException(e);
		}
		return myDriver.connect(getUrl(), props);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents()
	{

		// Builds a three-row GroupLayout form. Row one holds type, user and password, row two
		// holds IP, port and database, and row three holds the driver field, which spans the
		// width.
		jLabel1 = new JLabel();
		cbDbType = new JComboBox<Object>();
		jLabel4 = new JLabel();
		edUser = new JTextField();
		jLabel5 = new JLabel();
		edPasswd = new JPasswordField();
		jLabel3 = new JLabel();
		edDriver = new JTextField();
		jLabel6 = new JLabel();
		edIp = new JTextField();
		jLabel7 = new JLabel();
		edPort = new JTextField();
		jLabel8 = new JLabel();
		edDb = new JTextField();

		jLabel1.setText("\u7c7b\u578b");

		cbDbType.setModel(new DefaultComboBoxModel<Object>(
				new String[]
				{ "oracle", "sysbase", "mssql" }));

		jLabel4.setText("\u7528\u6237\u540d");

		jLabel5.setText("\u5bc6\u7801");

		jLabel3.setText("\u9a71\u52a8");

		// Read-only, so the driver class changes only through the type listener or setDriver.
		edDriver.setEditable(false);

		jLabel6.setText("IP");

		jLabel7.setText("\u7aef\u53e3");

		jLabel8.setText("\u6570\u636e\u5e93");

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// Horizontally, the three left labels share one trailing-aligned column. The driver field
		// (preferred width 353) and the password and database fields (110) grow with the panel,
		// while the type box (62) and user field (91) keep fixed widths.
		layout
			.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
					layout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
							layout
								.createParallelGroup(
									GroupLayout.Alignment.TRAILING)
								.addComponent(jLabel1).addComponent(jLabel3)
								.addComponent(jLabel6))
						.addPreferredGap(
							LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(
							layout
								.createParallelGroup(
									GroupLayout.Alignment.LEADING)
								.addComponent(edDriver,
									GroupLayout.DEFAULT_SIZE, 353,
									Short.MAX_VALUE)
								.addGroup(
									layout
										.createSequentialGroup()
										.addGroup(
											layout
												.createParallelGroup(
													GroupLayout.Alignment.TRAILING,
													false)
												.addComponent(edIp)
												.addGroup(
													GroupLayout.Alignment.LEADING,
													layout
														.createSequentialGroup()
														.addComponent(
															cbDbType,
															GroupLayout.PREFERRED_SIZE,
															62,
															GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(
															LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(
															jLabel4))).addPreferredGap(
											LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
											layout
												.createParallelGroup(
													GroupLayout.Alignment.LEADING,
													false)
												.addGroup(
													layout
														.createSequentialGroup()
														.addComponent(jLabel7)
														.addPreferredGap(
															LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(edPort))
												.addComponent(
													edUser,
													GroupLayout.PREFERRED_SIZE,
													91,
													GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
											LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
											layout
												.createParallelGroup(
													GroupLayout.Alignment.TRAILING)
												.addComponent(jLabel5)
												.addComponent(jLabel8))
										.addPreferredGap(
											LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
											layout
												.createParallelGroup(
													GroupLayout.Alignment.LEADING)
												.addComponent(
													edPasswd,
													GroupLayout.DEFAULT_SIZE,
													110, Short.MAX_VALUE)
												.addComponent(
													edDb,
													GroupLayout.DEFAULT_SIZE,
													110, Short.MAX_VALUE))))
						.addContainerGap()));
		// Vertically, each row is baseline-aligned, and the final gap takes any extra height so
		// the rows stay at the top.
		layout
			.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
					layout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
							layout
								.createParallelGroup(
									GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel1)
								.addComponent(cbDbType,
									GroupLayout.PREFERRED_SIZE,
									GroupLayout.DEFAULT_SIZE,
									GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel4)
								.addComponent(edUser,
									GroupLayout.PREFERRED_SIZE,
									GroupLayout.DEFAULT_SIZE,
									GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel5)
								.addComponent(edPasswd,
									GroupLayout.PREFERRED_SIZE,
									GroupLayout.DEFAULT_SIZE,
									GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(
							LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(
							layout
								.createParallelGroup(
									GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel6)
								.addComponent(edIp,
									GroupLayout.PREFERRED_SIZE,
									GroupLayout.DEFAULT_SIZE,
									GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel7)
								.addComponent(edPort,
									GroupLayout.PREFERRED_SIZE,
									GroupLayout.DEFAULT_SIZE,
									GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel8)
								.addComponent(edDb,
									GroupLayout.PREFERRED_SIZE,
									GroupLayout.DEFAULT_SIZE,
									GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(
							LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(
							layout
								.createParallelGroup(
									GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel3)
								.addComponent(edDriver,
									GroupLayout.PREFERRED_SIZE,
									GroupLayout.DEFAULT_SIZE,
									GroupLayout.PREFERRED_SIZE))
						.addContainerGap(GroupLayout.DEFAULT_SIZE,
							Short.MAX_VALUE)));
	}

	/**
	 * Raw combo type; its items are the three type names set in initComponents.
	 */
	private JComboBox		cbDbType;
	private JLabel			jLabel1;
	private JLabel			jLabel3;
	private JLabel			jLabel4;
	private JLabel			jLabel5;
	private JLabel			jLabel6;
	private JLabel			jLabel7;
	private JLabel			jLabel8;
	private JTextField		edDb;
	private JTextField		edDriver;
	private JTextField		edIp;
	private JPasswordField	edPasswd;
	private JTextField		edPort;
	private JTextField		edUser;
}
