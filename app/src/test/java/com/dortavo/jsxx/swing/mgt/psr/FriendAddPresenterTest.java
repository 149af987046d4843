package com.dortavo.jsxx.swing.mgt.psr;

import static org.junit.Assert.assertEquals;

import com.dortavo.jsxx.imc.DefaultAppProvider;
import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.service.IMCService;
import com.dortavo.jsxx.imc.service.impl.IMRpcFactory;
import com.dortavo.jsxx.swing.mgt.ui.FriendAddPanel;

import eb.cache.CacheManager;
import eb.client.AppUrlRpcFactory;
import eb.client.ClientFactory;
import eb.client.ParamProviderFactory;
import eb.client.PropertiesParamProvider;
import eb.dao.utils.DataSourceFactory;
import eb.session.SessionManager;
import eb.user.User;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;

/** 添加好友: T002 asks S003 through the add-friend form (eb local mode, H2 in Oracle mode). */
public class FriendAddPresenterTest {

	static <T> T onEdt(Callable<T> c) throws Exception {
		FutureTask<T> f = new FutureTask<T>(c);
		SwingUtilities.invokeAndWait(f);
		return f.get();
	}

	/** The request is stored for the user id S003 logs in with, which agreeMakeFriend compares, whatever case was typed. */
	@Test
	public void lowerCaseIdIsAskedAsTheUserId() throws Exception {
		Class.forName(com.dortavo.jsxx.imc.service.impl.IMCServiceImpl.class.getName()); // local mode finds it by name
		final JdbcDataSource ds = new JdbcDataSource();
		ds.setURL("jdbc:h2:mem:friendadd;MODE=Oracle;DB_CLOSE_DELAY=-1");
		DataSourceFactory.setDataSourceProvider(() -> ds);
		PropertiesParamProvider local = new PropertiesParamProvider();
		local.setIsLocal(true);
		ParamProviderFactory.setParamProvider(local);
		String imUrl;
		try (Connection c = ds.getConnection(); Statement st = c.createStatement(); ServerSocket free = new ServerSocket(0)) {
			st.execute("create table tuser(userid varchar2(40) primary key, name varchar2(40))");
			st.execute("create table im_friend(userid varchar2(40), friendid varchar2(40), lx number(5), bz varchar2(400), zid varchar2(40))");
			st.execute("create table im_friend_sq(sqid varchar2(40) primary key, sqdx varchar2(40), friendid varchar2(40), sqsm varchar2(400),"
					+ " sqr varchar2(40), sqsj timestamp, zt number(5))");
			st.execute("create table tsysparam(fsysid varchar2(60), fsection varchar2(60), fitem varchar2(60), fvalue varchar2(400), primary key(fsysid, fsection, fitem))");
			st.execute("create table tcachemanager(cachename varchar2(60) primary key, ver number(19), tns varchar2(200), initpolicy number(10),"
					+ " verpolicy number(10), storepolicy number(10), outtime number(10), implclass varchar2(200), lasttime timestamp, cachetime timestamp)");
			st.execute("insert into tuser values('T002','李老师'),('S003','王五')");
			// the IM platform's rpc address: localhost, on a port nobody listens on (the push of the request fails, after it is stored)
			imUrl = "http://localhost:" + free.getLocalPort() + "/im";
			st.execute("insert into tsysparam values('im','rpc','url','" + imUrl + "')");
		}
		CacheManager.getInstance().removeCache("Sysparam");
		Field appUrl = AppUrlRpcFactory.class.getDeclaredField("appUrl");
		appUrl.setAccessible(true);
		appUrl.set(IMRpcFactory.rpc, imUrl);
		// T002 is the user of this process's session (the first local call opens it)
		ClientFactory.createService(IMCService.class).isFriend("T002", "S003");
		User t002 = new User();
		t002.setUserid("T002");
		SessionManager.getInstance().addUser(t002);
		IMManager.getInstance().setAppProvider(new DefaultAppProvider());

		final FriendAddPanel panel = onEdt(() -> {
			FriendAddPanel p = new FriendAddPanel() {
				@Override
				protected FriendAddPresenter createPresenter() {
					return new FriendAddPresenter(this) {
						@Override
						protected void showFailed(String text) {} // no dialog headless
					};
				}
			};
			p.init();
			p.getEdFid().setText("s003");
			p.getBtSubmit().doClick();
			return p;
		});
		for (int i = 0; i < 400 && !onEdt(() -> panel.getBtSubmit().isEnabled()); i++)
			Thread.sleep(25);
		try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
			ResultSet rs = st.executeQuery("select sqdx from im_friend_sq where friendid='T002'");
			rs.next();
			assertEquals("S003", rs.getString(1));
		}
	}
}
