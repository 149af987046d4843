/*
 * Drives each servlet's service method with a Java-serialized request placed in an in-memory input
 * stream, and records the status, headers and reply bytes through proxy-backed request and
 * response objects. Each test first sends requests built from accepted classes and expects a reply
 * that deserializes. It then sends the same kind of request carrying a java.io.File and expects an
 * empty body. started() initialises the servlets that need a config. localDb() writes static
 * TJDBCConn settings that stay in place for later tests in the same JVM.
 */
package com.dortavo.user.server;

import static org.junit.Assert.*;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSetData;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.Variant;
import com.dortavo.cert.server.TimestampServlet;
import com.dortavo.dx.server.TDXServlet;
import com.dortavo.lda.TBasicCmdData;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.lda.server.TJDBCConn;
import com.dortavo.lda.server.TLDAServlet;
import com.dortavo.pub.TErrorMsg;
import com.dortavo.pub.TPub;
import com.dortavo.pub.TTranUnitData;
import com.dortavo.pub.server.THttpServlet;
import com.dortavo.pub.server.TMyServletEx;

import eb.service.TranUnitData;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ReadListener;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/**
 * The servlets that read a serialized request take only the classes their clients send (LogoutServlet's list and
 * the classes each names): a java.io.File in a request is refused before it is read, an ordinary request is served.
 */
public class RequestStreamTest {
	/** status, headers and body of one request through the servlet */
	static class Reply {
		/**
		 * Defaults to 200 because only a setStatus call through the response proxy changes it;
		 * other status-setting calls are not recorded.
		 */
		int status = 200;
		final Map<String, String> headers = new HashMap<String, String>();
		final ByteArrayOutputStream body = new ByteArrayOutputStream();

		Object object() throws Exception {
			// An empty body maps to null, which is how the tests recognise a refused request; a
			// non-empty body is read back with a plain ObjectInputStream, so no class filter
			// applies on this side.
			return body.size() == 0 ? null : new ObjectInputStream(new ByteArrayInputStream(body.toByteArray())).readObject();
		}
	}

