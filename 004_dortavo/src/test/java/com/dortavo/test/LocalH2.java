package com.dortavo.test;

import com.dortavo.lda.server.TJDBCConn;
import com.dortavo.pub.TPub;

import eb.client.ParamProviderFactory;
import eb.client.PropertiesParamProvider;
import eb.dao.impl.ClientDAOImpl;
import eb.dao.impl.DatabaseServiceImpl;
import eb.dao.utils.DataSourceFactory;
import eb.dao.utils.SimpleDataSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/** eb's local mode (ISLOCAL, as AppServer.properties sets it) over an in-memory H2 in Oracle mode. */
public class LocalH2 {
	public static void open(String db, String... sqls) throws Exception {
		// local mode finds the services by name; naming them here compiles them for runtest.py
		DatabaseServiceImpl.class.getName();
		ClientDAOImpl.class.getName();
		// DB_CLOSE_DELAY=-1 keeps the data after the setup connection closes, until the services
		// connect. Each db name is a separate database.
		String url = "jdbc:h2:mem:" + db + ";MODE=Oracle;DB_CLOSE_DELAY=-1";
		PropertiesParamProvider p = new PropertiesParamProvider();
		p.setIsLocal(true);
		p.setDbServerURL(url);
		p.setDbServerDrv("org.h2.Driver");
		p.setDbServerUser("sa");
		p.setDbServerPwd("");
		ParamProviderFactory.setParamProvider(p);
		DataSourceFactory.setDataSourceProvider(new SimpleDataSource());
		// The statements run in the given order, so tables must come before their rows.
		try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement st = c.createStatement()) {
			for (String sql : sqls) {
				st.execute(sql);
			}
		}
	}

	/** What TPub.initServer sets from AppServer.properties with ISLOCAL=true: 004's own connections go to url. */
	public static void localJdbc(String url) {
		// Both the TPub flag and TJDBCConn's switch are set. Tests that call this restore both
		// afterwards.
		TPub.IS_LOCAL = true;
		TJDBCConn.setLocalEnabled(true);
		TJDBCConn.setLocalJdbcURL(url);
		TJDBCConn.setLocalJdbcDrv("org.h2.Driver");
		TJDBCConn.setLocalJdbcUser("sa");
		TJDBCConn.setLocalJdbcPwd("");
	}
}
