package eb.service.rpc.impl;

import static org.junit.Assert.assertEquals;

import eb.dao.GeneralDAO;
import eb.dao.utils.DataSourceFactory;
import eb.dao.utils.TransactionManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.After;
import org.junit.Test;

/** 查询RPC组 (H2 以 Oracle 方式代替 Oracle 服务器) */
public class RpcGroupServiceImplTest {

	@After
	public void tearDown() {
		DataSourceFactory.setDataSourceProvider(null);
	}

	/** After a group lookup, the next transaction on the same thread still rolls back. */
	@Test
	public void lookupLeavesNoConnectionBoundToTheThread() throws Exception {
		final JdbcDataSource ds = new JdbcDataSource();
		ds.setURL("jdbc:h2:mem:rpcgroup;MODE=Oracle;DB_CLOSE_DELAY=-1");
		DataSourceFactory.setDataSourceProvider(() -> ds);
		try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
			st.execute("create table trpcgroup(rpcgid varchar2(4000) primary key, lx number(5), zm varchar2(4000), ms varchar2(4000))");
			st.execute("create table trpcgroupmember(rpcgid varchar2(4000), classname varchar2(4000), methodname varchar2(4000),"
					+ " primary key(rpcgid, classname, methodname))");
			st.execute("create table trpcip(clientip varchar2(4000) primary key, rpcgid varchar2(4000))");
			st.execute("insert into trpcgroup values('G1',1,null,'教务系统')");
			st.execute("insert into trpcgroupmember values('G1','eb.user.UserService','login')");
			st.execute("insert into trpcip values('10.0.0.8','G1')");
		}
		assertEquals("教务系统", new RpcGroupServiceImpl().findRpcGroup("G1").getMs());

		try {
			TransactionManager.openTransaction();
			GeneralDAO.getInstance().execute("insert into trpcip values('10.0.0.9','G1')", null);
			TransactionManager.rollbackTransaction();
		} finally {
			TransactionManager.closeTransaction();
		}
		try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
			ResultSet rs = st.executeQuery("select count(*) from trpcip");
			rs.next();
			assertEquals(1, rs.getInt(1));
		}
	}
}
