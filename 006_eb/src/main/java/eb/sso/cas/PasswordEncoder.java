/*
 * Implements the CAS password encoder by returning the password unchanged; only a masked
 * placeholder is logged.
 */
package eb.sso.cas;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PasswordEncoder implements org.jasig.cas.authentication.handler.PasswordEncoder {

  private static final Log log = LogFactory.getLog(PasswordEncoder.class);

  public String encode(String password) {
    log.info("pwd: ******");
    return password;
  }
}
