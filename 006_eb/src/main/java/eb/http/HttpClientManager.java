/*
 * Keeps one process-wide manager that lazily builds and caches a single HTTP client and reads
 * certificate details from the user keystore. The first getHttpClient call, or the first call
 * after resetHttpClient, runs genHttpClient, while setHttpClient installs a ready client instead.
 * The response-header handler is held here so each new client receives it, and changing the
 * handler also updates the cached client. CERT_CLIENT_ALIAS selects the keystore entry for the
 * certificate lookups.
 */
package eb.http;

import eb.http.apache.ApacheHttpClient;
import eb.ssl.KeystoreEntity;
import eb.ssl.KeystoreProvider;
import eb.ssl.KeystoreProviderFactory;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.Iterator;
import java.util.List;

public class HttpClientManager
{
	public static final String CERT_CLIENT_ALIAS = "dortavo.client";
	public static final String CERT_CLIENT_TALIAS = "dortavo.ctrust";

	public static final String CERT_SERVER_ALIAS = "dortavo.server";
	public static final String CERT_SERVER_TALIAS = "dortavo.strust";

	private HttpClient hc = null;
	private ResponseHeaderHandler handler = new DefaultResponseHeaderHandler();

	private static HttpClientManager manager = new HttpClientManager();

	public static HttpClientManager getInstance()
	{
		return manager;
	}

	/**
	 * 生成新的HttpClient
	 */
	public HttpClient genHttpClient()
	{
		HttpClient client = new ApacheHttpClient();
		try
		{
			// Asks the system proxy settings which proxy serves a fixed http address, then uses
			// the first HTTP proxy that has an address and skips the others. Any error here is
			// printed, and the client is built without a proxy.
			ProxySelector ps = ProxySelector.getDefault();
			List<Proxy> proxies = ps.select(new URI("http://www.qq.com"));
			Iterator<Proxy> iter = proxies.iterator();
			while (iter.hasNext())
			{
				Proxy proxy = iter.next();
				InetSocketAddress addr = (InetSocketAddress) proxy.address();

				if (proxy.type().equals(Proxy.Type.HTTP) && addr != null)
				{
					String proxyHost = addr.getHostName();
					int proxyPort = addr.getPort();
					client.setProxy(proxyHost, proxyPort);

					System.out.println("use proxy:" + proxyHost + ":" + proxyPort);

					break;
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			// SSL setup errors are only printed, so a client is returned even if initSSL fails.
			client.initSSL();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		client.setResponseHeaderHandler(getResponseHeaderHandler());
		return client;
	}

	/**
	 * 重置（销毁，重新生成）HttpClient
	 */
	public void resetHttpClient()
	{
		hc = null;
	}

	/**
	 * 设置内部的HttpClient
	 */
	public void setHttpClient(HttpClient hc)
	{
		this.hc = hc;
	}

	public HttpClient getHttpClient()
	{
		// Locking means that concurrent first calls build only one client.
		synchronized (this)
		{
			if (hc == null)
			{
				hc = genHttpClient();
			}
		}
		return hc;
	}

	public ResponseHeaderHandler getResponseHeaderHandler()
	{
		return handler;
	}

	/**
	 * 设置返回数据报头监控器
	 */
	public void setResponseHeaderHandler(ResponseHeaderHandler handler)
	{
		this.handler = handler;
		if (hc != null)
		{
			hc.setResponseHeaderHandler(handler);
		}
	}

	public String getCertNo() throws Exception
	{
		// Throws, rather than returning null, when no keystore provider or user keystore is
		// available.
		KeystoreProvider kp = KeystoreProviderFactory.getInstance().getProvider();
		if (kp == null)
		{
			throw new Exception("KeystoreProvider is null");
		}
		KeystoreEntity ke = kp.getUserKeyStore();
		if (ke == null)
		{
			throw new Exception("user keystore is null");
		}
		return ke.getCertNo(CERT_CLIENT_ALIAS);
	}

	public String getCertCommonName() throws Exception
	{
		KeystoreProvider kp = KeystoreProviderFactory.getInstance().getProvider();
		if (kp == null)
		{
			throw new Exception("KeystoreProvider is null");
		}
		KeystoreEntity ke = kp.getUserKeyStore();
		if (ke == null)
		{
			throw new Exception("user keystore is null");
		}
		return ke.getCommonName(HttpClientManager.CERT_CLIENT_ALIAS);
	}

	public static void main(String[] args)
	{
		// Manual check that downloads a jar from a fixed address into a local file through the
		// shared client.
		FileDownloadProcess fdp = new FileDownloadProcess("D:\\test.jar");
		try
		{
			HttpClientManager.getInstance().getHttpClient().downloadFile("http://update.example:8001/app/client.jar", fdp);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
