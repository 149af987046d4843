// Stands in for the IM platform's server: starts its XMPP server (port 5222) and its "jsxx_admin" services (http://localhost:8081/jsxx_admin).
package com.dortavo.imserver;

import com.dortavo.jsxx.imp.rpc.IMClientService;
import com.dortavo.jsxx.imp.rpc.PushService;
import com.dortavo.jsxx.imp.rpc.XMPPAppService;

import eb.dao.utils.DataSourceFactory;
import eb.dao.utils.SimpleDataSource;

import java.io.File;
import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * 系统属性(都有缺省值):
 * imserver.domain(IM域, localhost), imserver.xmpp.port(5222), imserver.http.port(8081),
 * imserver.keystore(TLS证书库, 不存在时用 keytool 生成一次性的自签名证书), imserver.keystore.password,
 * imserver.userservice.url(业务系统的 eb 应用地址; 不给时在本进程以 eb 本地方式调用 XMPPUserService),
 * imserver.db.url/driver/user/pwd(本地方式用的数据库; 不给时取 AppServer.properties 的 DBServer*).
 */
public class ImServer {
	private ImXmppServer xmpp;
	private Server http;

	public static void main(String[] args) throws Exception {
		new ImServer().start();
		System.out.println("[imserver] started; Ctrl-C to stop");
		Thread.currentThread().join();
	}

	public void start() throws Exception {
		String domain = System.getProperty("imserver.domain", "localhost");
		int xmppPort = Integer.getInteger("imserver.xmpp.port", 5222);
		int httpPort = Integer.getInteger("imserver.http.port", 8081);
		File keystore = new File(System.getProperty("imserver.keystore", "target/imserver-tls.jks"));
		String ksPwd = System.getProperty("imserver.keystore.password", "imserver");
		String userServiceUrl = System.getProperty("imserver.userservice.url");

		if (userServiceUrl == null || userServiceUrl.length() == 0) {
			String url = System.getProperty("imserver.db.url");
			DataSourceFactory.setDataSourceProvider(url == null ? new SimpleDataSource()
					: new SimpleDataSource(System.getProperty("imserver.db.user", "sa"), System.getProperty("imserver.db.pwd", ""),
							System.getProperty("imserver.db.driver", "org.h2.Driver"), url));
		}
		ensureKeystore(keystore, ksPwd, domain);

		ImStore store = new ImStore();
		PushCenter push = new PushCenter(store);
		ImUsers users = new ImUsers(ImUsers.createService(userServiceUrl));
		xmpp = new ImXmppServer(domain, xmppPort, users, push);
		xmpp.start(keystore, ksPwd);
		System.out.println("[imserver] XMPP server for domain " + domain + " on port " + xmppPort);

		ImXMPPAppService app = new ImXMPPAppService();
		RpcServlet rpc = new RpcServlet();
		rpc.publish(PushService.class, new ImPushService(push, app));
		rpc.publish(XMPPAppService.class, app);
		rpc.publish(IMClientService.class, new ImClientService(xmpp));
		http = new Server(new InetSocketAddress("localhost", httpPort));
		ServletContextHandler ctx = new ServletContextHandler();
		ctx.setContextPath("/jsxx_admin");
		ctx.addServlet(new ServletHolder(rpc), "*.rpceb");
		http.setHandler(ctx);
		http.start();
		System.out.println("[imserver] jsxx_admin services on http://localhost:" + httpPort + "/jsxx_admin");
	}

	public void stop() throws Exception {
		if (http != null)
			http.stop();
		if (xmpp != null)
			xmpp.stop();
	}

	public ImXmppServer getXmpp() {
		return xmpp;
	}

	/** 没有证书库时用 JDK 的 keytool 生成一个一次性的自签名证书 */
	static void ensureKeystore(File keystore, String pwd, String domain) throws Exception {
		if (keystore.exists())
			return;
		if (keystore.getAbsoluteFile().getParentFile() != null)
			keystore.getAbsoluteFile().getParentFile().mkdirs();
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "imserver", "-keyalg", "RSA", "-keysize", "2048",
				"-validity", "3650", "-dname", "CN=" + domain, "-storetype", "JKS", "-keystore", keystore.getAbsolutePath(),
				"-storepass", pwd, "-keypass", pwd).inheritIO().start();
		if (p.waitFor() != 0 || !keystore.exists())
			throw new IllegalStateException("keytool failed to create " + keystore);
	}
}
