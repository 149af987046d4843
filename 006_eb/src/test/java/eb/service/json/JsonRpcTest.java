/*
 * Tests JSON-RPC end to end without a network. A dynamic proxy's invocation handler sends each
 * call through a fake HTTP client straight into serve. serve sets the session's rpc parameter from
 * the URL, then runs JsonServlet over fake request and response streams. That parameter lives on
 * the SessionManager singleton, so it has to be set before each servlet call.
 */
package eb.service.json;

import static org.junit.Assert.*;

import eb.Fakes;
import eb.dao.DataAccessException;
import eb.http.HttpClient;
import eb.service.impl.testsvc.Calc;
import eb.service.impl.testsvc.impl.CalcImpl;
import eb.session.SessionManager;
import eb.session.SessionUtils;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.sql.Timestamp;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

public class JsonRpcTest {
	static final Class<?>[] IMPLS = { CalcImpl.class };

	/** 服务器端: SessionFilter从地址解出接口~方法, JsonServlet执行 */
	static String serve(String url, String body) throws Exception {
		// The last path segment holds the encoded interface and method name, which
		// decodeServiceName parses using the .jseb suffix.
		String name = url.substring(url.lastIndexOf('/') + 1);
		SessionManager.getInstance().setRpcParam(SessionUtils.decodeServiceName(name, ".jseb"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		HttpServletRequest req = Fakes.of(HttpServletRequest.class,
				Fakes.answers("getInputStream", Fakes.input(body.getBytes("UTF-8"))));
		HttpServletResponse res = Fakes.of(HttpServletResponse.class, Fakes.answers("getOutputStream", Fakes.output(out)));
		new JsonServlet().service(req, res);
		return out.toString("UTF-8");
	}

	/** 客户端代理, http传输直接交给serve */
	static Calc client() {
		final HttpClient hc = Fakes.of(HttpClient.class,
				Fakes.answers("jsonPost", (Fakes.Fn) a -> serve((String) a[0], (String) a[2])));
		JsonInvocationHandler h = new JsonInvocationHandler(Calc.class.getName()) {
			protected String getAppURL() {
				return "http://localhost/app";
			}

			protected HttpClient getHttpClient() {
				return hc;
			}

			protected boolean isSessionOutAutoLogin() {
				return false;
			}
		};
		// Each call builds a new fake client, handler and proxy.
		return (Calc) Proxy.newProxyInstance(Calc.class.getClassLoader(), new Class<?>[] { Calc.class }, h);
	}

	@Test
	public void javaClientCallsServiceOverJsonRpc() throws Exception {
		Timestamp ts = Timestamp.valueOf("2024-01-02 03:04:05");
		assertEquals(5, client().add(2, 3));
		// The Timestamp must survive JSON encoding, so the result echoes its epoch millis followed
		// by /42.
		assertEquals(ts.getTime() + "/42", client().stamp(ts, 42L));
	}

	@Test
	public void serviceErrorReachesClientWithItsCode() {
		try {
			client().fail("boom");
			fail();
		} catch (Exception e) {
			assertTrue(e instanceof DataAccessException);
			// The exception thrown by CalcImpl.fail reaches the client as a DataAccessException
			// with code -32606 and the original message.
			assertEquals(-32606, ((DataAccessException) e).getErrorCode());
			assertEquals("boom", e.getMessage());
		}
	}

	@Test
	public void plainJsonRequestReadsTextValuesThroughTheAdapters() throws Exception {
		String url = JsonUtils.toUrl(Calc.class.getName(), "stamp");
		// This hand-written request sends the timestamp as text and the Long as an empty string.
		// The adapters turn them into a Timestamp and null, so the result is millis/null.
		String res = serve(url, "{\"id\":1,\"params\":[\"2024-01-02 03:04:05\",\"\"]}");
		long t = Timestamp.valueOf("2024-01-02 03:04:05").getTime();
		// The id comes back as the string "1" although it was sent as a number.
		assertEquals("{\"id\":\"1\",\"result\":\"" + t + "/null\"}", res);

		// "x" cannot become an int, so the response has no result and carries the METHOD_EXCEPTION
		// error code.
		res = serve(JsonUtils.toUrl(Calc.class.getName(), "add"), "{\"id\":2,\"params\":[\"x\",1]}");
		JsonRpcResponse jr = JsonUtils.fromJson(res, JsonRpcResponse.class);
		assertNull(jr.getResult());
		assertEquals(JsonRpcError.METHOD_EXCEPTION.getCode(), jr.getError().getCode());
	}

	@Test
	public void sessionStateIsClearedWhenWritingTheResponseFails() throws Exception {
		// Sets the rpc parameter as serve does, then makes getOutputStream throw so the servlet
		// fails while writing its answer.
		SessionManager.getInstance().setRpcParam(SessionUtils.decodeServiceName(JsonUtils.toUrl(Calc.class.getName(), "add"), ".jseb"));
		HttpServletRequest req = Fakes.of(HttpServletRequest.class,
				Fakes.answers("getInputStream", Fakes.input("{\"id\":1,\"params\":[2,3]}".getBytes("UTF-8"))));
		HttpServletResponse res = Fakes.of(HttpServletResponse.class, Fakes.answers("getOutputStream",
				(Fakes.Fn) a -> { throw new java.io.IOException("client gone"); }));
		try {
			new JsonServlet().service(req, res);
			fail();
		} catch (java.io.IOException e) {
			// Even on that failure the servlet must clear the session's rpc parameter.
			assertNull(SessionManager.getInstance().getRpcParam());
		}
	}
}
