/*
 * Checks that RPC user headers and service names make the round trip from client factories to
 * RpcSessionFilter. A client factory encodes the user and password into headers, which a fake
 * HttpClient captures, and encodes the service into the URL. Given those headers and the URL path,
 * the filter must make the decoded class, method and user available through SessionManager while
 * the chain runs. The rpcuser cache registered once before all tests holds u1 with password p1.
 * The Sysparam cache registered in one test stays in CacheManager for the rest of the run.
 */
package eb.client;

import static org.junit.Assert.*;

import eb.Fakes;
import eb.cache.CacheManager;
import eb.cache.CachePolicy;
import eb.cache.MapCache;
import eb.entity.Sysparam;
import eb.http.HttpClient;
import eb.service.rpc.RpcUser;
import eb.service.rpc.RpcUtils;
import eb.session.RpcSessionFilter;
import eb.session.SessionManager;
import eb.session.SessionUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;

/** 客户端加密的调用地址和用户头, 服务器端用同一密钥解密 */
public class RpcKeyTest {

	/** 远程用户 u1/p1, 放入 RpcUserServerCache 的缓存(不读数据库) */
	@BeforeClass
	public static void rpcUser() throws Exception {
		// "rpcuser" is used both as the MapCache's name and as its key in CacheManager.
		MapCache<String, RpcUser> users = new MapCache<String, RpcUser>("rpcuser");
		users.getPolicy().setVerPolicy(CachePolicy.POLICY_VERSION_UNCHECK);
		RpcUser ru = new RpcUser();
		ru.setPwd("p1");
		users.put("u1", ru);
		CacheManager.getInstance().registerCache("rpcuser", users);
	}

	@Test
	public void serverDecodesWhatTheClientEncodes() throws Exception {
		final Map<String, String> headers = new HashMap<String, String>();
		// Every addRequestHeader call lands in headers, which later serve as the incoming
		// request's headers.
		final HttpClient hc = Fakes.of(HttpClient.class,
				Fakes.answers("addRequestHeader", (Fakes.Fn) a -> headers.put((String) a[0], (String) a[1])));
		RpcFactory f = new RpcFactory() {
			protected String getAppUrl() {
				return "http://localhost/app";
			}

			protected String getUserToken() {
				return null;
			}

			protected HttpClient getHttpClient() {
				return hc;
			}

			protected String getRpcSuffix() {
				return ".rpceb";
			}
		};
		// The user is added before the URL is built, so the captured headers hold u1 and p1 in
		// encoded form.
		f.addRequestUser("u1", "p1");
		// The handler for interface a.B builds the URL for method key a.B~m; that URL's path then
		// becomes the filter's servlet path.
		URL url = f.new RpcInvocationHandler("a.B").getURL("a.B~m");

		RpcSessionFilter filter = new RpcSessionFilter();
		ServletContext ctx = Fakes.of(ServletContext.class, Fakes.answers("getRealPath", "/tmp/app"));
		// AUTH_USER names a.B~m, so that service goes through the user check; every other init
		// parameter is null.
		filter.init(Fakes.of(FilterConfig.class, Fakes.answers("getServletContext", ctx, "getInitParameter",
				(Fakes.Fn) a -> "AUTH_USER".equals(a[0]) ? "a.B~m" : null)));
		HttpServletRequest req = Fakes.of(HttpServletRequest.class, Fakes.answers("getServletPath", url.getPath(),
				"getHeader", (Fakes.Fn) a -> headers.get(a[0])));
		final String[] seen = new String[3];
		// The values are read inside the chain, where the filter has set up the session state for
		// this request.
		FilterChain chain = Fakes.of(FilterChain.class, Fakes.answers("doFilter", (Fakes.Fn) a -> {
			seen[0] = SessionManager.getInstance().getRpcParam().getClassName();
			seen[1] = SessionManager.getInstance().getRpcParam().getMethodName();
			seen[2] = SessionManager.getInstance().getRpcUserid();
			return null;
		}));
		filter.doFilter(req, Fakes.of(HttpServletResponse.class, Fakes.answers()), chain);

		assertArrayEquals(new String[] { "a.B", "m", "u1" }, seen);
		// The password header decodes back to p1 with the same RpcUtils.decode that the server
		// side uses.
		assertEquals("p1", RpcUtils.decode(headers.get("eb_pwd")));
	}

