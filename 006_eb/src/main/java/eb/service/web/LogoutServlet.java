/*
 * Logs out the user bound to the caller's session and redirects to the login page; GET and POST
 * behave the same. When the session has a user, the user is logged out through UserService. The
 * session is invalidated when that call fails or when no user is found. The target page comes from
 * the LOGIN_PAGE init parameter.
 */
package eb.service.web;

import eb.service.ServiceFactory;
import eb.session.SessionManager;
import eb.user.User;
import eb.user.UserService;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LogoutServlet extends HttpServlet{
    
    private static final long serialVersionUID = 1L;
    private static final Log log = LogFactory.getLog(LogoutServlet.class);
    /**
     * Static, so a value set by one instance's init applies to all instances.
     */
    protected static String LOGIN_PAGE = "/login/login.jsp";
    
    @Override
    public void init(ServletConfig config) throws ServletException {
        
        String value = config.getInitParameter("LOGIN_PAGE");
        if(value != null){
            LOGIN_PAGE = value;
        }
    }
    
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        
        // getSession(false) avoids creating a session; without one, the request goes straight to
        // the redirect.
        HttpSession session = request.getSession(false);
        if (session != null) {
            SessionManager.getInstance().setThreadSessionId(session.getId());
            User user = SessionManager.getInstance().getUser();
            if (user != null) {
                try {
                    UserService us = 
                        ServiceFactory.createService(UserService.class);
                    us.logout(user.getSid());
                } catch (Exception e) {
                    if (log.isDebugEnabled()) {
                        log.debug("正常退出失败", e);
                    }
                    log.info("正常退出失败,强制退出");
                    session.invalidate();
                }
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("退出获取不到用户信息, 强制会话过期");
                }
                session.invalidate();
            }
        }
        // The redirect is issued in every case, prefixed with the context path, e.g.
        // "/app/login/login.jsp".
        response.sendRedirect(request.getContextPath()+LOGIN_PAGE);
    }
    
    @Override
    protected void doPost(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        this.doGet(request, response);
    }
}
