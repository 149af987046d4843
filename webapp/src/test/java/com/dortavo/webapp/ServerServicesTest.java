package com.dortavo.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dortavo.cms.client.service.T_Cms_Service;
import com.dortavo.cms.server.service.T_Cms_ServiceImpl;
import com.dortavo.cms.shared.model.T_Cms_Channel;
import com.dortavo.jsxx.imp.rpc.XMPPUserService;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.im.service.OAService;
import com.dortavo.right.service.IRoleRightService;
import com.dortavo.znfx.xscx.shared.model.DwLx;
import com.dortavo.znpc.userParam.shared.model.JyjUser;
import com.dortavo.znpc.userParam.shared.model.TTeacher;
import com.dortavo.znts.res.client.service.ResService;
import com.dortavo.znts.res.shared.model.Res_Zy;

import eb.cache.server.ServerSysparamCache;
import eb.dao.BaseRowSet;
import eb.dao.DataAccessException;
import eb.dao.GeneralDAO;
import eb.dao.ResultSetData;
import eb.dao.RowSet;
import eb.dao.SqlParam;
import eb.dao.utils.DataSourceFactory;
import eb.service.ServiceFactory;
import eb.session.SessionManager;
import eb.user.AndroidLoginService;
import eb.user.LoginService;
import eb.user.LoginUser;
import eb.user.User;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executors;

import javax.servlet.http.HttpSession;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server's services, found by eb's ServiceFactoryImpl as the web application finds them, over the
 * web application's schema and seed rows (db/dortavo.sql) in an H2 database in Oracle mode.
 */
public class ServerServicesTest {

	@BeforeClass
	public static void startDatabase() throws Exception {
		startDatabase("dortavo");
	}

	/** the in-memory database of that name, loaded once, as the data source of eb's DAOs */
	static void startDatabase(String name) throws Exception {
		String dataDir = Files.createTempDirectory("dortavo").toFile().getPath().replace(File.separatorChar, '/');
		String url = "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1;MODE=Oracle;NON_KEYWORDS=KEY,RIGHT,RANGE";
		// the same first connection as WEB-INF/jetty-env.xml: schema DORTAVO, tables, seed rows
		JdbcDataSource init = new JdbcDataSource();
		init.setURL(url + ";INIT=CREATE SCHEMA IF NOT EXISTS DORTAVO AUTHORIZATION DORTAVO\\;SET SCHEMA DORTAVO\\;"
				+ "SET @DATA_DIR='" + dataDir + "'\\;RUNSCRIPT FROM 'classpath:db/dortavo.sql'\\;RUNSCRIPT FROM 'classpath:sql/admin-client.sql'\\;"
				+ "RUNSCRIPT FROM 'classpath:sql/im-client.sql'");
		init.setUser("DORTAVO");
		init.getConnection().close();
		final JdbcDataSource ds = new JdbcDataSource();
		ds.setURL(url + ";SCHEMA=DORTAVO");
		ds.setUser("DORTAVO");
		DataSourceFactory.setDataSourceProvider(() -> ds);
	}