	/** 按系统参数建的工厂把参数里的远程用户放进用户头, 服务器端解得出 */
	@Test
	public void sysparamFactorySendsItsUser() throws Exception {
		// Three Sysparam rows under system yxxcenter and section rpc supply the url, userid and
		// pwd items that the factory reads.
		MapCache<Sysparam, Sysparam> params = new MapCache<Sysparam, Sysparam>("Sysparam");
		params.getPolicy().setVerPolicy(CachePolicy.POLICY_VERSION_UNCHECK);
		for (String[] iv : new String[][] { { "url", "http://localhost/app" }, { "userid", "u1" }, { "pwd", "p1" } }) {
			Sysparam p = new Sysparam();
			p.setFsysid("yxxcenter");
			p.setFsection("rpc");
			p.setFitem(iv[0]);
			p.setFvalue(iv[1]);
			params.put(p, p);
		}
		CacheManager.getInstance().registerCache("Sysparam", params);
		final Map<String, String> headers = new HashMap<String, String>();
		final HttpClient hc = Fakes.of(HttpClient.class,
				Fakes.answers("addRequestHeader", (Fakes.Fn) a -> headers.put((String) a[0], (String) a[1])));
		// Only the construction is needed: the headers are checked right after it, so building the
		// factory is what adds the user headers.
		new SysparamRpcFactory("yxxcenter", "rpc") {
			protected HttpClient getHttpClient() {
				return hc;
			}
		};

		assertEquals("u1", RpcUtils.decode(headers.get("eb_userid")));
		assertEquals("p1", RpcUtils.decode(headers.get("eb_pwd")));
	}

	/** 密码不对的用户接口调用被拒绝(401), 不进入服务 */
	@Test
	public void wrongPasswordIsRefused() throws Exception {
		RpcSessionFilter filter = new RpcSessionFilter();
		ServletContext ctx = Fakes.of(ServletContext.class, Fakes.answers("getRealPath", "/tmp/app"));
		filter.init(Fakes.of(FilterConfig.class, Fakes.answers("getServletContext", ctx, "getInitParameter",
				(Fakes.Fn) a -> "AUTH_USER".equals(a[0]) ? "a.B~m" : null)));
		final Map<String, String> headers = new HashMap<String, String>();
		// The headers are encoded directly with RpcUtils.encode, without a factory; p2 differs
		// from the p1 cached for u1.
		headers.put("eb_userid", RpcUtils.encode("u1"));
		headers.put("eb_pwd", RpcUtils.encode("p2"));
		// The servlet path is built with SessionUtils.encodeServiceName for class a.B, method m
		// and suffix .rpceb, the same service listed under AUTH_USER.
		HttpServletRequest req = Fakes.of(HttpServletRequest.class, Fakes.answers("getServletPath",
				"/" + SessionUtils.encodeServiceName("a.B", "m", ".rpceb"), "getHeader", (Fakes.Fn) a -> headers.get(a[0])));
		final int[] status = new int[1];
		final boolean[] called = new boolean[1];
		filter.doFilter(req, Fakes.of(HttpServletResponse.class, Fakes.answers("setStatus", (Fakes.Fn) a -> status[0] = (Integer) a[0])),
				Fakes.of(FilterChain.class, Fakes.answers("doFilter", (Fakes.Fn) a -> called[0] = true)));

		// The chain must never run, and the response status must be 401.
		assertFalse(called[0]);
		assertEquals(HttpServletResponse.SC_UNAUTHORIZED, status[0]);
	}
}
