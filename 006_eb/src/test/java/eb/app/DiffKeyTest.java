/*
 * Checks that the EBKEY header App sends is accepted by DiffServlet. A local HTTP server captures
 * the header from App's private getNeedDownload. The captured key is then replayed in a faked POST
 * that asks the servlet to reset.
 */
package eb.app;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import eb.Fakes;
import eb.service.DiffServlet;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/** App发出的EBKEY, DiffServlet接受 */
public class DiffKeyTest {

	@Test
	public void diffServletAcceptsTheKeyAppSends() throws Exception {
		final String[] key = new String[1];
		// Port 0 lets the system choose a free port, which is then read back to build the base
		// URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/diff", ex -> {
			key[0] = ex.getRequestHeaders().getFirst("EBKEY");
			// A length of -1 sends 200 with no body.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		try {
			Map<String, String> sign = new HashMap<String, String>();
			sign.put("a.jar", "x");
			Method m = App.class.getDeclaredMethod("getNeedDownload", String.class, Map.class);
			m.setAccessible(true);
			m.invoke(new App(), "http://localhost:" + server.getAddress().getPort() + "/", sign);
		} finally {
			// Stopping in finally frees the port even if the reflective call throws.
			server.stop(0);
		}

		StringWriter out = new StringWriter();
		final int[] status = new int[1];
		// If App's request never reached /diff, key[0] stays null and the servlet sees no key.
		HttpServletRequest req = Fakes.of(HttpServletRequest.class, Fakes.answers("getMethod", "POST",
				"getHeader", (Fakes.Fn) a -> "EBKEY".equals(a[0]) ? key[0] : null,
				"getParameter", (Fakes.Fn) a -> "reset".equals(a[0]) ? "true" : null));
		HttpServletResponse res = Fakes.of(HttpServletResponse.class, Fakes.answers("getWriter", new PrintWriter(out),
				"setStatus", (Fakes.Fn) a -> status[0] = (Integer) a[0]));
		new DiffServlet().service(req, res);

		// The status stays 0 only if setStatus was never called on the fake response.
		assertEquals(0, status[0]);
		assertTrue(out.toString().startsWith("刷新成功"));
	}
}
