/*
 * A one-time setup points DataSourceFactory at an in-memory database and creates the two process
 * tables, and every test then calls the single service instance S. Rows from earlier tests stay in
 * that database, so each test uses its own user ids (o001/o002, o003/o004, o005 to o007) to keep
 * its instances apart. The helper request starts an instance with one approver and checks its
 * first flow row. The helper waits searches a user's pending list, and assertDone checks a closed
 * flow. The tests drive hand-over, approval and rejection, then read back both the flow rows and
 * the instance.
 */
package com.dortavo.oa.im.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dortavo.oa.im.OAUtils;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.im.entity.OAProcessInstFlow;
import com.dortavo.oa.im.service.OAService;

import eb.dao.impl.DatabaseServiceImpl;
import eb.dao.utils.DataSourceFactory;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

/** OA approval and hand-over (PEditPresenter.submit, PContentPresenter.sp) against H2 in Oracle mode. */
public class OAServiceImplTest {

	private static final OAService S = new OAServiceImpl();

	@BeforeClass
	public static void initDb() throws Exception {
		// ServerDatabase finds its DatabaseService implementation by name; naming it here compiles it for runtest.py.
		DatabaseServiceImpl.class.getName();
		final JdbcDataSource ds = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database open after the setup connection closes;
		// without it H2 drops the tables and the tests find none.
		ds.setURL("jdbc:h2:mem:oaservice;MODE=Oracle;DB_CLOSE_DELAY=-1");
		// The lambda returns the same data source object on every call.
		DataSourceFactory.setDataSourceProvider(() -> ds);
		String[] sqls = {
			"create table oa_process_inst(id varchar2(4000) primary key, pid varchar2(4000), mc varchar2(4000), keyword varchar2(4000),"
				+ " formval varchar2(1000000), key1 varchar2(4000), key2 varchar2(4000), key3 varchar2(4000), key4 varchar2(4000),"
				+ " cjsj timestamp, cjr varchar2(4000), zt number(10))",
			"create table oa_process_inst_flow(id varchar2(4000) primary key, piid varchar2(4000), step number(10), splx number(10),"
				+ " zt number(10), cjsj timestamp, cjr varchar2(4000), spr varchar2(4000), spyj varchar2(4000), spjg varchar2(4000),"
				+ " wcsj timestamp, nextspr varchar2(4000), nextsplb varchar2(4000), jzsj timestamp)",
		};
		try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
			for (String sql : sqls) {
				st.execute(sql);
			}
		}
	}

	/** As PEditPresenter.submit: the applicant (lower-case id) asks one approver. */
	private static OAProcessInstFlow request(String cjr, String spr) throws Exception {
		OAProcessInst inst = new OAProcessInst();
		inst.setPid("QJ");
		inst.setMc("张三[请假]");
		inst.setCjr(cjr);
		inst.setFormval("<?xml version=\"1.0\" encoding=\"utf-8\"?><form><field code=\"ts\">2</field></form>");
		// The first list holds the approvers and the second holds the readers, which stays empty
		// here; compare announcementReachesItsReaders.
		List<OAProcessInstFlow> flows = S.requestProcess(inst, Arrays.asList(spr), Collections.<String>emptyList());
		assertEquals(1, flows.size());
		OAProcessInstFlow f = flows.get(0);
		// inst had no id before the call, so this also checks that requestProcess writes the new
		// instance id back into the object passed in.
		assertEquals(inst.getId(), f.getPiid());
		assertEquals(spr, f.getSpr());
		assertEquals(cjr, f.getCjr());
		assertEquals(1, f.getStep());
		assertEquals(1, f.getSplx());
		// A new flow is step 1 in state 0, which means open; assertDone expects 3 once it is
		// closed.
		assertEquals(0, f.getZt());
		return f;
	}

	/** As OaTabItemPresenter.loadDcl: the user's waiting instances. */
	private static boolean waits(String userid, String piid) throws Exception {
		// Only the first page of 20 is searched; each user here has at most one pending instance,
		// so one page is enough.
		for (OAProcessInst inst : S.listDclProcessInst(userid, Long.MAX_VALUE, 20)) {
			if (inst.getId().equals(piid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A closed flow has state 3, a completion time and a result: 1 when passed, 2 when rejected,
	 * as the tests below show.
	 */
	private static void assertDone(String flowId, int spjg, String spyj) throws Exception {
		OAProcessInstFlow f = S.getOAProcessInstFlow(flowId);
		assertEquals(3, f.getZt());
		assertEquals(spjg, f.getSpjg());
		assertEquals(spyj, f.getSpyj());
		assertNotNull(f.getWcsj());
	}

	@Test
	public void requestHandOverThenPass() throws Exception {
		OAProcessInstFlow first = request("o001", "o002");
		String piid = first.getPiid();
		OAProcessInst inst = S.getProcessInst(piid);
		assertEquals("o001", inst.getCjr());
		assertEquals(1, inst.getZt());
		assertEquals(1, inst.getFlowList().size());
		assertTrue(waits("o002", piid));

		// o002 hands it over to o001 (PContentPresenter, SH_TY_ZD)
		OAProcessInstFlow next = S.spThenNext(first.getId(), "请你处理", "o001", 1);
		assertEquals(piid, next.getPiid());
		assertEquals("o001", next.getSpr());
		assertEquals("o002", next.getCjr());
		assertEquals(2, next.getStep());
		assertEquals(0, next.getZt());
		assertDone(first.getId(), 1, "请你处理");
		OAProcessInstFlow old = S.getOAProcessInstFlow(first.getId());
		assertEquals("o001", old.getNextspr());
		assertEquals(1, old.getNextsplb());
		// Equal times show that the old flow's completion and the new flow's creation share one
		// timestamp.
		assertEquals(next.getCjsj(), old.getWcsj());
		assertTrue(waits("o001", piid));
		assertFalse(waits("o002", piid));
		inst = S.getProcessInst(piid);
		assertEquals(2, inst.getFlowList().size());
		// The instance is not yet passed while step 2 is still open.
		assertFalse(OAUtils.isPassed(inst));

		// o001 passes and finishes it (SH_TY_WC)
		S.sp(next.getId(), true, "同意");
		assertDone(next.getId(), 1, "同意");
		assertFalse(waits("o001", piid));
		assertTrue(OAUtils.isPassed(S.getProcessInst(piid)));
	}

	/** An announcement (OaTabItemPresenter.loadGg): the notice process, no approver, readers by lower-case id (TargetCard.getCyrList). */
	@Test
	public void announcementReachesItsReaders() throws Exception {
		OAProcessInst inst = new OAProcessInst();
		inst.setPid("72988f1b55aa4e2d8183edf947a9cdd6");
		inst.setMc("区教育局[行政通知]");
		inst.setCjr("o005");
		inst.setFormval("<form><field code=\"bt\">会议</field></form>");
		// The approver list is empty, yet a flow is still returned, and its piid identifies the
		// new instance.
		String piid = S.requestProcess(inst, Collections.<String>emptyList(), Arrays.asList("o006")).get(0).getPiid();
		// Both the reader o006 and the creator o005 see the notice. get(0) is enough because this
		// is the only notice in the database; o007 is neither reader nor creator and sees nothing.
		assertEquals(piid, S.listGg("o006", Long.MAX_VALUE, 10).get(0).getId());
		assertEquals(piid, S.listGg("o005", Long.MAX_VALUE, 10).get(0).getId());
		assertTrue(S.listGg("o007", Long.MAX_VALUE, 10).isEmpty());
	}

	@Test
	public void rejectEndsFlowNotPassed() throws Exception {
		OAProcessInstFlow f = request("o003", "o004");
		// A rejection closes the flow with result 2. It leaves no one waiting and the instance not
		// passed.
		S.sp(f.getId(), false, "不同意");
		assertDone(f.getId(), 2, "不同意");
		assertFalse(waits("o004", f.getPiid()));
		OAProcessInst inst = S.getProcessInst(f.getPiid());
		assertFalse(OAUtils.isPassed(inst));
		assertEquals(2, inst.getFlowList().get(0).getSpjg());
	}
}
