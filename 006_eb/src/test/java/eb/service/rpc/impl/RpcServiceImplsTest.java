/*
 * Runs RpcInterfaceServiceImpl and RpcGroupServiceImpl against an in-memory H2 database in Oracle
 * mode, rebuilt before each test. Their effects are counted through separate connections, so only
 * committed changes show. One test checks that deleting an interface also removes its group
 * members; the other checks that a group lookup leaves the thread ready for a transaction that
 * rolls back.
 */
package eb.service.rpc.impl;

import static org.junit.Assert.assertEquals;

import eb.dao.GeneralDAO;
import eb.dao.utils.DataSourceFactory;
import eb.dao.utils.TransactionManager;
import eb.service.rpc.RpcInterface;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** RPC接口和RPC组的服务端事务 (H2 以 Oracle 方式代替 Oracle 服务器) */
public class RpcServiceImplsTest {
	private final JdbcDataSource ds = new JdbcDataSource();

	@Before
	public void setUp() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so the seeded
		// rows stay visible to the services' own connections.
		ds.setURL("jdbc:h2:mem:rpc;MODE=Oracle;DB_CLOSE_DELAY=-1");
		// The services' DAOs take connections from this provider, so they work on the test's
		// database.
		DataSourceFactory.setDataSourceProvider(() -> ds);
		execute("create table trpcinterface(classname varchar2(4000), methodname varchar2(4000), mapname varchar2(4000),"
				+ " note varchar2(4000), primary key(classname, methodname))",
				"create table trpcgroup(rpcgid varchar2(4000) primary key, lx number(5), zm varchar2(4000), ms varchar2(4000))",
				"create table trpcgroupmember(rpcgid varchar2(4000), classname varchar2(4000), methodname varchar2(4000),"
						+ " primary key(rpcgid, classname, methodname))",
				"create table trpcip(clientip varchar2(4000) primary key, rpcgid varchar2(4000))",
				"insert into trpcinterface values('eb.user.UserService','login','login','登录'),('eb.user.UserService','logout','logout','退出')",
				"insert into trpcgroup values('G1',1,null,'教务系统')",
				"insert into trpcgroupmember values('G1','eb.user.UserService','login'),('G1','eb.user.UserService','logout')",
				"insert into trpcip values('10.0.0.8','G1')");
	}

	@After
	public void tearDown() throws Exception {
		TransactionManager.closeTransaction(); // 未关闭的事务不留给下一个测试
		// Clears all tables so the next setUp can create them again without a clash.
		execute("drop all objects");
		DataSourceFactory.setDataSourceProvider(null);
	}

	private void execute(String... sql) throws Exception {
		try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
			for (String s : sql)
				st.execute(s);
		}
	}

	/** 别的连接看到的行数 */
	private int count(String table) throws Exception {
		try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
			ResultSet rs = st.executeQuery("select count(*) from " + table);
			rs.next();
			return rs.getInt(1);
		}
	}

	/** 接口和它的组成员一起删除, 别的连接也看得到 */
	@Test
	public void deleteRemovesInterfaceAndGroupMembers() throws Exception {
		RpcInterface bean = new RpcInterface();
		bean.setClassName("eb.user.UserService");
		bean.setMethodName("login");
		// The seed rows hold two interfaces and two members. After login is deleted, one row
		// remains in each table, counted from another connection, so the delete must be committed.
		assertEquals(1, new RpcInterfaceServiceImpl().delete(bean));
		assertEquals(1, count("trpcinterface"));
		assertEquals(1, count("trpcgroupmember"));
	}

	/** After a group lookup, the next transaction on the same thread still rolls back. */
	@Test
	public void lookupLeavesNoConnectionBoundToTheThread() throws Exception {
		assertEquals("教务系统", new RpcGroupServiceImpl().findRpcGroup("G1").getMs());
		try {
			TransactionManager.openTransaction();
			GeneralDAO.getInstance().execute("insert into trpcip values('10.0.0.9','G1')", null);
			TransactionManager.rollbackTransaction();
		} finally {
			TransactionManager.closeTransaction();
		}
		// The count stays at the one seeded row only if the rollback undid the insert.
		assertEquals(1, count("trpcip"));
	}
}
