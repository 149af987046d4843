/*
 * Sets up a pooled multithreaded connection manager from the global default HTTP parameters. Each
 * timeout and connection limit is copied only when it is positive, so zero or negative values keep
 * the library defaults. Stale checking and TCP no-delay are always enabled.
 */
package eb.http.apache;

import eb.http.HttpParams;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;

/**
 * 使用MultiThreadedHttpConnectionManager管理HTTP连接池.
 */
public class MyHttpConnectionManager extends MultiThreadedHttpConnectionManager {
	public MyHttpConnectionManager() {
		if(HttpParams.DEFAULT.getConnectionTimeout()>0)
			getParams().setConnectionTimeout(HttpParams.DEFAULT.getConnectionTimeout());
		// ANY_HOST_CONFIGURATION makes this per-host limit apply to every host.
		if(HttpParams.DEFAULT.getMaxConnectionsPerHost()>0)
			getParams().setMaxConnectionsPerHost(HostConfiguration.ANY_HOST_CONFIGURATION, HttpParams.DEFAULT.getMaxConnectionsPerHost());
		if(HttpParams.DEFAULT.getMaxTotalConnections()>0)
			getParams().setMaxTotalConnections(HttpParams.DEFAULT.getMaxTotalConnections());
		if(HttpParams.DEFAULT.getSoTimeout()>0)
			getParams().setSoTimeout(HttpParams.DEFAULT.getSoTimeout());
		getParams().setStaleCheckingEnabled(true);
		getParams().setTcpNoDelay(true);
	}
}
