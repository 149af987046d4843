package com.dortavo.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortavo.pj.entity.basic.Tks;
import com.dortavo.pub.server.LintChartServlet;
import com.dortavo.yxx.itv.service.ITV_gendataService;
import com.dortavo.yxx.sms.PwdRetrieveService;

import eb.client.ParamProviderFactory;
import eb.client.PropertiesParamProvider;
import eb.dao.GeneralDAO;
import eb.dao.utils.DataSourceFactory;
import eb.pay.impl.PayServlet;
import eb.service.ServiceFactory;
import eb.service.task.TaskService;
import eb.user.LoginService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;

import smsgateway.standin.SmsGateway;

/**
 * Servlets and services of the server, over the schema and seed rows as ServerServicesTest opens them; 004's DAOs
 * run in eb's local mode.
 */
public class ServerJobsTest {
	static final Map<String, Object> got = new HashMap<String, Object>();

	@BeforeClass
	public static void startDatabase() throws Exception {
		ServerServicesTest.startDatabase();
		PropertiesParamProvider local = new PropertiesParamProvider();
		local.setIsLocal(true);
		ParamProviderFactory.setParamProvider(local);
	}

	/** A request or response whose calls answer from {@code answers} by method name and are recorded in {@link #got}. */
	static <T> T fake(Class<T> type, Map<String, Object> answers) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			Object v = answers.get(m.getName());
			got.put(m.getName(), a == null ? null : a[0]);
			return v instanceof Map ? ((Map<?, ?>) v).get(a[0]) : v;
		}));
	}

	static ServletOutputStream output(final ByteArrayOutputStream out) {
		return new ServletOutputStream() {
			public void write(int b) {
				out.write(b);
			}

			public boolean isReady() {
				return true;
			}

			public void setWriteListener(WriteListener l) {
			}
		};
	}

	/** 004: the requested student's rank per subject over two exams, as a JPEG line chart with one line per subject. */
	@Test
	public void lintChartDrawsALinePerSubject() throws Exception {
		try (Connection c = DataSourceFactory.getDataSource().getConnection(); Statement st = c.createStatement()) {
			st.execute("insert into tks(ksh,xm) values('200530128','赵六')");
			st.execute("insert into ttest(testh,mc) values(2,'期末考试')");
			st.execute("insert into tkscjmx(testh,kmh,ty,zf,ksh) values('1','01','kmzf',85,'200530128'),('2','01','kmzf',90,'200530128')");
			st.execute("insert into tcjtotalty(ty,tymode,tyname) values('kmzf','0','科目总分')");
			st.execute("insert into tteststsdef(testh,kmh,ty,stsid,stsid0) values(1,'01','kmzf','P1','1'),(2,'01','kmzf','P2','1')");
			st.execute("insert into tstspm(pm,stsid,ksh) values(3,'P1','200530128'),(2,'P2','200530128')");
		}
		int red = lintChartRed("200530128");
		assertTrue("the first series' line is drawn: " + red, red > 100);
		assertEquals("a student with no scores gets no line", 0, lintChartRed("200530129"));
	}

	/** The red pixels of the chart that lintChartServlet draws for student ksh's ranks. */
	static int lintChartRed(String ksh) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("btPM", "1");
		params.put("ksh", ksh);
		new LintChartServlet().service(fake(HttpServletRequest.class, Map.of("getParameter", params)),
				fake(HttpServletResponse.class, Map.of("getOutputStream", output(out))));
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
		int red = 0;
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < 250; y++) {
				int rgb = img.getRGB(x, y);
				red += (rgb >> 16 & 255) - (rgb >> 8 & 255) > 50 ? 1 : 0;
			}
		}
		return red;
	}

	/** 006 eb: the task runner's poll (TaskStartInitService) reads TTASK's columns, and finds no task queued on the seeded database. */
	@Test
	public void taskRunnerPollsTheTaskTable() throws Exception {
		assertEquals(0, ServiceFactory.createService(TaskService.class).lockTask(5).size());
	}

	/** 006 eb: pay.do forwards a new, unpaid order to the provider page and sends errors to the error page. */
	@Test
	public void payPagesComeFromTheSysparams() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>(Map.of("payop", "sp", "ddid", "D1", "payddid", "P1", "ddlx", "1", "fee", "9.5"));
		RequestDispatcher rd = fake(RequestDispatcher.class, Map.of());
		HttpServletResponse res = fake(HttpServletResponse.class, Map.of());
		new PayServlet().service(fake(HttpServletRequest.class, Map.of("getMethod", "POST", "getParameter", params, "getRequestDispatcher", rd)), res);
		assertEquals("pay/provider.jsp", got.get("getRequestDispatcher"));
		assertEquals(0, GeneralDAO.getInstance().findObject("select zt from gd_pay where ddid='D1'", null, Integer.class).intValue());

		params.put("payop", "x");
		new PayServlet().service(fake(HttpServletRequest.class, Map.of("getMethod", "POST", "getParameter", params)), res);
		assertEquals("error.jsp?e=%E4%B8%8D%E6%94%AF%E6%8C%81%E7%9A%84%E6%93%8D%E4%BD%9C%3Ax", got.get("sendRedirect"));
	}

	/** 002: a password reset by SMS finds the account however it is typed, reaches the SMS gateway, and the new password logs in. */
	@Test
	public void passwordResetBySmsReachesTheGateway() throws Exception {
		assertEquals("1", ServiceFactory.createService(PwdRetrieveService.class).sendPwd2MobileOrEmail("t002", "13800000002", null));
		List<SmsGateway.Sent> sent = SmsGateway.sent();
		SmsGateway.Sent sms = sent.get(sent.size() - 1);
		assertEquals("[13800000002]", sms.mobiles.toString());
		String pwd = sms.msg.replaceAll("\\D", "");
		assertEquals(0, ServiceFactory.createService(LoginService.class).login("T002", pwd, null).getStatus());
	}

	/** 002: ITV score data of a student in the seeded exam, with the subjects' scores and a knowledge point. */
	@Test
	public void itvScoreDataOfTheSeededExam() throws Exception {
		Tks ks = new Tks();
		ks.setKsh("S001");
		ks.setXm("张三");
		ServiceFactory.createService(ITV_gendataService.class).genXscjData(1, ks);
		String data = GeneralDAO.getInstance().findObject("select ks_data from itv_scoredata where student_id='S001'", null, String.class);
		assertTrue(data, data.contains("\"zf\":177.0") && data.contains("\"kmmc\":\"语文\"") && data.contains("\"cj\":92.0")
				&& data.contains("\"zsdmc\":\"默写\""));
	}
}
