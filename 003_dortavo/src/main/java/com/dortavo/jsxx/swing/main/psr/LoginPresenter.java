/*
 * Runs a two-stage login for a LoginPanel. The field values are read on the event thread. A
 * background task then checks the account, stores the remembered credentials, fires the app-wide
 * login event and applies the IM app id and domain from the cached system parameters. A second
 * background task logs into the IM service with the token from that check and registers listeners.
 * Finally, the event thread saves preferences, shows the main frame and hides the login view. The
 * view is updated through SwingUtilities.invokeLater, and a failure in either stage clears the
 * login status and shows an error.
 */
package com.dortavo.jsxx.swing.main.psr;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.swing.main.ui.LoginPanel;
import com.dortavo.jsxx.swing.main.ui.MainFrame;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.App;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.MessageManager;
import com.dortavo.jsxx.swing.pub.Preferences;
import com.dortavo.jsxx.swing.pub.SysMsgHandler;
import com.dortavo.jsxx.swing.pub.cache.QunCacheManager;
import com.dortavo.jsxx.swing.tray.TrayManager;
import com.dortavo.login.Login;

import eb.cache.client.SysparamCache;
import eb.client.ClientLoginUser;
import eb.client.LoginStore;
import eb.client.ParamProviderFactory;

import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class LoginPresenter extends AbstractPresenter<LoginPanel> {


    public LoginPresenter(LoginPanel view) {
        super(view);
    }
    
    /**
     * Points the presenter at another panel, which lets LoginFrame reuse a presenter supplied by
     * the app provider.
     */
    public void setLoginPanel(LoginPanel view) {
        this.view = view;
    }

    public void asynLogin() {
        Asserts.warnIfNotEDT();

        // The user id is upper-cased here, so both login stages and the saved preferences see it
        // in upper case.
        final String userid = view.getEdUserid().getText().toUpperCase();
        final String password = view.getEdPassword().getText();

        BG.invoke(new Runnable() {

            @Override
            public void run() {
                login(userid, password);
            }
        });
    }
    
    /**
     * Result 0 means success and 4 is passed to processMultiUser. Any other code becomes an
     * exception such as "登录失败：2". That text contains none of the user, account or password words,
     * so login reports it as a connection failure.
     */
    protected void loginApp(String userid, String password) throws Exception{
        int r = Login.login(userid, password);
        if (r == 4) {
            processMultiUser(userid, password);
        } else if (r != 0) {
            throw new Exception("登录失败：" + r);
        }
    }
    
    /**
     * By default, several matching users count as an error. The message contains "用户", so login
     * shows it as a wrong account or password.
     */
    protected void processMultiUser(String userid, String pwd) throws Exception{
        throw new Exception("匹配的用户有多个: " + userid);
    }

    /**
     * Reached on a background thread from asynLogin. The status and info updates are posted to the
     * event thread before the blocking check begins.
     */
    private void login(final String userid, final String password) {
        try {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    view.showInfo("正在认证..");
                    view.setLoginStatus(true);
                }
            });

          
            loginApp(userid, password);

            final LoginStore loginStore = LoginStore.getInstance();
            // When the box is not ticked, the user id is still remembered, but with a null
            // password.
            if (view.getCbRemeberPsw().isSelected()) {
                loginStore.remember(userid, password);
            } else {
                loginStore.remember(userid, null);
            }
            loginStore.save();

            // 登录成功
            App.getInstance().fireAppLoginSuccessful();
            
            // The app id comes from ImAppID when that is set. Otherwise it comes from prefix with
            // one trailing underscore removed, so "abc_" gives "abc". A missing or empty value
            // leaves the provider's current app id or domain unchanged.
            String appid = SysparamCache.cache.getValue("im", "app", "ImAppID");
            if(appid == null){
                appid = SysparamCache.cache.getValue("im", "app", "prefix");
                if(appid != null && appid.endsWith("_")){
                    appid = appid.substring(0, appid.length()-1);
                }
            }
            String domain = SysparamCache.cache.getValue("im", "app", "domain");
            if(appid != null && !appid.isEmpty()){
                ParamProviderFactory.getParamProvider().setImAppID(appid);
                Log.L.log(Level.INFO, "使用SysparamCache中的appid:{0}", appid);
            }
            if(domain != null && !domain.isEmpty()){
                ParamProviderFactory.getParamProvider().setImDomain(domain);
                Log.L.log(Level.INFO, "使用SysparamCache中的domain:{0}", domain);
            }

            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    view.showInfo("正在登录..");
                    TrayManager.getInstance();
                    // The token is read after loginApp has returned without error.
                    asynLoginIM(userid, ClientLoginUser.user.getToken(), password);
                }
            });

        } catch (final Exception ex) {
            String message = ex.getMessage();
            // The error is sorted by matching substrings. A message that mentions user, account or
            // password gets the error border on the user id field. Any other message, including a
            // null one, is shown as a server connection failure and the default border is
            // restored.
            final boolean uidOrPsw = (message != null)
                    && (message.contains("用户") || message.contains("账户") || message.contains("密码"));

            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    view.setLoginStatus(false);
                    if (uidOrPsw) {
                        view.showError("账号或密码错误");
                        view.getEdUserid().setBorder(LoginPanel.BORDER_ERR);
                    } else {
                        view.showError("连接服务器失败");
                        view.getEdUserid().setBorder(LoginPanel.BORDER_DEF);
                    }
                    view.setLoginStatus(false);
                }
            });

            Log.L.log(Level.SEVERE, null, ex);
        }
    }

    private void asynLoginIM(final String userid, final String token, final String password) {
        BG.invoke(new Runnable() {

            @Override
            public void run() {
                loginIm(userid, token, password);
            }
        });
    }

    /**
     * This is the second stage. The domain read here may have been replaced in login from the
     * cached system parameters.
     */
    private void loginIm(final String userid, final String token, final String password) {
        try {
            String domain = ParamProviderFactory.getParamProvider().getImDomain();
            IMManager.getInstance().login(domain, userid, token);
            // Java evaluates MessageManager.getInstance() before QunCacheManager.getInstance() on
            // the next line, which is the order the existing comment requires.
            IMManager.getInstance().addPushListener(new SysMsgHandler());
            
            // 在QunCacheManager实例化前需要先实例化MessageManager
            MessageManager.getInstance().addImMsgListener(QunCacheManager.getInstance());

            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    view.showInfo("正在初始主界面..");

                    if (view.getCbRemeberPsw().isSelected()) {
                        // When password remembering is on, the last-user preference stores
                        // "userid/password", for example "ABC/pw"; otherwise it stores only the
                        // id. The auto-login flag that Startup reads is saved just after.
                        Preferences.setLastUser(userid + "/" + password);
                    } else {
                        Preferences.setLastUser(userid);
                    }
                    Preferences.setSYS_AUTO_LOGIN(view.getCbAutoLogin().isSelected());
                    TrayManager.getInstance().showTrayIcon();

                    MainFrame mainFrame = App.getInstance().getMainFrame();

                    mainFrame.setVisible(true);
                    // 置顶
                    boolean isOnTop = Preferences.isPA_ON_TOP();
                    mainFrame.setAlwaysOnTop(isOnTop);
                    // In LoginFrame the panel's setVisible override turns this call into hiding
                    // the whole login window.
                    view.setVisible(false);
                    // 允许自动隐藏
                    mainFrame.initAutoHide();

                }
            });

        } catch (final Exception e) {
            // Any failure in the IM stage shows the same generic message, whatever the exception
            // says.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    view.showError("登录失败");
                    view.setLoginStatus(false);
                }
            });
            Log.L.log(Level.SEVERE, null, e);
        }
    }
    
}
