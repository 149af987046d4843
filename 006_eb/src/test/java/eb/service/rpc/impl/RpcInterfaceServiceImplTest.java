package eb.service.rpc.impl;

import static org.junit.Assert.assertEquals;

import eb.dao.GeneralDAO;
import eb.dao.utils.DataSourceFactory;
import eb.service.rpc.RpcInterface;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.After;
import org.junit.Test;

/** 删除对外发布的接口 (H2 以 Oracle 方式代替 Oracle 服务器) */
public class RpcInterfaceServiceImplTest {

	@After
	public void tearDown() {
		DataSourceFactory.setDataSourceProvider(null);
	}

	/** 接口和它的组成员一起删除, 别的连接也看得到 */
	@Test
	public void deleteRemovesInterfaceAndGroupMembers() throws Exception {
		final JdbcDataSource ds = new JdbcDataSource();
		ds.setURL("jdbc:h2:mem:rpcinterface;MODE=Oracle;DB_CLOSE_DELAY=-1");
		DataSourceFactory.setDataSourceProvider(() -> ds);
		try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
			st.execute("create table trpcinterface(classname varchar2(4000), methodname varchar2(4000), mapname varchar2(4000),"
					+ " note varchar2(4000), primary key(classname, methodname))");
			st.execute("create table trpcgroupmember(rpcgid varchar2(4000), classname varchar2(4000), methodname varchar2(4000),"
					+ " primary key(rpcgid, classname, methodname))");
			st.execute("insert into trpcinterface values('eb.user.UserService','login','login','登录'),('eb.user.UserService','logout','logout','退出')");
			st.execute("insert into trpcgroupmember values('G1','eb.user.UserService','login'),('G1','eb.user.UserService','logout')");
		}
		RpcInterface bean = new RpcInterface();
		bean.setClassName("eb.user.UserService");
		bean.setMethodName("login");
		assertEquals(1, new RpcInterfaceServiceImpl().delete(bean));

		try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
			ResultSet rs = st.executeQuery("select (select count(*) from trpcinterface), (select count(*) from trpcgroupmember) from dual");
			rs.next();
			assertEquals(1, rs.getInt(1));
			assertEquals(1, rs.getInt(2));
		}
	}
}
