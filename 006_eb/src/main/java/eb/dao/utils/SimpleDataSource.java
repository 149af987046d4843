/*
 * Hands out JDBC connections without pooling: each request loads the configured driver class, if
 * one is named, and opens a fresh connection through DriverManager. Settings come either from the
 * client parameter provider or from the four-argument constructor. getDataSource returns this same
 * object, so both interfaces are served by one instance. The log writer and login timeout are only
 * stored and read back.
 */
package eb.dao.utils;

import eb.client.ParamProvider;
import eb.client.ParamProviderFactory;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * 不用连接池的简单数据源: 每次 getConnection 由 DriverManager 新建一个连接.
 * 无参构造时, 用户、口令、驱动和 URL 取客户端参数(ParamProvider)中的本地数据库设置.
 */
public class SimpleDataSource implements DataSourceProvider, DataSource {

	/**
	 * Credentials used by the no-argument getConnection; the two-argument form uses its own
	 * arguments instead.
	 */
	private String user;
	private String pwd;
	private String driver;
	private String url;
	private PrintWriter logWriter;
	private int loginTimeout;

	public SimpleDataSource() {
		ParamProvider provider = ParamProviderFactory.getParamProvider();
		this.user = provider.getDBServerUser();
		this.pwd = provider.getDBServerPwd();
		this.driver = provider.getDBServerDrv();
		this.url = provider.getDBServerURL();
	}

	public SimpleDataSource(String user, String pwd, String driver, String url) {
		this.user = user;
		this.pwd = pwd;
		this.driver = driver;
		this.url = url;
	}

	@Override
	public DataSource getDataSource() {
		return this;
	}

	@Override
	public Connection getConnection() throws SQLException {
		return getConnection(user, pwd);
	}

	@Override
	public Connection getConnection(String username, String password) throws SQLException {
		// A null or empty driver skips class loading, so the connection relies on a driver already
		// known to DriverManager. Otherwise loading runs again on every call, and a missing class
		// surfaces as SQLException carrying the class name and the cause.
		if (driver != null && driver.length() > 0) {
			try {
				Class.forName(driver);
			} catch (ClassNotFoundException e) {
				throw new SQLException("数据库驱动不存在: " + driver, e);
			}
		}
		return DriverManager.getConnection(url, username, password);
	}

	@Override
	public PrintWriter getLogWriter() throws SQLException {
		return logWriter;
	}

	@Override
	public void setLogWriter(PrintWriter out) throws SQLException {
		this.logWriter = out;
	}

	@Override
	public void setLoginTimeout(int seconds) throws SQLException {
		this.loginTimeout = seconds;
	}

	@Override
	public int getLoginTimeout() throws SQLException {
		return loginTimeout;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Only this object itself can be unwrapped: any interface or class it is an instance of
		// returns this, and any other type throws.
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new SQLException("not a wrapper for " + iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}
}
