package com.dortavo.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortavo.pub.TPub;
import com.dortavo.znshare.server.StorePathUtil;

import eb.dao.GeneralDAO;
import eb.dao.SqlParam;
import eb.pub.Base64;
import eb.pub.Secret;
import eb.service.ServiceFactory;
import eb.service.web.BarcodeLoginServlet;
import eb.session.SessionManager;
import eb.session.SessionUtils;
import eb.user.LoginService;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web application as WEB-INF/web.xml joins it (EBInitServlet's start, the session filters, the servlets) on an
 * embedded Jetty over the database of ServerServicesTest, driven over HTTP as the browser, the phone and the clients do.
 */
public class WebAppTest {
	private static Server server;
	private static WebAppContext ctx;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		ServerServicesTest.startDatabase();
		server = new Server(0);
		ctx = new WebAppContext("src/main/webapp", "/public");
		ctx.setParentLoaderPriority(true);
		server.setHandler(ctx);
		server.start();
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/public/";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		// the filters' licence check limits logins to one user; ServerServicesTest logs in several
		SessionManager.getInstance().setCheckLoginNum(false);
	}

	/** one request; returns status, Location, the session cookie, body, Content-Type */
	private static String[] call(String path, String body, String cookie) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setInstanceFollowRedirects(false);
		if (cookie != null)
			c.setRequestProperty("Cookie", cookie);
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes("UTF-8"));
		}
		List<String> set = c.getHeaderFields().get("Set-Cookie");
		if (set != null)
			for (String s : set)
				if (s.startsWith("JSESSIONID="))
					cookie = s.split(";")[0];
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		return new String[] { String.valueOf(c.getResponseCode()), c.getHeaderField("Location"), cookie,
				in == null ? "" : new String(in.readAllBytes(), "UTF-8"), c.getContentType() };
	}

	/** a JSON-RPC call (.jseb) of class~method; returns its result */
	private static Object rpc(String method, String params, String cookie) throws Exception {
		String[] r = call(SessionUtils.encodeServiceName(method, ".jseb"), "{\"id\":\"1\",\"params\":" + params + "}", cookie);
		return new JSONObject(r[3]).get("result");
	}

	private static String login() throws Exception {
		return call(SessionUtils.encodeServiceName("eb.user.LoginService~login", ".jseb"), "{\"id\":\"1\",\"params\":[\"ADM\",\"admin\"]}", null)[2];
	}

	/** The filters create a session only for the login methods: createRpcSsoLogin records the caller. */
	@Test
	public void createRpcSsoLoginRecordsTheSessionUser() throws Exception {
		String rpcid = (String) rpc("eb.user.LoginService~createRpcSsoLogin", "[\"p\"]", login());
		assertEquals("ADM", GeneralDAO.getInstance().findObject("select userid from trpcssologin where rpcid=?", SqlParam.genParams(rpcid), String.class));
	}

	/** ssologin.do leads to the application's page, and to the login page once its one-time id is spent. */
	@Test
	public void ssoLoginLeadsToTheApplicationsPages() throws Exception {
		String rpcid = ServiceFactory.createService(LoginService.class).createRpcSsoLogin("ADM", "管理员", "ADM", null);
		assertTrue(call("ssologin.do?rpc=" + rpcid, null, null)[1].endsWith("/public/dortavo.html"));
		assertTrue(call("ssologin.do?rpc=" + rpcid, null, null)[1].endsWith("/public/login/login.jsp"));
	}

	/** QR-code login: once the phone confirms the code the browser shows, the browser's poll logs it in. */
	@Test
	public void barcodeLoginCompletesAfterThePhoneConfirms() throws Exception {
		String browser = call("barcodeLogin.do?act=gen", null, null)[2];
		String uuid = (String) ctx.getSessionHandler().getSession(browser.substring(11).split("\\.")[0]).getAttribute("barcode");
		// a code made with a key written in the source is refused
		String forged = Base64.encode(Secret.getDESedeSecret("CHANGE_ME_DESEDE_KEY_24B").encode((uuid + System.currentTimeMillis()).getBytes()));
		assertTrue(call(SessionUtils.encodeServiceName("eb.service.barcode.BarcodeLoginService~bcodeLogin", ".jseb"), "{\"id\":\"1\",\"params\":[\"" + forged + "\",\"ADM\"]}", login())[3].contains("\"error\""));
		String code = Base64.encode(Secret.getDESedeSecret(BarcodeLoginServlet.SECRET_KEY).encode((uuid + System.currentTimeMillis()).getBytes()));
		assertEquals("1", rpc("eb.service.barcode.BarcodeLoginService~bcodeLogin", "[\"" + code + "\",\"ADM\"]", login()));
		assertTrue(call("barcodeLogin.do?act=login", null, browser)[3].contains("\"logined\""));
	}

	/** showDoc.do ty=1 answers the document that ty=0's page embeds, with its type. */
	@Test
	public void showDocDisplaysTheDocument() throws Exception {
		File file = new File(StorePathUtil.getPubStorePath(), "wk/w1.pdf");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "%PDF-1.4".getBytes());
		GeneralDAO.getInstance().execute("insert into ts_wkzy(id,mc,wjlj,ckcs) values(?,?,?,?)", SqlParam.genParams("W1", "课件", "/wk/w1.pdf", 0));
		String[] r = call("showDoc.do?ty=1&zyid=W1", null, null);
		assertEquals("%PDF-1.4", r[3]);
		assertEquals("application/pdf", r[4]);
	}

	/** EBInitServlet's start puts 004's server-side code (its TPub.IS_LOCAL branches) in local mode. */
	@Test
	public void server004CodeRunsInTheServer() throws Exception {
		assertTrue(TPub.IS_LOCAL);
	}
}
