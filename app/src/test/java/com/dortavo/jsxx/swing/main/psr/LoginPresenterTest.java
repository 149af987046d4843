/*
 * Sets up eb's local mode once and runs three logins against it: a direct one, one through the
 * login panel with a wrong password, and one through the SSO presenter. The setup loads the
 * service implementations by name and writes an AppServer.properties that points at an in-memory
 * H2 database in Oracle mode. It makes that file reachable through the context class loader, then
 * applies the client's -U/-A flags and calls initServer. Last, it creates the tables the login
 * path reads and registers genSerialNo as gdutil.f_genserialno. All three tests share MainPub.user
 * and the one named database.
 */
package com.dortavo.jsxx.swing.main.psr;

import static org.junit.Assert.*;

import com.dortavo.jsxx.swing.main.ui.LoginPanel;
import com.dortavo.main.MainPub;
import com.dortavo.yxx.im.swing.sso.SsoLoginPresenter;

import eb.client.ClientFactory;
import eb.client.ParamProviderFactory;
import eb.user.UserService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The IM and OA clients' login (the step before IMManager.login) in eb's local mode over H2 in Oracle mode. */
public class LoginPresenterTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive when its last connection closes, so the
	 * tables made in localMode are still there for the services' own connections; the properties
	 * file and the direct JDBC connections both use this same URL.
	 */
	private static final String DB = "jdbc:h2:mem:imlogin;MODE=Oracle;DB_CLOSE_DELAY=-1";

	/** gdutil.f_genserialno of the Oracle schema, over tgenserialno. */
	public static int genSerialNo(Connection c, String name, int inc) throws Exception {
		// The merge adds inc to the name's lastno, or creates the row with lastno inc when none
		// exists, since max over no rows is null and coalesce turns it into 0; the select then
		// reads the new value back.
		try (Statement st = c.createStatement()) {
			st.execute("merge into tgenserialno(name,lastno) key(name) select '" + name + "', coalesce(max(lastno),0)+" + inc
					+ " from tgenserialno where name='" + name + "'");
			ResultSet rs = st.executeQuery("select lastno from tgenserialno where name='" + name + "'");
			rs.next();
			// The number handed out is the value before this call's increment: with inc 1 the
			// first call writes 1 and returns 0, the next writes 2 and returns 1.
			return rs.getInt(1) - inc;
		}
	}

	/**
	 * Runs once before all three tests, so they share the database, the user row and the MainPub
	 * settings.
	 */
	@BeforeClass
	public static void localMode() throws Exception {
		// local mode finds the services by name; naming them here compiles them for runtest.py
		Class.forName(eb.user.impl.LoginServiceImpl.class.getName());
		Class.forName(eb.user.impl.UserServiceImpl.class.getName());
		Class.forName(eb.dao.impl.DatabaseServiceImpl.class.getName());
		Class.forName(com.dortavo.login.ResUserCHI.class.getName());
		Class.forName(eb.cache.impl.SysparamCacheImpl.class.getName());
		Class.forName(com.dortavo.user.server.DefaultUserMsgGetter.class.getName());
		Class.forName(com.dortavo.yxx.datacenter.impl.YxxLoginServiceImpl.class.getName());
		// the clients' settings step (Startup.start): AppServer.properties in local mode, then the -U/-A flags
		File dir = Files.createTempDirectory("appserver").toFile();
		// The properties are written as UTF-8 into a fresh temp directory, and the database keys
		// carry the same URL and the sa user used below.
		try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, "AppServer.properties")), "UTF-8")) {
			w.write("AppServerURL=http://example.invalid\nWebAppName=none\nISLOCAL=true\nDBServerDrv=org.h2.Driver\n"
					+ "DBServerURL=" + DB + "\nDBServerUser=sa\nDBServerPwd=\n");
		}
		// A class loader over the temp directory, with the previous context loader as its parent,
		// makes AppServer.properties reachable as a resource through the thread's context class
		// loader while other lookups go on as before.
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { dir.toURI().toURL() },
				Thread.currentThread().getContextClassLoader()));
		MainPub.cfgFromArgs(new String[] { "-Uhttp://localhost:8080", "-Apublic" });
		MainPub.initServer();
		assertTrue(ParamProviderFactory.getParamProvider().isLocal());
		assertEquals("http://localhost:8080/public", ParamProviderFactory.getParamProvider().getAppURL());
		// The tables are created after initServer over a separate DriverManager connection; this
		// works because the URL names the same in-memory database.
		try (Connection c = DriverManager.getConnection(DB, "sa", ""); Statement st = c.createStatement()) {
			st.execute("create table tuser(userid varchar(32) primary key, name varchar(60), pwd varchar(64), dno varchar(20),"
					+ " zno varchar(20), manzno varchar(20), uty smallint, status smallint, flag int, account varchar(60),"
					+ " mobile varchar(20), email varchar(60), gid varchar(20), lang varchar(10), certflag smallint)");
			st.execute("create table tloginuser(sid varchar(60) primary key, userid varchar(32), username varchar(60),"
					+ " logintime timestamp, logouttime timestamp, status smallint, clienttype char(1), note varchar(1000),"
					+ " ipaddr varchar(100), sessionid varchar(200), msgtype smallint)");
			st.execute("create table tuserrole(userid varchar(32), rid varchar(20))");
			st.execute("create table tuserprofile(userid varchar(32), pty varchar(20), pitem varchar(60), pkey varchar(60), pvalue varchar(200))");
			// Backs genSerialNo and so the gdutil.f_genserialno alias.
			st.execute("create table tgenserialno(name varchar(60) primary key, lastno int, note varchar(100))");
			st.execute("create table trpcssologin(rpcid varchar(80), userid varchar(32), xm varchar(60), loginuserid varchar(32),"
					+ " cs varchar(200), zt smallint, cjsj timestamp, jcsj timestamp, jcr varchar(32), dlsj timestamp, sid varchar(60), dlmsg varchar(400))");
			// the server's system-parameter cache (rpc sso settings) reads these
			st.execute("create table tcachemanager(cachename varchar(60) primary key, ver bigint, tns varchar(200), initpolicy int,"
					+ " verpolicy int, storepolicy int, outtime int, implclass varchar(200), lasttime timestamp, cachetime timestamp)");
			st.execute("create table tcachetimestamp(ts timestamp, tname varchar(60))");
			st.execute("create table tsysparam(fsysid varchar(60), fsection varchar(60), fitem varchar(60), fvalue varchar(400),"
					+ " note varchar(400), primary key(fsysid, fsection, fitem))");
			st.execute("create schema gdutil");
			// The alias maps the Oracle-schema function call onto the static Java method; the
			// class name comes from the class object, so a rename keeps the two in step.
			st.execute("create alias gdutil.f_genserialno for \"" + LoginPresenterTest.class.getName() + ".genSerialNo\"");
			// The values are positional in tuser's column order: userid T001, password 123456, uty
			// 3, status 0; the tests below log in with these.
			st.execute("insert into tuser values('T001','王老师','123456','03','0001','0001',3,0,0,'t001',null,null,null,null,0)");
		}
	}

	@Test
	public void loginGivesATokenTheImPlatformAccepts() throws Exception {
		// A null view means loginApp runs with no panel; it fills MainPub.user, whose token is
		// read next.
		new LoginPresenter(null).loginApp("T001", "123456");
		String token = MainPub.user.getToken();
		assertNotNull("IMManager.login needs the eb token as the XMPP password", token);
		// what the IM platform asks (XMPPUserService.tokenCheck)
		UserService us = ClientFactory.createService(UserService.class);
		// Must not throw: the token belongs to T001.
		us.checkToken("T001", token);
		try {
			// The same token checked for another user must throw, with a message that mentions the
			// token.
			us.checkToken("T002", token);
			fail("another user's token passed");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("token"));
		}
	}

	/** The login panel's button (asynLogin) with a wrong password tells the user so, not that the server is unreachable. */
	@Test
	public void wrongPasswordShowsAccountOrPasswordError() throws Exception {
		// showError completes the future on whichever thread calls it, so the test thread can wait
		// up to 30 seconds for the outcome of the asynchronous login.
		final CompletableFuture<String> error = new CompletableFuture<String>();
		SwingUtilities.invokeAndWait(() -> {
			LoginPanel view = new LoginPanel() {
				@Override
				public void showError(String text) { error.complete(text); }
			};
			// The id is typed in lower case while the stored row is T001; the expected text is
			// still the account-or-password error.
			view.getEdUserid().setText("t001");
			view.getEdPassword().setText("wrong");
			new LoginPresenter(view).asynLogin();
		});
		assertEquals("账号或密码错误", error.get(30, TimeUnit.SECONDS));
	}

	@Test
	public void ssoLoginGoesThroughTheDataCentreAndAnRpcId() throws Exception {
		// Clearing the user first means the assertions below can only pass if the SSO login set
		// it.
		MainPub.user = null;
		LoginPresenter sso = new SsoLoginPresenter(null);
		sso.loginApp("T001", "123456");
		assertEquals("T001", MainPub.user.getUserid());
		assertNotNull(MainPub.user.getToken());
		try (Connection c = DriverManager.getConnection(DB, "sa", ""); Statement st = c.createStatement()) {
			ResultSet rs = st.executeQuery("select zt from trpcssologin where loginuserid='T001'");
			assertTrue(rs.next());
			// After one login the rpc row's zt is 1.
			assertEquals(1, rs.getInt(1)); // used once
		}
		try {
			// A wrong password through the same SSO presenter must throw.
			sso.loginApp("T001", "wrong");
			fail("a wrong password logged in");
		} catch (Exception e) {
			assertNotNull(e.getMessage());
		}
	}
}
