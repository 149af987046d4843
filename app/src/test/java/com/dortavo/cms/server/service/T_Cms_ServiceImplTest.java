/*
 * Runs the CMS service against an in-memory H2 database. initDb creates the tables once and
 * registers the data source with DataSourceFactory, so every service call in the tests goes to
 * that database. DB_CLOSE_DELAY=-1 keeps the database alive between connections, so all tests
 * share one database and rows persist from one test to the next. exec and count each open a fresh
 * connection to set up or inspect rows directly.
 */
package com.dortavo.cms.server.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dortavo.cms.shared.model.MesgBean;
import com.dortavo.cms.shared.model.T_Cms_Channel;
import com.dortavo.cms.shared.model.T_Cms_Info;
import com.dortavo.cms.shared.model.T_Cms_Nr;
import com.dortavo.cms.shared.model.T_Cms_Recv;
import com.dortavo.znfx.xscx.shared.model.DwLx;

import eb.dao.FindSqlParamGener;
import eb.dao.SqlParam;
import eb.dao.impl.DatabaseServiceImpl;
import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;
import eb.dao.utils.DataSourceFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

/** The CMS screens' service rules (channels, infos and recipients, content templates) against H2 in Oracle mode. */
public class T_Cms_ServiceImplTest {
	/**
	 * Set once in initDb and handed out by the provider lambda for every connection the service
	 * asks for.
	 */
	private static JdbcDataSource ds;
	/**
	 * JUnit creates one test instance per test method, so each test gets a fresh service object.
	 */
	private final T_Cms_ServiceImpl service = new T_Cms_ServiceImpl();

	@BeforeClass
	public static void initDb() throws Exception {
		// ServerDatabase finds its DatabaseService implementation by name; naming it here compiles it for runtest.py.
		DatabaseServiceImpl.class.getName();
		ds = new JdbcDataSource();
		// Oracle lets the recipient queries alias a column "key"; H2 has to be told KEY is no keyword.
		ds.setURL("jdbc:h2:mem:cms;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=KEY");
		// Registering the provider before any test runs points the service's data access at H2.
		DataSourceFactory.setDataSourceProvider(() -> ds);
		// The teacher and class tables are not created here; the grade-leader test adds them
		// itself.
		exec("create table t_cms_channel(id varchar(50) primary key, mc varchar(100), parentid varchar(50), cj smallint,"
				+ " lb smallint, picurl varchar(250), gotourl varchar(250), zt smallint, px smallint, bz varchar(250))",
			"create table t_cms_info(id varchar(50) primary key, bt varchar(100), gy varchar(500), nr varchar(4000),"
				+ " nrgs smallint, lmh varchar(50), picurl varchar(250), cllx smallint, yxj smallint, sfts smallint,"
				+ " sfzd smallint, zt smallint, fblx smallint, cjr varchar(50), cjsj timestamp, xgr varchar(50), xgsj timestamp)",
			"create table t_cms_nr(id varchar(50) primary key, lx smallint, mc varchar(100), nr varchar(4000),"
				+ " bjr varchar(50), bjsj timestamp)",
			"create table tks(ksh varchar(32), xm varchar(32), xxh int)",
			"create table tksbj(ksh varchar(32), xdh smallint, njh smallint, bjh smallint)");
	}

