/*
 * Answers a friend introduction: sends the decision with the message's sqid through
 * agreeIntroduceMakeFriend, then refreshes the friend cache and fires a friend-added event for the
 * message's friend id, whether the user agreed or refused.
 */
package com.dortavo.jsxx.swing.app.psr;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.service.IMCService;
import com.dortavo.jsxx.swing.app.ui.IntroduceAnswerPanel;
import com.dortavo.jsxx.swing.pub.cache.FriendCache;

public class IntroduceAnswerPresenter extends AnswerPresenter<IntroduceAnswerPanel> {

    public IntroduceAnswerPresenter(IntroduceAnswerPanel view) {
        super(view);
    }

    @Override protected void answerBack(boolean agree, String bz) throws Exception {
        IMCService s = IMManager.getInstance().getAppProvider().createIMCService();
        String sqid = view.getMessage().getSqid();
        s.agreeIntroduceMakeFriend(sqid, agree, bz);
        FriendCache.cache.refresh();
        String fid = view.getMessage().getFriendid();
        FriendCache.cache.onFireFriendAdded(fid);
    }
}
