/*
 * Callback that the validation filter invokes with the principal name and the current request.
 */
package eb.sso.cas;

import javax.servlet.http.HttpServletRequest;

public interface TicketValidationSuccessDo {

  void successDo(String userid, HttpServletRequest req);
}