	/**
	 * Runs the statements in order on one connection; JDBC's default auto-commit commits each
	 * statement as it runs.
	 */
	private static void exec(String... sqls) throws Exception {
		try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
			for (String sql : sqls)
				st.execute(sql);
		}
	}

	/**
	 * Reads the first column of the first row, which suits count(*) queries since they always
	 * return one row.
	 */
	private static int count(String sql) throws Exception {
		try (Connection c = ds.getConnection(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	private static T_Cms_Channel channel(String mc, String parentId, int px) {
		T_Cms_Channel c = new T_Cms_Channel();
		c.setMc(mc);
		c.setParentId(parentId);
		// Level 1 for a top-level channel, 2 for a channel under a parent.
		c.setCj((short) (parentId == null ? 1 : 2));
		c.setLb((short) 1);
		c.setZt((short) 1);
		c.setPx((short) px);
		return c;
	}

	@Test
	public void channelTreeAndUniqueNames() throws Exception {
		// doAddChannel returns 1 on success; the next assert shows it returns -1 for a duplicate
		// name.
		assertEquals(1, service.doAddChannel(channel("新闻", null, 2)));
		assertEquals(1, service.doAddChannel(channel("通知", null, 1)));
		assertEquals("a duplicate name is refused", -1, service.doAddChannel(channel("新闻", null, 3)));
		String newsId = service.getChannelId("新闻");
		assertEquals(1, service.doAddChannel(channel("校园", newsId, 1)));

		// getChannel builds a tree under a node with id "root". Its children are ordered by px, so
		// 通知 (px 1) comes before 新闻 (px 2).
		T_Cms_Channel root = service.getChannel();
		assertEquals("root", root.getId());
		assertEquals(2, root.getChildren().size());
		assertEquals("通知", root.getChildren().get(0).getMc());
		T_Cms_Channel news = root.getChildren().get(1);
		// A channel without children has null rather than an empty list.
		assertNull(root.getChildren().get(0).getChildren());
		assertEquals("校园", news.getChildren().get(0).getMc());
		// Child channels carry their parent's name.
		assertEquals("新闻", news.getChildren().get(0).getParentMc());

		T_Cms_Channel rename = root.getChildren().get(0);
		rename.setMc("新闻");
		// updateChannel checks the name against the other channels, so a rename to 新闻 gives -1
		// while 公告 succeeds.
		assertEquals("renaming onto another channel's name is refused", -1, service.updateChannel(rename));
		rename.setMc("公告");
		assertEquals(1, service.updateChannel(rename));
		assertEquals(rename.getId(), service.getChannelId("公告"));
		// After the delete the name no longer resolves to an id.
		assertEquals(1, service.doDeleteChannel(rename, false));
		assertNull(service.getChannelId("公告"));
	}

	private static T_Cms_Info info(String bt, long time) {
		T_Cms_Info i = new T_Cms_Info();
		i.setBt(bt);
		i.setGy(bt);
		i.setNr("<p>" + bt + "</p>");
		i.setNrgs(T_Cms_Info.NRGS_HTML);
		i.setLmh("L1");
		i.setSfts(T_Cms_Info.TYPE_N);
		i.setZt(T_Cms_Info.FBZT_WFB);
		i.setFblx(T_Cms_Info.FBLX_GG);
		i.setCjr("admin");
		i.setCjsj(new Timestamp(time));
		return i;
	}

	@Test
	public void infosArePagedNewestFirstAndReadBack() throws Exception {
		// The creation times differ so that newest-first order can be checked: 1.5e12 ms is later
		// than 1.0e12 ms.
		T_Cms_Info old = info("旧消息", 1000000000000L);
		T_Cms_Info last = info("新消息", 1500000000000L);
		assertEquals(1, service.addInfos(old));
		assertEquals(1, service.addInfos(last));
		// addInfos fills in the id on the object it is given.
		assertTrue(old.getId() != null);

		// A page from row 0 of size 1 with no conditions: the total counts both infos, but only
		// the newest row comes back.
		PagingRowSet page = service.queryInfos(new PagingQueryParam(0, 1, new FindSqlParamGener()));
		assertEquals(2, page.getTotalCount());
		assertEquals(1, page.getData().getRowCount());
		page.getData().next();
		assertEquals("新消息", page.getData().getString("bt"));

		assertEquals("旧消息", service.getInfo(old.getId()).getBt());
		last.setZt(T_Cms_Info.FBZT_FB);
		// Only the listed zt column is written, and the count then sees exactly one published row.
		assertEquals(1, service.updateInfos(last, new String[] { "zt" }));
		assertEquals(1, count("select count(*) from t_cms_info where zt=1"));
		assertEquals(1, service.deleteInfos(old));
		// getInfo returns null for an id that no longer exists.
		assertNull(service.getInfo(old.getId()));
	}

	@Test
	public void recipientsFromUnitsAndDirectPicks() throws Exception {
		// cls and sameCls name the same class by school, section, grade and class numbers. picked
		// names one student directly by ksh, with a mobile number.
		DwLx cls = new DwLx(DwLx.DWLX_KS);
		cls.setXxh(1);
		cls.setXdh((short) 1);
		cls.setNjh((short) 3);
		cls.setBjh((short) 5);
		DwLx sameCls = new DwLx(DwLx.DWLX_KS);
		sameCls.setXxh(1);
		sameCls.setXdh((short) 1);
		sameCls.setNjh((short) 3);
		sameCls.setBjh((short) 5);
		DwLx picked = new DwLx(DwLx.DWLX_KS);
		picked.setKsh("S9");
		picked.setMobi("139");
		List<String> sqls = new ArrayList<String>();
		List<SqlParam[]> params = new ArrayList<SqlParam[]>();
		List<T_Cms_Recv> recvs = new ArrayList<T_Cms_Recv>();
		// The duplicate class adds no second query, and the directly picked student goes straight
		// into recvs with its mobile number.
		service.doDwJsrSql(Arrays.asList(cls, sameCls, picked), new HashMap<String, String>(), sqls, params,
				(short) 1, (short) 2, "I1", new HashMap<String, String>(), recvs);
		assertEquals("the same class is queried once", 1, sqls.size());
		assertEquals(1, params.size());
		assertEquals(1, recvs.size());
		assertEquals("S9", recvs.get(0).getJsr());
		assertEquals("139", recvs.get(0).getMobi());

		sqls.clear();
		// The sixth argument is 1 here instead of 2, and no student query is built; null maps and
		// a null recipient list do not fail on this path.
		service.doDwJsrSql(Arrays.asList(cls), null, sqls, new ArrayList<SqlParam[]>(), (short) 1, (short) 1, "I1",
				null, null);
		assertTrue("teachers only: no student query", sqls.isEmpty());

		T_Cms_Info i = info("推送", 1200000000000L);
		service.addInfos(i);
		// A null unit list does not throw.
		service.addRecv(i.getId(), (short) 1, null, (short) 2, new MesgBean());
		try {
			// tks and tksbj are empty, so the class yields no recipients and addRecv throws with
			// 无信息接收人.
			service.addRecv(i.getId(), (short) 1, Arrays.asList(cls), (short) 2, new MesgBean());
			fail("an empty class has no recipients");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("无信息接收人"));
		}
		// The failed push must leave sfts unset for this info.
		assertEquals("nothing marked as pushed", 0,
				count("select count(*) from t_cms_info where sfts=1 and id='" + i.getId() + "'"));
	}

	/** A grade's leader (lb 1) gets all classes of that grade, and none of another grade that he doesn't teach. */
	@Test
	public void gradeLeaderGetsAllClassesOfHisGradeOnly() throws Exception {
		// T7 has a lb 1 row for school 1, section 1, grade 1 with no class number, and tbj holds
		// two classes in each of grades 1 and 2.
		exec("create table tteacher(teacherid varchar(32), xxh int)",
			"create table tteachlbset(teacherid varchar(32), lb smallint, xdh smallint, njh smallint, bjh smallint, kmh varchar(4))",
			"create table vteachbjset(teacherid varchar(32), xxh int, xdh smallint, njh smallint, bjh smallint)",
			"create table tbj(xxh int, xdh smallint, njh smallint, bjh smallint, mc varchar(32), jc varchar(32))",
			"insert into tteacher values('T7', 1)", "insert into tteachlbset values('T7', 1, 1, 1, null, null)",
			"insert into tbj values(1, 1, 1, 1, '一年1班', '1班'), (1, 1, 1, 2, '一年2班', '2班'),"
				+ " (1, 1, 2, 1, '二年1班', '1班'), (1, 1, 2, 2, '二年2班', '2班')");
		for (short njh = 1; njh <= 2; njh++) {
			DwLx grade = new DwLx(DwLx.DWLX_NJ);
			grade.setXxh(1);
			grade.setXdh((short) 1);
			grade.setNjh(njh);
			// Expected: 2 classes for grade 1, and 0 for grade 2, where T7 has no lb row and
			// vteachbjset is empty.
			assertEquals("classes of grade " + njh, njh == 1 ? 2 : 0, service.queryBj(Arrays.asList(grade), "T7").size());
		}
	}

	@Test
	public void templatesAreSavedSearchedAndDeleted() throws Exception {
		T_Cms_Nr a = new T_Cms_Nr();
		a.setLx((short) 1);
		a.setMc("开会");
		a.setNr("明天下午开会");
		a.setBjr("T1");
		a.setBjsj(new Timestamp(1000000000000L));
		// saveXxNrMb returns 1 for a saved template.
		assertEquals(Integer.valueOf(1), service.saveXxNrMb(a));
		T_Cms_Nr b = new T_Cms_Nr();
		b.setLx((short) 1);
		b.setMc("放假");
		b.setNr("国庆放假");
		b.setBjr("T1");
		b.setBjsj(new Timestamp(1100000000000L));
		service.saveXxNrMb(b);
		T_Cms_Nr other = new T_Cms_Nr();
		other.setMc("别人的");
		other.setNr("开会");
		other.setBjr("T2");
		// This template belongs to T2 and has no lx or bjsj, so it must stay out of T1's queries.
		service.saveXxNrMb(other);

		List<T_Cms_Nr> mine = service.queryXxNrMb("T1");
		assertEquals(2, mine.size());
		// T1's templates come back newest bjsj first, so 放假 (1.1e12 ms) comes before 开会 (1.0e12
		// ms).
		assertEquals("放假", mine.get(0).getMc());
		// The keyword search finds 开会 only among T1's templates and leaves out T2's template whose
		// text is 开会.
		List<T_Cms_Nr> found = service.queryXxNrMb("T1", "开会");
		assertEquals(1, found.size());
		assertEquals("开会", found.get(0).getMc());

		T_Cms_Nr edit = found.get(0);
		edit.setNr("改为后天开会");
		// Saving a template read back with its id updates it; the later count of 2 deletions and
		// the empty list show no new row was added.
		assertEquals(Integer.valueOf(1), service.saveXxNrMb(edit));
		assertEquals("改为后天开会", service.queryXxNrMb("T1", "后天").get(0).getNr());

		// Deleting the two templates read earlier returns 2 and leaves T2's template in place.
		assertEquals(Integer.valueOf(2), service.delXxNrMb(mine));
		assertTrue(service.queryXxNrMb("T1").isEmpty());
		assertEquals(1, service.queryXxNrMb("T2").size());
	}
}
