package com.dortavo.jsxx.swing.app.psr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dortavo.jsxx.swing.LocalImClient.onEdt;

import com.dortavo.jsxx.imc.DefaultAppProvider;
import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.swing.app.ui.PushNoticePanel;
import com.dortavo.jsxx.swing.LocalImClient;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.UserMsgParser;
import com.dortavo.znpc.userParam.server.ZnpcUserMsgGetter;

import eb.dao.BaseRowSet;
import eb.dao.GeneralDAO;
import eb.dao.SqlParam;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.swing.JCheckBox;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;

/** A teacher sends a notice to the teachers and students of its two classes through the push-notice panel (eb local mode, H2 in Oracle mode). */
public class PushNoticePresenterTest {
	private static final String V = " varchar2(4000)", N = " number(10)", S = " number(5)";
	/**
	 * The statements run in order: the tables first, then their rows.
	 */
	private static final String[] DB = { "create table tuser(userid" + V + " primary key, dno" + V + ", uty" + S + ")",
		"create table tteacher(teacherid" + V + " primary key, xm" + V + ", xxh" + N + ")",
		"create table tteachlbset(teacherid" + V + ", lb" + S + ", xdh" + N + ", njh" + N + ", bjh" + N + ", kmh" + V + ")",
		"create table tteachbjset(njh" + S + ", xdh" + S + ", bjh" + S + ", kmh" + V + ", teacherid" + V + ")", // no mc: tbj names the class
		"create table tbj(xxh" + N + ", xdh" + N + ", njh" + N + ", bjh" + N + ", mc" + V + ", jc" + V + ")",
		"create table tks(ksh" + V + " primary key, xm" + V + ", xxh" + N + ")",
		"create table tksbj(ksh" + V + ", xdh" + N + ", njh" + N + ", bjh" + N + ", zwh" + N + ")",
		"create table t_cms_channel(id" + V + " primary key, mc" + V + ", zt" + S + ", px" + S + ")",
		"create table t_cms_info(id" + V + " primary key, bt" + V + ", gy" + V + ", nr varchar2(1000000), nrgs" + S + ", lmh" + V + ", picurl" + V
				+ ", cllx" + S + ", yxj" + S + ", sfts" + S + ", sfzd" + S + ", zt" + S + ", fblx" + S + ", cjr" + V + ", cjsj timestamp)",
		"create table yxx_sms(id" + V + " primary key, title" + V + ", msg varchar2(1000000), msgtype" + S + ", status" + S + ", sender" + V + ", sendtime timestamp)",
		"create table yxx_sms_recv(smsid" + V + ", userid" + V + ", primary key(smsid, userid))",
		"insert into tuser values('T1',null,3)", "insert into t_cms_channel values('C1','通知',1,1)",
		"insert into tteacher values('T1','王老师',1),('T2','李老师',1),('T3','赵老师',1)",
		// T1 teaches 初二(1)班 and 初二(2)班 this term (xdh 31) and taught 初一(1)班 last term
		"insert into tteachbjset values(2,31,1,'01','T1'),(2,31,2,'01','T1'),(1,30,1,'01','T1'),(2,31,1,'02','T2'),(2,31,2,'03','T3')",
		"insert into tbj values(1,31,2,1,'初二(1)班','1班'),(1,31,2,2,'初二(2)班','2班'),(1,30,1,1,'初一(1)班','1班')",
		"insert into tks values('S1','张三',1),('S2','李四',1),('S3','王五',1),('S4','赵六',1)",
		"insert into tksbj values('S1',31,2,1,1),('S2',31,2,1,2),('S3',31,2,2,1),('S4',30,1,1,1)" };

	/** The panel as the client builds it; the subclass only hands out the presenter its init() created. */
	static class Panel extends PushNoticePanel {
		PushNoticePresenter presenter() { return presenter; }
	}

