/*
 * Answers a qun invitation through the qun service, using the sqid and qun id carried by the
 * message.
 */
package com.dortavo.jsxx.swing.app.psr;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.service.IMCQunService;
import com.dortavo.jsxx.swing.app.ui.IMQunInvitePanel;
import com.dortavo.jsxx.swing.chat.ui.ChatFrame;
import com.dortavo.jsxx.swing.pub.cache.QunCache;

import javax.swing.SwingUtilities;

public class IMQunInvitePresenter extends AnswerPresenter<IMQunInvitePanel> {

    public IMQunInvitePresenter(IMQunInvitePanel view) {
        super(view);
    }

    @Override protected void answerBack(boolean agree, String bz) throws Exception {
        IMCQunService s = IMManager.getInstance().getAppProvider().createIMCQunService();
        String sqid = view.getMessage().getSqid();
        String qid = view.getMessage().getQid();
        s.agreeInviteJoinQun(sqid, agree, bz);
        // Only on agree is the qun cache refreshed and the added event fired; the chat window then
        // opens the qun on the event thread if the refreshed cache holds it.
        if (agree) {
            QunCache.cache.refresh();
            QunCache.cache.onFireQunAdded(qid);
            final IM_Qun qun = QunCache.cache.get(qid);
            // A qun still missing from the cache after the refresh is skipped without opening a
            // chat.
            if (qun != null) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override public void run() {
                        ChatFrame.getInstance().activeChat(qun);
                    }
                });
            }
        }
    }
}
