/*
 * Holds the JDBC metadata of a connection: user, product, versions, driver and URL. From these it
 * decides the database kind. Each isX method asks is() whether the lowercased product name
 * contains a word, whether the URL starts with a jdbc: prefix, or whether the URL has a ;mode=
 * setting, so a database opened in a compatibility mode counts as the mode's kind.
 */
package eb.dao;

import eb.io.Serializable;

/**
 * 数据库的元数据(产品、版本、驱动、URL), 并据此判断数据库的种类.
 * <p>
 * 种类由产品名和 URL 一起决定: 产品名是 Oracle, 或 URL 是 jdbc:oracle: 或带 MODE=Oracle 的 URL
 * (如以 Oracle 兼容方式打开的 H2 数据库)都算 Oracle; 其它种类同理.
 */
public class DBMetaData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userName;
	private String databaseProductName;
	private String databaseProductVersion;
	private int databaseMajorVersion;
	private int databaseMinorVersion;
	private String driverName;
	private String driverVersion;
	private int driverMajorVersion;
	private int driverMinorVersion;
	private String url;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDatabaseProductName() {
		return databaseProductName;
	}

	public void setDatabaseProductName(String databaseProductName) {
		this.databaseProductName = databaseProductName;
	}

	public String getDatabaseProductVersion() {
		return databaseProductVersion;
	}

	public void setDatabaseProductVersion(String databaseProductVersion) {
		this.databaseProductVersion = databaseProductVersion;
	}

	public int getDatabaseMajorVersion() {
		return databaseMajorVersion;
	}

	public void setDatabaseMajorVersion(int databaseMajorVersion) {
		this.databaseMajorVersion = databaseMajorVersion;
	}

	public int getDatabaseMinorVersion() {
		return databaseMinorVersion;
	}

	public void setDatabaseMinorVersion(int databaseMinorVersion) {
		this.databaseMinorVersion = databaseMinorVersion;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getDriverVersion() {
		return driverVersion;
	}

	public void setDriverVersion(String driverVersion) {
		this.driverVersion = driverVersion;
	}

	public int getDriverMajorVersion() {
		return driverMajorVersion;
	}

	public void setDriverMajorVersion(int driverMajorVersion) {
		this.driverMajorVersion = driverMajorVersion;
	}

	public int getDriverMinorVersion() {
		return driverMinorVersion;
	}

	public void setDriverMinorVersion(int driverMinorVersion) {
		this.driverMinorVersion = driverMinorVersion;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 产品名含 product, 或 URL 以 jdbc:urlPrefix: 开头, 或 URL 中有 MODE=mode (H2 的兼容模式)
	 */
	private boolean is(String product, String urlPrefix, String mode) {
		// A null product name is treated as empty, so only the URL can then decide.
		String p = databaseProductName == null ? "" : databaseProductName.toLowerCase();
		// A substring test, so "db2" also matches a name such as DB2/LINUXX8664.
		if (p.indexOf(product) >= 0)
			return true;
		if (url == null)
			return false;
		String u = url.toLowerCase();
		if (u.startsWith("jdbc:" + urlPrefix + ":"))
			return true;
		// Spaces are removed and the setting must follow a semicolon: "jdbc:h2:mem:x;MODE=Oracle"
		// lowercases to "...;mode=oracle" and matches Oracle. A null mode turns this check off.
		return mode != null && u.replace(" ", "").indexOf(";mode=" + mode) >= 0;
	}

	public boolean isOracle() {
		return is("oracle", "oracle", "oracle");
	}

	public boolean isMySql() {
		return is("mysql", "mysql", "mysql");
	}

	/** SQL Server: 产品名 Microsoft SQL Server, URL jdbc:sqlserver: 或 jdbc:jtds:sqlserver: */
	public boolean isMSSQL() {
		// The jTDS driver URL has sqlserver after a second prefix, so it is tested separately from
		// jdbc:sqlserver:.
		return is("microsoft sql server", "sqlserver", "mssqlserver") || (url != null && url.toLowerCase().startsWith("jdbc:jtds:sqlserver:"));
	}

	/** DB2: 产品名以 DB2 开头(如 DB2/LINUXX8664) */
	public boolean isDB2() {
		return is("db2", "db2", "db2");
	}

	/** Sybase: 产品名 Adaptive Server Enterprise 或 Sybase, URL jdbc:sybase: */
	public boolean isSysbase() {
		// Either product word is accepted with the same sybase URL prefix; no mode check is made.
		return is("sybase", "sybase", null) || is("adaptive server", "sybase", null);
	}
}
