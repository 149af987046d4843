package com.dortavo.jsxx.swing.mgt.psr;

import static com.dortavo.jsxx.swing.LocalImClient.onEdt;
import static org.junit.Assert.assertEquals;

import com.dortavo.jsxx.imc.DefaultAppProvider;
import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.service.IMCService;
import com.dortavo.jsxx.swing.LocalImClient;
import com.dortavo.jsxx.swing.mgt.ui.FriendAddPanel;

import eb.client.ClientFactory;
import eb.session.SessionManager;
import eb.user.User;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;

/** 添加好友: T002 asks S003 through the add-friend form (eb local mode, H2 in Oracle mode). */
public class FriendAddPresenterTest {

	/** The request is stored for the user id S003 logs in with, which agreeMakeFriend compares, whatever case was typed. */
	@Test
	public void lowerCaseIdIsAskedAsTheUserId() throws Exception {
		// IMCServiceImpl is loaded here so that local mode can find it by name before the first
		// service call.
		Class.forName(com.dortavo.jsxx.imc.service.impl.IMCServiceImpl.class.getName()); // local mode finds it by name
		final JdbcDataSource ds = LocalImClient.start("friendadd",
				"create table tuser(userid varchar2(40) primary key, name varchar2(40))",
				"create table im_friend(userid varchar2(40), friendid varchar2(40), lx number(5), bz varchar2(400), zid varchar2(40))",
				"create table im_friend_sq(sqid varchar2(40) primary key, sqdx varchar2(40), friendid varchar2(40), sqsm varchar2(400),"
						+ " sqr varchar2(40), sqsj timestamp, zt number(5))",
				"insert into tuser values('T002','李老师'),('S003','王五')");
		// T002 is the user of this process's session (the first local call opens it)
		ClientFactory.createService(IMCService.class).isFriend("T002", "S003");
		// T002 is also placed in the session manager, so the presenter's current user matches the
		// user of the local session.
		User t002 = new User();
		t002.setUserid("T002");
		SessionManager.getInstance().addUser(t002);
		IMManager.getInstance().setAppProvider(new DefaultAppProvider());

		final FriendAddPanel panel = onEdt(() -> {
			// This subclass only swaps in a presenter whose failure message shows nothing.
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
			// The id is typed in lower case on purpose. The stored sqdx must still come out as the
			// user id S003.
			p.getEdFid().setText("s003");
			p.getBtSubmit().doClick();
			return p;
		});
		// Waits until the submit button is enabled again, for at most 400 × 25 ms = 10 s. On
		// timeout the query below still runs, and the assertion decides the result.
		for (int i = 0; i < 400 && !onEdt(() -> panel.getBtSubmit().isEnabled()); i++)
			Thread.sleep(25);
		try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
			// The request row holds the asker in friendid and the asked user in sqdx.
			ResultSet rs = st.executeQuery("select sqdx from im_friend_sq where friendid='T002'");
			rs.next();
			assertEquals("S003", rs.getString(1));
		}
	}
}
