/*
 * Runs the servlets and filters on an embedded Jetty context at /public, on a free port and over
 * the database that ServerServicesTest.startDatabase prepares, and drives them over HTTP. The post
 * and read helpers open one connection per request, and login posts a sync form login for account
 * ADM. WebSessionFilter guards upload.do, so the upload test must first log in and send back the
 * JSESSIONID cookie that login.do sets. The role test calls RoleService directly, without HTTP.
 */
package com.dortavo.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortavo.web.client.DortavoMain;
import com.dortavo.znts.res.server.service.UploadServiceImpl;
import com.dortavo.znts.res.server.servlet.ShowResourcesImpl;

import eb.dao.BaseRowSet;
import eb.dao.GeneralDAO;
import eb.dao.SqlParam;
import eb.gwt.xtgl.client.service.RoleService;
import eb.service.ServiceFactory;
import eb.service.web.LoginServlet;
import eb.service.web.ShowResourceServlet;
import eb.service.web.UploadServlet;
import eb.service.web.WebSessionFilter;
import eb.user.model.TFunc;
import eb.user.model.TRole;
import eb.user.model.TRoleMenu;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The GWT screens' server side: the servlets and filters as WEB-INF/web.xml joins them, on Jetty at /public, and
 * the role service, over the schema and seed rows of ServerServicesTest.
 */
public class WebScreensTest {
	private static Server server;
	/**
	 * Ends in a slash, so request paths are appended without a leading one.
	 */
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		ServerServicesTest.startDatabase();
		// The SESSIONS option gives the context a session manager; without it login.do would have
		// no session to hand back as a cookie.
		ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.SESSIONS);
		ctx.setContextPath("/public");
		ctx.addServlet(LoginServlet.class, "/login.do").setInitParameter("FAILD_PAGE", "/login/login.jsp");
		// login.jsp shows errMsg
		ctx.addServlet(new ServletHolder(new HttpServlet() {
			@Override
			protected void service(HttpServletRequest req, HttpServletResponse resp) throws java.io.IOException {
				resp.setContentType("text/html;charset=UTF-8");
				resp.getWriter().print(req.getParameter("errMsg"));
			}
		}), "/login/login.jsp");
		// Applies only to direct REQUEST dispatches of upload.do.
		ctx.addFilter(WebSessionFilter.class, "/upload.do", EnumSet.of(DispatcherType.REQUEST))
				.setInitParameter("LOGOUT_PAGE", "/login/login.jsp");
		ctx.addServlet(UploadServlet.class, "/upload.do");
		ctx.addServlet(ShowResourceServlet.class, "/showResource.do").setInitParameter("res", ShowResourcesImpl.class.getName());
		// Port 0 lets the system pick a free port, which is read back from the connector to build
		// base.
		server = new Server(0);
		server.setHandler(ctx);
		server.start();
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/public/";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/**
	 * Redirects are not followed, so a caller sees a 302 itself; the body stream is closed before
	 * any response call sends the request.
	 */
	private static HttpURLConnection post(String path, String cookie, String type, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setInstanceFollowRedirects(false);
		if (cookie != null)
			c.setRequestProperty("Cookie", cookie);
		c.setRequestProperty("Content-Type", type);
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(body);
		}
		return c;
	}

	/**
	 * getInputStream throws for a status of 400 or more, so an error response fails the test
	 * there; the body is decoded as UTF-8.
	 */
	private static String read(HttpURLConnection c) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(out);
		}
		return out.toString("UTF-8");
	}

	private static HttpURLConnection login(String password) throws Exception {
		return post("login.do", null, "application/x-www-form-urlencoded",
				("sync=Y&account=ADM&password=" + password).getBytes(StandardCharsets.UTF_8));
	}

	/** A failed sync login shows the login page with its message. */
	@Test
	public void wrongPasswordShowsTheLoginPage() throws Exception {
		// A wrong password gives 200 with the page content, not a redirect.
		HttpURLConnection c = login("wrong");
		assertEquals(200, c.getResponseCode());
		String page = read(c);
		assertTrue(page, page.startsWith("系统内部错误"));
	}

	/** 保存权限 with no module keeps the role's menus of the client's system (SYSID) to those sent. */
	@Test
	public void roleRightsSavedForTheSystem() throws Exception {
		RoleService service = ServiceFactory.createService(RoleService.class);
		TRole role = new TRole();
		role.setRid("R18");
		// Saves twice, first menus 30 and 301230, then only 30; the check below expects the second
		// save to replace the first.
		for (String[] menus : new String[][] { { "30", "301230" }, { "30" } }) {
			List<TRoleMenu> list = new ArrayList<TRoleMenu>();
			for (String m : menus) {
				TRoleMenu rm = new TRoleMenu();
				rm.setRoleid("R18");
				rm.setMenuid(m);
				list.add(rm);
			}
			role.setMenuList(list);
			role.setFuncList(Arrays.asList(new TFunc("301230", "30123001")));
			service.saveRoleRights(role, null, DortavoMain.SYSID);
		}
		// Exactly one row, menu 30, must remain.
		BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet("select menuid from troleMenu where roleid=?", SqlParam.genParams("R18"));
		assertTrue(rs.next());
		assertEquals("30", rs.getString("menuid"));
		assertTrue(!rs.next());
	}

	/** The logged-in user creates a resource with its file on upload.do; it opens, as does the seeded one. */
	@Test
	public void createdAndSeededResourcesOpen() throws Exception {
		HttpURLConnection c = login("admin");
		// A correct password redirects with 302, and its Set-Cookie carries the session as
		// JSESSIONID=value.
		assertEquals(302, c.getResponseCode());
		String cookie = null;
		for (String h : c.getHeaderFields().get("Set-Cookie"))
			if (h.startsWith("JSESSIONID="))
				cookie = h.split(";")[0];
		StringBuilder sb = new StringBuilder();
		// Name and value pairs, read two at a time; impl names the upload service class.
		String[] fields = { "impl", UploadServiceImpl.class.getName(), "zsmc", "WebScreensTest", "lxh", "01", "jb", "1",
				"gjz", "x", "kmh", "02", "njh", "1", "ms", "x", "zsd", "" };
		for (int i = 0; i < fields.length; i += 2)
			sb.append("--B\r\nContent-Disposition: form-data; name=\"").append(fields[i]).append("\"\r\n\r\n").append(fields[i + 1]).append("\r\n");
		// The file part holds the text the download must return, and --B-- closes the body.
		sb.append("--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\n\r\n资源内容\r\n--B--\r\n");
		c = post("upload.do", cookie, "multipart/form-data; boundary=B", sb.toString().getBytes(StandardCharsets.UTF_8));
		String msg = read(c);
		// A success answer starts with 1; the whole message becomes the assertion text.
		assertTrue(msg, msg.startsWith("1"));

		// The new row is found by its zsmc, which is unique to this test.
		BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet("select id from res_zy where zsmc=?", SqlParam.genParams("WebScreensTest"));
		assertTrue(rs.next());
		assertEquals("资源内容", read((HttpURLConnection) new URL(base + "showResource.do?rt=res&suffix=txt&id=" + rs.getString("id")).openConnection()));
		// The id is a resource from the seed rows of ServerServicesTest.
		String seeded = read((HttpURLConnection) new URL(base + "showResource.do?rt=res&suffix=txt&id=0201000120261201000001").openConnection());
		assertTrue(seeded, seeded.contains("一元一次方程"));
	}
}
