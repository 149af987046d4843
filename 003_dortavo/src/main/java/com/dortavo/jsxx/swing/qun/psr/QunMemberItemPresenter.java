/*
 * Removes a member from a group or discussion for a QunMemberItem. asynKick hands the work to
 * BG.invoke. kick reads the group and the member id from the view and calls the group service's
 * kick. It then shows a success notice and refreshes whichever cache holds that kind of group.
 * Finally it fires a member-changed event for the group's id. Any exception from these steps leads
 * to showFailed and a log entry.
 */
package com.dortavo.jsxx.swing.qun.psr;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.cache.DiscCache;
import com.dortavo.jsxx.swing.pub.cache.QunCache;
import com.dortavo.jsxx.swing.pub.util.NoticeUtils;
import com.dortavo.jsxx.swing.qun.ui.QunMemberItem;

import java.util.logging.Level;

public class QunMemberItemPresenter extends AbstractPresenter<QunMemberItem> {

    public QunMemberItemPresenter(QunMemberItem view) {
        super(view);

    }

    public void asynKick() {
        BG.invoke(new Runnable() {

            @Override
            public void run() {
                try {
                    kick();
                } catch (Exception ex) {
                    showFailed();
                    Log.L.log(Level.SEVERE, null, ex);
                }
            }
        });
    }

    private void kick() throws Exception {
        IM_Qun qun = view.getQun();
        String qid =qun.getQid();
        String uid = view.getUserid().toUpperCase();
        IMManager.getInstance().getAppProvider().createIMCQunService().kick(qid,uid);
        NoticeUtils.showInfo(view, "操作成功。");
        // Groups of type LX_DISC are refreshed in DiscCache; every other type is refreshed in
        // QunCache.
        if(qun.getLx() == IM_Qun.LX_DISC){
            DiscCache.cache.refresh();
            // The event fires after refresh so listeners that read the cache, such as
            // DiscussItem's handler, see the refreshed group.
            DiscCache.cache.onFireMemberChanged(qid);
        }else{
            QunCache.cache.refresh();
            QunCache.cache.onFireMemberChanged(qid);
        }
        
    }
}