	@Test
	public void teacherSendsNoticeToTeachersAndStudentsOfTwoClasses() throws Exception {
		// local mode finds these by name; naming them here compiles them for runtest.py
		Arrays.asList(eb.service.impl.ServiceFactoryImpl.class, eb.dao.impl.DatabaseServiceImpl.class, eb.cache.impl.SysparamCacheImpl.class,
				com.dortavo.cms.server.service.NoticeInfoServiceImpl.class, com.dortavo.cms.server.service.T_Cms_ServiceImpl.class,
				com.dortavo.jsxx.imc.service.impl.IMCServiceImpl.class);
		// This also points the IM rpc address at a closed port, so the push fails after the rows
		// are stored.
		final JdbcDataSource ds = LocalImClient.start("pushnotice", DB);
		// after login the client hands the user object the login service built (ZnpcUserMsgGetter) to its UserMsgParser
		BaseRowSet user = GeneralDAO.getInstance().queryForBaseRowSet("select * from tuser where userid=?", SqlParam.genParams("T1"));
		assertTrue(user.next());
		// This runs before the panel is built, in the same order as the client's login.
		new UserMsgParser().parseUserMsg("sid", new ZnpcUserMsgGetter().getUserMsg("T1", user, 0));
		IMManager.getInstance().setAppProvider(new DefaultAppProvider());
		final List<LogRecord> failures = new ArrayList<LogRecord>();
		Handler failed = new Handler() { // where PushNoticePresenter.send reports a failed send
			// Only records that carry a throwable count as failures.
			public void publish(LogRecord r) { if (r.getThrown() != null) failures.add(r); }
			public void flush() {}
			public void close() {} };
		Log.L.addHandler(failed);

		final Panel panel = onEdt(() -> { Panel p = new Panel(); p.init(); return p; });
		List<JCheckBox> classes = new ArrayList<JCheckBox>();
		// The classes load in the background, so the test polls up to 200 times at 25 ms, about 5
		// seconds, reading the components on the EDT.
		for (int i = 0; i < 200 && classes.isEmpty(); i++, Thread.sleep(25))
			classes = onEdt(() -> { List<JCheckBox> v = new ArrayList<JCheckBox>();
				for (Component c : panel.getPaOrg().getComponents()) if (c instanceof JCheckBox) v.add((JCheckBox) c);
				return v; });
		// 初一(1)班 has xdh 30, last term, so it must not be offered.
		assertEquals("this term's classes only", 2, classes.size());
		final List<JCheckBox> both = classes;
		onEdt(() -> {
			panel.getEdTitle().setText("家长会");
			panel.getEdContent().setText("周五下午开家长会");
			for (JCheckBox cls : both) cls.setSelected(true);
			panel.getCbTypeTeacher().setSelected(true);
			panel.getCbTypeStudent().setSelected(true);
			panel.presenter().asynSend(); // what the send button does once the form is valid and confirmed
			return null;
		});
		// A re-enabled send button marks the end of the send; the wait is up to 400 times 25 ms,
		// about 10 seconds.
		for (int i = 0; i < 400 && !onEdt(() -> panel.getBtSend().isEnabled()); i++)
			Thread.sleep(25);
		// The handler is removed before the asserts so records from later tests cannot land in
		// failures.
		Log.L.removeHandler(failed);

		List<String> recipients = new ArrayList<String>();
		try (Connection c = ds.getConnection(); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("select r.userid from yxx_sms_recv r, yxx_sms s where r.smsid=s.id and s.title='家长会' order by r.userid")) {
			while (rs.next()) recipients.add(rs.getString(1));
		}
		// S4 belongs to last term's class and gets nothing, while T1 appears only once.
		assertEquals("each teacher and student of both classes once (T1 teaches both)", Arrays.asList("S1", "S2", "S3", "T1", "T2", "T3"), recipients);
		// the rows are committed before the push; only the push to the (absent) IM platform failed
		assertEquals(1, failures.size());
		boolean fromPush = false;
		// The cause chain is walked because the push error may be wrapped.
		for (Throwable t = failures.get(0).getThrown(); t != null; t = t.getCause())
			for (StackTraceElement e : t.getStackTrace())
				fromPush |= e.getClassName().endsWith("IMCServiceImpl") && e.getMethodName().equals("pushMessage");
		assertTrue(String.valueOf(failures.get(0).getThrown()), fromPush);
	}
}