	/**
	 * Serializes the request into bytes, serves them as the request body and collects whatever the
	 * servlet writes; service runs synchronously, so the Reply is complete when it returns.
	 */
	static Reply call(HttpServlet servlet, Object request) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		new ObjectOutputStream(b).writeObject(request);
		final ByteArrayInputStream in = new ByteArrayInputStream(b.toByteArray());
		final Reply r = new Reply();
		// Reads come straight from the byte array and never block, so isReady is always true and
		// no read listener is kept; isFinished turns true once every request byte is consumed.
		final ServletInputStream sin = new ServletInputStream() {
			public int read() {
				return in.read();
			}

			public boolean isFinished() {
				return in.available() == 0;
			}

			public boolean isReady() {
				return true;
			}

			public void setReadListener(ReadListener l) {
			}
		};
		// Each byte the servlet writes goes into the Reply body, which object() later
		// deserializes.
		final ServletOutputStream sout = new ServletOutputStream() {
			public void write(int c) {
				r.body.write(c);
			}

			public boolean isReady() {
				return true;
			}

			public void setWriteListener(WriteListener l) {
			}
		};
		// Only getInputStream is answered; every other request method returns null from the proxy,
		// so header, parameter and attribute lookups see nothing.
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getLoader(), new Class<?>[] { HttpServletRequest.class },
				(p, m, a) -> "getInputStream".equals(m.getName()) ? sin : null);
		// Only getOutputStream, setStatus and setHeader have an effect; setStatus and setHeader
		// are copied into the Reply, and all other calls return null.
		HttpServletResponse res = (HttpServletResponse) Proxy.newProxyInstance(getLoader(), new Class<?>[] { HttpServletResponse.class },
				(p, m, a) -> {
					if ("getOutputStream".equals(m.getName()))
						return sout;
					if ("setStatus".equals(m.getName()))
						r.status = (Integer) a[0];
					if ("setHeader".equals(m.getName()))
						r.headers.put((String) a[0], (String) a[1]);
					return null;
				});
		servlet.service(req, res);
		return r;
	}

	static ClassLoader getLoader() {
		return RequestStreamTest.class.getClassLoader();
	}

	/**
	 * Builds the TBasicCmdData command that the TDX, TLDA, login and echo servlets receive; obj
	 * carries the payload whose class the servlet accepts or refuses.
	 */
	static TBasicCmdData cmd(String sid, int attr, String str, Object obj) {
		TBasicCmdData d = new TBasicCmdData();
		d.sid = sid;
		d.attr = attr;
		d.str = str;
		d.obj = obj;
		return d;
	}

	/**
	 * One parameter at index 1 with type 12 (java.sql.Types.VARCHAR), bound to value, for the
	 * single '?' in the test queries.
	 */
	static TSQLParamData[] params(String value) {
		TSQLParamData p = new TSQLParamData();
		p.idx = 1;
		p.type = 12;
		p.value = value;
		return new TSQLParamData[] { p };
	}

	/** the servlet as the web application starts it (its name is in the debug log) */
	static <T extends HttpServlet> T started(T servlet) throws Exception {
		// getRealPath answers "/public" for any path and getServletName answers "servlet"; every
		// other context and config method returns null.
		ServletContext context = (ServletContext) Proxy.newProxyInstance(getLoader(), new Class<?>[] { ServletContext.class },
				(p, m, a) -> "getRealPath".equals(m.getName()) ? "/public" : null);
		servlet.init((ServletConfig) Proxy.newProxyInstance(getLoader(), new Class<?>[] { ServletConfig.class },
				(p, m, a) -> "getServletContext".equals(m.getName()) ? context : "getServletName".equals(m.getName()) ? "servlet" : null));
		return servlet;
	}

	/** TDX's requests: a query with its parameters (TSQLParamData, over eb's SqlParam), a data set's changes (DataSetData). */
	@Test
	public void dxServletReadsOnlyTheClassesTDXSends() throws Exception {
		// A query carrying a TSQLParamData[] and a resolve carrying the DataSetData of an open
		// one-column TableDataSet must both be read and answered with a TBasicCmdData.
		assertTrue(call(new TDXServlet(), cmd(null, TPub.AT_PROVIDE, "select userid from tuser where userid=?", params("T001"))).object() instanceof TBasicCmdData);
		TableDataSet t = new TableDataSet();
		t.setColumns(new Column[] { new Column("USERID", "USERID", Variant.STRING) });
		t.open();
		assertTrue(call(new TDXServlet(), cmd(null, TPub.AT_RESOLVE_BY_KEYS, "tuser", DataSetData.extractDataSet(t))).object() instanceof TBasicCmdData);

		// The same provide command with a File as its payload must produce an empty body.
		assertNull("no reply: the request is not read", call(new TDXServlet(), cmd(null, TPub.AT_PROVIDE, "select userid from tuser", new File("x"))).object());
	}

	/** TLDA's query: its sql and parameters (TSQLParamData). */
	@Test
	public void ldaServletReadsOnlyTheClassesTLDASends() throws Exception {
		// TLDAServlet goes through init first; a select with one VARCHAR parameter must be
		// answered with a TBasicCmdData.
		assertTrue(call(started(new TLDAServlet()), cmd("T001.1", TPub.AT_SELECT, "select userid from tuser where userid=?", params("T001"))).object() instanceof TBasicCmdData);

		assertNull("no reply: the request is not read", call(started(new TLDAServlet()), cmd("T001.1", TPub.AT_SELECT, "select userid from tuser", new File("x"))).object());
	}

	static TTranUnitData tud(Object obj) {
		TTranUnitData t = new TTranUnitData();
		t.sid = "T001.1";
		t.obj = obj;
		return t;
	}

	/** TMyCall's requests (TSQLParamData, Timestamps, ImageOperator's Rectangles) and eb's TranUnitData, through TimestampServlet. */
	@Test
	public void myServletReadsOnlyTheClassesItsCallersSend() throws Exception {
		// TimestampServlet answers with a String both for an empty eb TranUnitData and for a
		// TTranUnitData holding parameters, a Timestamp and a Rectangle.
		assertTrue(call(started(new TimestampServlet()), new TranUnitData()).object() instanceof String);
		assertTrue(call(started(new TimestampServlet()), tud(new Object[] { params("T001"), new Timestamp(0), new Rectangle(0, 0, 10, 10) })).object() instanceof String);

		Reply r = call(started(new TimestampServlet()), tud(new File("x")));
		// A File payload is refused with status 403 before any reply object is written.
		assertEquals(403, r.status);
		assertNull("no reply: the request is not read", r.object());
	}

	/** 004's own connections (TJDBCConn) to an in-memory H2 with the user T001 */
	static void localDb() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the named in-memory H2 database alive after this connection
		// closes, so the servlet's later connections still see the table; MODE=Oracle turns on
		// H2's Oracle compatibility.
		String url = "jdbc:h2:mem:requeststream;MODE=Oracle;DB_CLOSE_DELAY=-1";
		try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement st = c.createStatement()) {
			st.execute("create table if not exists tuser(userid varchar(32), name varchar(40), pwd varchar(40), status smallint)");
			// merge with key(userid) makes the insert repeatable, so calling localDb from several
			// tests still leaves a single T001 row.
			st.execute("merge into tuser key(userid) values('T001','王老师','123456',0)");
		}
		// Points TJDBCConn's static local settings at the same URL and account; they stay in
		// effect for every test that runs afterwards.
		TJDBCConn.setLocalJdbcDrv("org.h2.Driver");
		TJDBCConn.setLocalJdbcURL(url);
		TJDBCConn.setLocalJdbcUser("sa");
		TJDBCConn.setLocalJdbcPwd("");
		TJDBCConn.setLocalEnabled(true);
	}

	/** A login: the user and password. */
	@Test
	public void loginServletReadsOnlyTheClassesALoginSends() throws Exception {
		localDb();
		TBasicCmdData r = (TBasicCmdData) call(new TLoginServlet(), cmd(null, TPub.AT_LOGIN, "password", new Object[] { "T001", "wrong" })).object();
		// "wrong" is not T001's stored password, so attr comes back as TErrorMsg.USER_NOT_EXIST,
		// which shows the request was read and the password compared.
		assertEquals("the password is checked", TErrorMsg.USER_NOT_EXIST, r.attr);

		assertNull("no reply: the request is not read", call(new TLoginServlet(), cmd(null, TPub.AT_LOGIN, "password", new File("x"))).object());
	}

	/** A servlet on THttpServlet: its command gets the request object. */
	@Test
	public void httpServletReadsOnlyAllowedClasses() throws Exception {
		// Its command returns its input unchanged, so the reply is the deserialized request
		// itself.
		THttpServlet echo = new THttpServlet() {
			public Object executeCmd(Object o) {
				return o;
			}
		};
		// The str field coming back intact shows that a request carrying a Timestamp was accepted.
		assertEquals("T001", ((TBasicCmdData) call(echo, cmd(null, 0, "T001", new Timestamp(0))).object()).str);

		assertNull("no reply: the request is not read", call(echo, cmd(null, 0, "T001", new File("x"))).object());
	}

	/** A servlet on TMyServletEx: its command gets the request's object and a connection. */
	@Test
	public void myServletExReadsOnlyAllowedClasses() throws Exception {
		localDb();
		// The anonymous TMyServletEx returns the obj it is handed, so the reply must equal the
		// Timestamp placed in the TTranUnitData.
		TMyServletEx echo = new TMyServletEx() {
			public Object executeCmd(Object o, String sid, Connection con) {
				return o;
			}
		};
		assertEquals(new Timestamp(0), call(echo, tud(new Timestamp(0))).object());

		assertNull("no reply: the request is not read", call(echo, tud(new File("x"))).object());
	}
}
