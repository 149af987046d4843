/*
 * Changes the logged-in user's password. asynSubmit reads the old and new passwords from the panel
 * and BG runs submit. The result of changePassword is then reported on the Swing event thread.
 */
package com.dortavo.jsxx.swing.mgt.psr;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.swing.mgt.ui.ModifyPswPanel;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.util.NoticeUtils;

import eb.user.UserService;

import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class ModifyPswPresenter extends AbstractPresenter<ModifyPswPanel> {

    public ModifyPswPresenter(ModifyPswPanel view) {
        super(view);
    }

    public void asynSubmit() {
        Asserts.warnIfNotEDT();
        final String oPsw = view.getPdOPsw().getText();
        final String nPsw = view.getPdNPsw().getText();
        BG.invoke(new Runnable() {

            public void run() {
                submit(oPsw, nPsw);
            }
        }, view.getBtSubmit());
    }

    private void submit(final String oPsw, final String nPsw) {// 在背景线程运行
        UserService s = IMManager.getInstance().getAppProvider().createUserService();
        try {
            int n = s.changePassword(LoginUser.getUserid(), oPsw, nPsw);
            // A positive count means success. Zero or below, for example n = 0, is reported as a
            // wrong original password and the panel stays open.
            final boolean succ = n > 0;
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    if (succ) {
                        NoticeUtils.showInfo(view, "修改成功！");
                        view.setVisible(false);
                    } else {
                        showFailed("修改失败，原始密码不正确。");
                    }
                }
            });
        } catch (Exception ex) {
            // An exception takes this separate path: showFailed is called without the
            // wrong-password message, and the error is logged.
            showFailed();
            Log.L.log(Level.SEVERE, null, ex);
        }
    }
}
