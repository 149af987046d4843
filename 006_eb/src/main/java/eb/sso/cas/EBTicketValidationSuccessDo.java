/*
 * Logs the application in for a user already validated by CAS. It requires an existing HTTP
 * session, resets the session user, calls the login service's ssoLogin with the id, and copies the
 * returned user object and profile list into the session. Any failure, including a status other
 * than logged-in, is logged and rethrown as a RuntimeException carrying the same message, so it
 * propagates out of the filter's onSuccessfulValidation.
 */
package eb.sso.cas;

import eb.service.ServiceFactory;
import eb.session.SessionManager;
import eb.session.SessionUtils;
import eb.user.LoginService;
import eb.user.LoginUser;
import eb.user.model.TUserProfile;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EBTicketValidationSuccessDo implements TicketValidationSuccessDo {

  private static final Log log = LogFactory.getLog(EBTicketValidationSuccessDo.class);

  public void successDo(String userid, HttpServletRequest req) {

    // getSession(false) never creates a session; without one nothing is stored and the login is
    // skipped silently.
    HttpSession session = req.getSession(false);
    if (session == null) {
      if (log.isDebugEnabled()) {
        log.debug("EBTicketValidationSuccessDo: session is null");
      }
      return;
    }

    // Runs before the login attempt, so it takes effect even when the login below fails.
    SessionUtils.initSessionUser(req, 0, null);

    try {
      LoginService ls = ServiceFactory.createService(LoginService.class);
      LoginUser lu = ls.ssoLogin(userid);

      if (lu == null) {
        throw new Exception("登录失败，返回空");
      }

      // Each status other than STATUS_LOGINED has its own message; an unrecognised status puts its
      // numeric value into the message.
      if (lu.getStatus() != LoginUser.STATUS_LOGINED) {
        if (lu.getStatus() == LoginUser.STATUS_MAXUSERLIMITED) {
          throw new Exception("登录失败，已达到最大用户数, 请与管理员");
        } else if (lu.getStatus() == LoginUser.STATUS_FOURCELOGOUT) {
          throw new Exception("已登录");
        } else if (lu.getStatus() == LoginUser.STATUS_REPEATLOGIN) {
          throw new Exception("你已登录,不允许重复登录");
        } else {
          throw new Exception("登录失败，未知登录状态:" + lu.getStatus());
        }
      }

      Object userObject = lu.getUserObject();
      if (userObject != null) {
        SessionManager.getInstance().setValueToSession("userObject", userObject);
      }

      List<TUserProfile> vProfile = lu.getvUserProfile();
      // An empty profile list is not stored, the same as null.
      if (vProfile != null && !vProfile.isEmpty()) {
        SessionManager.getInstance().setValueToSession("userProfile", vProfile);
      }
    } catch (Exception e) {
      log.error("单点登录失败", e);
      throw new RuntimeException(e.getMessage(), e);
    }
  }
}
