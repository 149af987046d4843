/*
 * Thread-safe HttpClient connection pool whose overall connection cap comes from
 * HttpParams.DEFAULT. A configured value of zero or less keeps the pool's built-in cap.
 */
package eb.http.httpclient;

import eb.http.HttpParams;

import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

public class MyClientConnManager extends ThreadSafeClientConnManager{

        public MyClientConnManager() {
        if (HttpParams.DEFAULT.getMaxTotalConnections() > 0) {
	       setMaxTotal(HttpParams.DEFAULT.getMaxTotalConnections());
        }
    }
    
}
