// Stand-in for Oracle's JDBC driver (oracle.jdbc.driver.OracleDriver): no Oracle server can be had, and H2 in Oracle
// mode stands in for it. jdbc:oracle:thin:@host:port:sid opens the H2 database that an H2 TCP server at host:port
// serves under the name sid, in Oracle mode as the web application opens it, in the user's own schema as Oracle does.
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class OracleDriver extends org.h2.Driver {
	private static final String THIN = "jdbc:oracle:thin:@";

	static {
		try {
			DriverManager.registerDriver(new OracleDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(THIN);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		// Only host:port:sid; the real thin driver also takes //host:port/service.
		String[] hostPortSid = url.substring(THIN.length()).split(":");
		return super.connect("jdbc:h2:tcp://" + hostPortSid[0] + ":" + hostPortSid[1] + "/" + hostPortSid[2]
				+ ";MODE=Oracle;NON_KEYWORDS=KEY,RIGHT,RANGE;BUILTIN_ALIAS_OVERRIDE=TRUE;SCHEMA=" + info.getProperty("user"), info);
	}
}
