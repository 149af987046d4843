/*
 * Extends the CAS 2.0 proxy-receiving ticket validation filter so that, after a ticket validates,
 * an optional pluggable handler receives the authenticated user name and the request. The handler
 * class is named by the TicketValidationSuccessDoClass init parameter. It is instantiated by
 * reflection once in initInternal and kept in a field that onSuccessfulValidation reads on every
 * request.
 */
package eb.sso.cas;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jasig.cas.client.authentication.AttributePrincipal;
import org.jasig.cas.client.util.ReflectUtils;
import org.jasig.cas.client.validation.Assertion;
import org.jasig.cas.client.validation.Cas20ProxyReceivingTicketValidationFilter;

public class EBProxyReceivingTicketValidationFilter extends Cas20ProxyReceivingTicketValidationFilter {

  private static final Log log = LogFactory.getLog(EBProxyReceivingTicketValidationFilter.class);

  /**
   * Stays null when the init parameter is absent or blank, which turns onSuccessfulValidation into
   * a no-op.
   */
  private TicketValidationSuccessDo succesDo = null;

  protected void initInternal(FilterConfig filterConfig) throws ServletException {
    log.info("is start.....");
    super.initInternal(filterConfig);

    String tvsd = getPropertyFromInitParams(filterConfig, "TicketValidationSuccessDoClass", null);

    if (tvsd != null) {
      tvsd = tvsd.trim();
      // A whitespace-only value is treated like an absent one and leaves the handler unset.
      if ("".equals(tvsd)) {
        return;
      }
      log.info("TicketValidationSuccessDoClass: " + tvsd);

      // The cast throws ClassCastException if the named class does not implement
      // TicketValidationSuccessDo.
      succesDo = (TicketValidationSuccessDo) ReflectUtils.newInstance(tvsd);
    }
  }

  protected void onSuccessfulValidation(HttpServletRequest request, HttpServletResponse response, Assertion assertion) {
    if (succesDo == null) {
      return;
    }

    if (assertion == null) {
      log.debug("assertion is null");
      return;
    }
    AttributePrincipal ap = assertion.getPrincipal();
    if (ap == null) {
      log.debug("ap is null");
      return;
    }

    // The principal's name is the user id passed to the handler.
    String userid = ap.getName();
    if (log.isDebugEnabled()) {
      log.debug("SuccessfulValidation: " + userid);
    }

    succesDo.successDo(userid, request);
  }
}
