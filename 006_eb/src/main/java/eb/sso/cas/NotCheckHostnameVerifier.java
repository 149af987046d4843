/*
 * Hostname verifier that logs each checked name at debug level and leaves the decision to the
 * JVM's default HTTPS hostname verifier.
 */
package eb.sso.cas;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NotCheckHostnameVerifier implements HostnameVerifier {

  private static final Log log = LogFactory.getLog(NotCheckHostnameVerifier.class);

  /**
   * Captured once when the class loads, so a default set later through setDefaultHostnameVerifier
   * is not seen here.
   */
  private static final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

  public boolean verify(String hostname, SSLSession session) {
    // 使用平台默认的hostname校验
    log.debug("check name:"+hostname);
    return platformVerifier.verify(hostname, session);
  }
}
