/*
 * Creates a group with a name, a join mode and initial members. asynSubmit captures these from the
 * panel. In the background, submit builds the group and registers it with addQun. It then queues
 * the success notice and chat opening on the Swing event thread, before refreshing QunCache,
 * firing the added event and joining. Exceptions from any step are logged and passed to
 * showFailed.
 */
package com.dortavo.jsxx.swing.mgt.psr;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.bean.IM_Qun_Member;
import com.dortavo.jsxx.imc.service.IMCQunService;
import com.dortavo.jsxx.swing.chat.ui.ChatFrame;
import com.dortavo.jsxx.swing.mgt.ui.QunCreatePanel;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.cache.QunCache;
import com.dortavo.jsxx.swing.pub.util.NoticeUtils;

import java.util.List;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class QunCreatePresenter extends AbstractPresenter<QunCreatePanel> {

    public QunCreatePresenter(QunCreatePanel view) {
        super(view);
    }

    public void asynSubmit() {
        Asserts.warnIfNotEDT();
        final String qunName = view.getQunName();
        final short qunJrfs = view.getQunJrfs();
        final List<String> selectedUserids = view.getPaChoose().getSelectedUseridsInUpperCase();
        BG.invoke(new Runnable() {

            public void run() {
                try {
                    submit(qunName, qunJrfs, selectedUserids);
                } catch (Exception ex) {
                    showFailed();
                    Log.L.log(Level.SEVERE, null, ex);
                }
            }
        }, view.getBtSubmit());
    }

    private void submit(final String qunName, final short qunJrfs, final List<String> selectedUserids) throws Exception {// 在背景线程运行
        IMCQunService s = IMManager.getInstance().getAppProvider().createIMCQunService();
        final IM_Qun qun = new IM_Qun();
        qun.setLx(IM_Qun.LX_QUN);
        qun.setMc(qunName);
        qun.setJrfs(qunJrfs);
        IM_Qun_Member m;
        // Each selected id becomes one member entry; an empty selection adds none.
        for (String fid : selectedUserids) {
            m = new IM_Qun_Member();
            m.setUserid(fid);
            qun.addMember(m);
        }
        String qid = s.addQun(qun);
        qun.setQid(qid);
        // Unlike the discussion flow, the notice and chat are queued before the cache update and
        // join. A failure in those later steps therefore calls showFailed after success has been
        // shown.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                NoticeUtils.showInfo(view, "创建成功");
                view.setVisible(false);
                ChatFrame.getInstance().activeChat(qun);
            }
        });
        QunCache cache = QunCache.cache;
        cache.refresh();
        cache.onFireQunAdded(qid);

        IMManager.getInstance().join(qid);
    }
}
