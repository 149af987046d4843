/*
 * Starts a throwaway local HTTP server that answers every request with 200 and the serialized
 * reply object, then sends it a Calc.stamp call through the given HttpClient.
 * readsOnlyTheAllowedClasses is public and static so another client's test can reuse it. A
 * Timestamp reply must come back equal, while a File reply must end in HttpException.
 */
package eb.http.apache;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import eb.http.HttpClient;
import eb.http.HttpException;
import eb.io.IOUtils;
import eb.pub.ClassUtils;
import eb.service.MethodEntity;
import eb.service.impl.testsvc.Calc;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.sql.Timestamp;

import org.junit.Test;

public class ApacheHttpClientTest {

	/** 一次 Calc.stamp 调用, 服务器以 200 应答 reply 的对象流 */
	static Object call(HttpClient hc, final Object reply) throws Exception {
		// Port 0 lets the system pick a free port, which getAddress later supplies for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex -> {
			// The request body is read to its end before the reply is sent.
			ex.getRequestBody().readAllBytes();
			byte[] datas = IOUtils.objToByte(reply);
			ex.sendResponseHeaders(200, datas.length);
			ex.getResponseBody().write(datas);
			ex.close();
		});
		server.start();
		try {
			MethodEntity me = ClassUtils.toMethodEntity(Calc.class.getMethod("stamp", Timestamp.class, Long.class),
					new Object[] { Timestamp.valueOf("2024-01-02 03:04:05"), 42L });
			return hc.execServlet(new URL("http://localhost:" + server.getAddress().getPort() + "/app/x.eb"), me);
		} finally {
			server.stop(0);
		}
	}

	/** hc 读出 Timestamp 应答, 拒绝 File 应答 */
	public static void readsOnlyTheAllowedClasses(HttpClient hc) throws Exception {
		Timestamp ts = Timestamp.valueOf("2024-01-02 03:04:05");
		assertEquals(ts, call(hc, ts));
		try {
			call(hc, new File("a.txt"));
			fail();
		} catch (HttpException e) {
		}
	}

	@Test
	public void replyReadsOnlyTheAllowedClasses() throws Exception {
		readsOnlyTheAllowedClasses(new ApacheHttpClient());
	}
}
