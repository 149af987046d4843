/*
 * Holds connection settings for the HTTP client. Built-in defaults are set first, and
 * httpparam.properties may then override them once, when an instance is constructed. DEFAULT is a
 * single shared instance, so its setters change the values for everyone who reads it.
 */
package eb.http;

import eb.io.PropertyReader;
import eb.pub.Utils;

public class HttpParams {
	public static final HttpParams DEFAULT = new HttpParams();

	private static final String PROPERTIES = "httpparam.properties";

	private int connectionTimeout;
	private int soTimeout;
	private int maxConnectionsPerHost;
	private int maxTotalConnections;

	public HttpParams() {
		initDefault();
		initFromProperties();
	}

	private void initDefault() {
		connectionTimeout = 6000;
		soTimeout = 360000;
		maxConnectionsPerHost = 128;
		maxTotalConnections = 1024;
	}

	private void initFromProperties() {
		try {
			// Keys are read in order. One bad value, such as connectionTimeout=abc, throws
			// NumberFormatException, and every later key then keeps its default even if it is set.
			// Any exception from the reader leaves all the defaults in place.
			PropertyReader pr = new PropertyReader(PROPERTIES);
			String s = pr.getString("connectionTimeout");
			// A value that Utils.isEmpty accepts leaves the default unchanged.
			if (!Utils.isEmpty(s)) {
				connectionTimeout = Integer.parseInt(s);
			}

			s = pr.getString("soTimeout");
			if (!Utils.isEmpty(s)) {
				soTimeout = Integer.parseInt(s);
			}

			s = pr.getString("maxConnectionsPerHost");
			if (!Utils.isEmpty(s)) {
				maxConnectionsPerHost = Integer.parseInt(s);
			}

			s = pr.getString("maxTotalConnections");
			if (!Utils.isEmpty(s)) {
				maxTotalConnections = Integer.parseInt(s);
			}
		} catch (Exception e) {
			// ignore
		}

	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public int getSoTimeout() {
		return soTimeout;
	}

	public void setSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
	}

	public int getMaxConnectionsPerHost() {
		return maxConnectionsPerHost;
	}

	public void setMaxConnectionsPerHost(int maxConnectionsPerHost) {
		this.maxConnectionsPerHost = maxConnectionsPerHost;
	}

	public int getMaxTotalConnections() {
		return maxTotalConnections;
	}

	public void setMaxTotalConnections(int maxTotalConnections) {
		this.maxTotalConnections = maxTotalConnections;
	}

}
