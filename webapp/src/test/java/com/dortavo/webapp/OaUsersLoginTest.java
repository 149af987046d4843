package com.dortavo.webapp;

import static org.junit.Assert.assertEquals;

import com.dortavo.znpc.userParam.shared.model.JyjUser;

import eb.dao.utils.DataSourceFactory;
import eb.service.ServiceFactory;
import eb.user.LoginService;
import eb.user.LoginUser;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;

/** The OA client's users (uty 7, unit 05) log in over the seed rows that WEB-INF/jetty-env.xml loads, db/dortavo.sql and sql/im-client.sql. */
public class OaUsersLoginTest {

	@Test
	public void bothOaUsersLogIn() throws Exception {
		String url = "jdbc:h2:mem:oausers;DB_CLOSE_DELAY=-1;MODE=Oracle;NON_KEYWORDS=KEY,RIGHT,RANGE";
		JdbcDataSource init = new JdbcDataSource();
		init.setURL(url + ";INIT=CREATE SCHEMA IF NOT EXISTS DORTAVO AUTHORIZATION DORTAVO\\;SET SCHEMA DORTAVO\\;SET @DATA_DIR='target'\\;"
				+ "RUNSCRIPT FROM 'classpath:db/dortavo.sql'\\;RUNSCRIPT FROM 'classpath:sql/im-client.sql'");
		init.setUser("DORTAVO");
		init.getConnection().close();
		final JdbcDataSource ds = new JdbcDataSource();
		ds.setURL(url + ";SCHEMA=DORTAVO");
		ds.setUser("DORTAVO");
		DataSourceFactory.setDataSourceProvider(() -> ds);
		LoginService ls = ServiceFactory.createService(LoginService.class);
		for (String userid : new String[] { "O001", "O002" }) {
			LoginUser lu = ls.login(userid, "123456", null);
			assertEquals(0, lu.getStatus());
			assertEquals(userid, ((JyjUser) lu.getUserObject()).getUserid());
		}
	}
}
