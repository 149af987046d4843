/*
 * Renames a discussion or group. asynModifyQunName captures the new name, and in the background
 * modifyQunName writes it to the server. The success notice is posted to the Swing event thread.
 * Then the cache for the group's type is refreshed and a modified event is fired for its id.
 */
package com.dortavo.jsxx.swing.mgt.psr;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.service.IMCQunService;
import com.dortavo.jsxx.swing.mgt.ui.ModifyQunNamePanel;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.cache.AbstractQunCache;
import com.dortavo.jsxx.swing.pub.cache.DiscCache;
import com.dortavo.jsxx.swing.pub.cache.QunCache;
import com.dortavo.jsxx.swing.pub.util.NoticeUtils;

import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class ModifyQunNamePresenter extends AbstractPresenter<ModifyQunNamePanel> {

    public ModifyQunNamePresenter(ModifyQunNamePanel view) {
        super(view);
    }

    public void asynModifyQunName() {
        Asserts.warnIfNotEDT();
        final String newName = view.getEdName().getText();
        BG.invoke(new Runnable() {

            public void run() {
                try {
                    modifyQunName(newName);
                    // The notice is queued before the cache refresh. If refresh or onFireModified
                    // throws, showFailed runs after success has already been posted.
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            NoticeUtils.showInfo(view, "修改成功。");
                            view.setVisible(false);
                        }
                    });

                    IM_Qun qun = view.getQun();
                    // Any type other than LX_DISC goes to QunCache.
                    AbstractQunCache cache = qun.getLx() == IM_Qun.LX_DISC ? DiscCache.cache : QunCache.cache;
                    cache.refresh();
                    cache.onFireModified(qun.getQid());
                } catch (Exception ex) {
                    showFailed();
                    Log.L.log(Level.SEVERE, null, ex);
                }
            }
        }, view.getBtSubmit());
    }

    private void modifyQunName(String newName) throws Exception {// 在背景线程运行
        IM_Qun qun = view.getQun();
        // The name is set on the view's own IM_Qun before the server call, so that object keeps
        // the new name even when modifyQun throws.
        qun.setMc(newName);
        IMCQunService s = IMManager.getInstance().getAppProvider().createIMCQunService();
        s.modifyQun(qun);
    }
}
