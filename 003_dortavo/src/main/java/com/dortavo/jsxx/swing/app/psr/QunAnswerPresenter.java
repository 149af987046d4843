/*
 * Answers a request to join a qun: answerBack sends the agree flag and bz text for the message's
 * sqid through IMCQunService, then refreshes QunCache and fires a member change for the message's
 * qid.
 */
package com.dortavo.jsxx.swing.app.psr;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.service.IMCQunService;
import com.dortavo.jsxx.swing.app.ui.QunAnswerPanel;
import com.dortavo.jsxx.swing.pub.cache.QunCache;

public class QunAnswerPresenter extends AnswerPresenter<QunAnswerPanel> {

    public QunAnswerPresenter(QunAnswerPanel view) {
        super(view);
    }

    @Override
    protected void answerBack(final boolean agree, final String bz) throws Exception {
        IMCQunService s = IMManager.getInstance().getAppProvider().createIMCQunService();
        String sqid = view.getMessage().getSqid();
        s.agreeApplyJoinQun(sqid, agree, bz);
        QunCache.cache.refresh();
        String qid = view.getMessage().getQid();
        QunCache.cache.onFireMemberChanged(qid);
    }
}
