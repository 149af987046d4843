/*
 * Creates a discussion group from a name and a set of chosen users. asynSubmit reads both from the
 * panel and hands them to BG. submit then registers the group on the server, updates the
 * discussion cache and joins the group. Only after that does it post the success notice and open
 * the chat on the Swing event thread. Any exception from these steps is logged and passed to
 * showFailed.
 */
package com.dortavo.jsxx.swing.mgt.psr;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.bean.IM_Qun_Member;
import com.dortavo.jsxx.imc.service.IMCQunService;
import com.dortavo.jsxx.swing.chat.ui.ChatFrame;
import com.dortavo.jsxx.swing.mgt.ui.DiscussCreatePanel;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.cache.DiscCache;
import com.dortavo.jsxx.swing.pub.util.NoticeUtils;

import java.util.List;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class DiscussCreatePresenter extends AbstractPresenter<DiscussCreatePanel> {

    public DiscussCreatePresenter(DiscussCreatePanel view) {
        super(view);
    }

    public void asynSubmit() {
        Asserts.warnIfNotEDT();
        // The values are read here, before the hand-off, so the background code never touches
        // Swing components.
        final String name = view.getEdName().getText();
        final List<String> fids = view.getPaChoose().getSelectedUseridsInUpperCase();
        BG.invoke(new Runnable() {

            public void run() {
                try {
                    submit(name, fids);
                } catch (Exception ex) {
                    showFailed();
                    Log.L.log(Level.SEVERE, null, ex);
                }
            }
        }, view.getBtSubmit());
    }

    private void submit(final String name, final List<String> fids) throws Exception {// 在背景线程运行

        IMCQunService service = IMManager.getInstance().getAppProvider().createIMCQunService();
        final IM_Qun qun = new IM_Qun();
        qun.setLx(IM_Qun.LX_DISC);
        IM_Qun_Member m;
        // Each selected id becomes one member entry; an empty selection adds none.
        for (String fid : fids) {
            m = new IM_Qun_Member();
            m.setUserid(fid);
            qun.addMember(m);
        }
        qun.setMc(name);
        String qid = service.addQun(qun);
        // The id from addQun is stored on the same object before the EDT task captures it, so
        // activeChat receives a group with its id set.
        qun.setQid(qid);

        DiscCache cache = DiscCache.cache;
        // The cache is refreshed before the added event for qid is fired. An exception here or in
        // join still reaches asynSubmit's catch, even though addQun has already succeeded.
        cache.refresh();
        cache.onFireQunAdded(qid);

        IMManager.getInstance().join(qid);
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                NoticeUtils.showInfo(view, "创建成功。");
                view.setVisible(false);
                ChatFrame.getInstance().activeChat(qun);
            }
        });
    }
}