	/** 006 eb: login of a seeded teacher; its session number comes from gdutil.f_genserialno, its user object from 001's ZnpcUserMsgGetter. */
	@Test
	public void teacherLogsInWithClassesAndWrongPasswordIsRefused() throws Exception {
		LoginService ls = ServiceFactory.createService(LoginService.class);
		LoginUser lu = ls.login("T001", "123456", null);
		assertEquals(0, lu.getStatus());
		assertTrue(lu.getSid(), lu.getSid().startsWith("T001."));
		TTeacher teacher = (TTeacher) lu.getUserObject();
		assertEquals("王老师", teacher.getXm());
		assertEquals(2, teacher.getTeachBjList().size());
		assertEquals("初一(1)班", teacher.getTeachBjList().get(0).getMc());

		LoginUser next = ls.login("S001", "123456", null);
		assertTrue(Integer.parseInt(next.getSid().substring(5)) > Integer.parseInt(lu.getSid().substring(5)));
		try {
			ls.login("T001", "wrong", null);
			fail("wrong password accepted");
		} catch (DataAccessException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("T001"));
		}
	}

	/** 004: a user's rights through the roles of the seed rows. */
	@Test
	public void userRightsComeFromTheRoles() throws Exception {
		IRoleRightService service = ServiceFactory.createService(IRoleRightService.class);
		BaseRowSet rs = service.queryUserRight("T001").toBaseRowSet();
		StringBuilder mids = new StringBuilder();
		while (rs.next()) {
			mids.append(rs.getString("mid")).append(' ');
		}
		assertEquals("M0201 M0202 M0203 ", mids.toString());
	}

	/** 001: the CMS channel tree. */
	@Test
	public void cmsChannelTreeHoldsTheSeededChannels() throws Exception {
		T_Cms_Service service = ServiceFactory.createService(T_Cms_Service.class);
		T_Cms_Channel root = service.getChannel();
		assertEquals(2, root.getChildren().size());
		assertEquals("资讯", root.getChildren().get(0).getMc());
	}

	/**
	 * 001 快速发送 and 统一发送: 002's push addresses a receiver as the IM platform and the IM client (LoginPresenter's
	 * ImAppID) name them, and the info that each send writes finds its channel, 通知 or 资讯.
	 */
	@Test
	public void cmsSendsReachTheImAccountsAndChannels() throws Exception {
		String account = com.dortavo.jsxx.imc.service.impl.IMRpcFactory.getImUserUrl("T001");
		assertEquals(account, com.dortavo.yxx.im.service.impl.IMRpcFactory.getImUserUrl("T001").toLowerCase());
		assertTrue(account, account.startsWith(ServerSysparamCache.cache.getValue("im", "app", "ImAppID") + "_"));
		T_Cms_ServiceImpl cms = new T_Cms_ServiceImpl();
		assertEquals("C02", cms.getChannelId("通知"));
		assertEquals("C01", cms.getChannelId("资讯"));
	}

	/** 001 统一发送 to 示例市 and to 示例区: the recipients, looked up as doSend_Unite does, are the school's teachers, students and parents. */
	@Test
	public void uniteSendToCityAndDistrictReachesTheSchool() throws Exception {
		for (short[] unit : new short[][] { { DwLx.DWLX_DS, 100 }, { DwLx.DWLX_QX, 101 } }) {
			DwLx dw = new DwLx(unit[0]);
			dw.setSxh(unit[1]);
			List<String> sqls = new ArrayList<String>();
			List<SqlParam[]> params = new ArrayList<SqlParam[]>();
			new T_Cms_ServiceImpl().doDwJsrSql(Arrays.asList(dw), null, sqls, params, (short) 31, (short) 7, null, null, null);
			Set<String> keys = new TreeSet<String>();
			for (ResultSetData rsd : GeneralDAO.getInstance().execMultiQuery(sqls.toArray(new String[0]), params)) {
				RowSet rs = rsd.toRowSet();
				while (rs.next())
					keys.add(rs.getString("key"));
			}
			assertEquals("[P001, P002, S001, S002, S003, T001, T002]", keys.toString());
		}
	}

	/** 001 下载资源: a fresh database's loader makes the folder (PUB_FILE_SAVE) into which uploads are written. */
	@Test
	public void freshDatabaseHasTheUploadFolder() throws Exception {
		startDatabase("fresh");
		try {
			String dir = GeneralDAO.getInstance().findObject("select fvalue from tsysparam where fitem='PUB_FILE_SAVE' and fsection='LINUX'", null, String.class);
			assertTrue(dir, new File(dir).isDirectory());
		} finally {
			startDatabase();
		}
	}

	/** 002: the OA processes in use, with the notice process the IM client's AppServer.properties names. */
	@Test
	public void oaProcessesListTheNoticeProcess() throws Exception {
		OAService service = ServiceFactory.createService(OAService.class);
		List<OAProcess> list = service.listProcess();
		assertTrue(list.stream().anyMatch(p -> "72988f1b55aa4e2d8183edf947a9cdd6".equals(p.getId())));
	}

	/** a web session of this thread's own, with no user logged in yet, as the session filter gives a request */
	private SessionManager threadSession(String id) {
		Map<String, Object> attrs = new HashMap<String, Object>();
		HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpSession.class },
				(p, m, a) -> "getAttribute".equals(m.getName()) ? attrs.get(a[0]) : "setAttribute".equals(m.getName()) ? attrs.put((String) a[0], a[1]) : null);
		SessionManager sm = SessionManager.getInstance();
		sm.addSession(id, session);
		sm.setThreadSessionId(id);
		sm.addUser(new User());
		return sm;
	}

	/** 001 资源浏览: viewing and grading a resource close their transaction, so that the next login on the same
	 *  thread commits its serial number and a login on another thread does not wait for TGENSERIALNO. */
	@Test
	public void resourceViewAndGradeLeaveNoTransactionOpen() throws Exception {
		SessionManager sm = threadSession("res-session");
		LoginService ls = ServiceFactory.createService(LoginService.class);
		try {
			ls.login("ADM", "admin", null);
			ResService res = ServiceFactory.createService(ResService.class);
			res.recordView("R0001");
			res.recordView("R0001");
			res.grade("R0001", 5);
			ls.login("ADM", "admin", null);
			assertEquals(0, Executors.newSingleThreadExecutor().submit(() -> ls.login("T002", "123456", null)).get().getStatus());
		} finally {
			sm.resetThreadLocal();
		}
	}

	/** 002 XMPPUserService, as the IM platform asks it: a student may message a teacher of the class, not a student of another class. */
	@Test
	public void studentMayMessageOnlyTheFriendList() throws Exception {
		XMPPUserService service = ServiceFactory.createService(XMPPUserService.class);
		assertTrue(service.isAllow("S001", "T001"));
		assertFalse(service.isAllow("S001", "S003"));
	}

	/** 001 资源审核: a teacher, whose role has no 资源审核, cannot mark the seeded resource 不通过. */
	@Test
	public void teacherCannotReviewResources() throws Exception {
		SessionManager sm = threadSession("review-session");
		try {
			ServiceFactory.createService(LoginService.class).login("T001", "123456", null);
			Res_Zy zy = new Res_Zy();
			zy.setId("0201000120261201000001");
			try {
				ServiceFactory.createService(ResService.class).confirm(Arrays.asList(zy), false);
				fail("a teacher reviewed a resource");
			} catch (DataAccessException e) {
				assertEquals("没有审核资源的权限", e.getMessage());
			}
			assertEquals(1, GeneralDAO.getInstance().findObject("select shzt from res_zy where id=?", SqlParam.genParams(zy.getId()), Integer.class).intValue());
		} finally {
			sm.resetThreadLocal();
		}
	}

	/** The OA client's users (uty 7, unit 05) log in with their TJYJUSER rows. */
	@Test
	public void bothOaUsersLogIn() throws Exception {
		LoginService ls = ServiceFactory.createService(LoginService.class);
		for (String userid : new String[] { "O001", "O002" }) {
			LoginUser lu = ls.login(userid, "123456", null);
			assertEquals(0, lu.getStatus());
			assertEquals(userid, ((JyjUser) lu.getUserObject()).getUserid());
		}
	}

	/** 006 eb: a phone login without device data, refused where devices are checked, leaves no login standing. */
	@Test
	public void refusedPhoneLoginIsLoggedOut() throws Exception {
		try {
			ServiceFactory.createService(AndroidLoginService.class).login("S003", "123456", null, null, null, null, true);
			fail("login without device data accepted");
		} catch (DataAccessException e) {
			assertEquals("获取设备信息失败", e.getMessage());
		}
		assertEquals(null, GeneralDAO.getInstance().findObject("select sid from tloginuser where userid=? and status=0", SqlParam.genParams("S003"), String.class));
	}
}
