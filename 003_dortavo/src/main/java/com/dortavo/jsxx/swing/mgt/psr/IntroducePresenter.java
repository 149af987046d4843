/*
 * Introduces one existing friend to a set of chosen users. asynSubmit captures the remark and the
 * chosen ids, then submit sends one introduction per user in the background and reports the
 * outcome on the Swing event thread. asynDisableAlreadyFriends runs separately in the background.
 * It fetches the friend list of the person being introduced and disables those entries in the
 * chooser.
 */
package com.dortavo.jsxx.swing.mgt.psr;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.imc.bean.IM_Group;
import com.dortavo.jsxx.imc.service.IMCService;
import com.dortavo.jsxx.swing.mgt.ui.IntroducePanel;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.util.NoticeUtils;

import java.util.List;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class IntroducePresenter extends AbstractPresenter<IntroducePanel> {

    public IntroducePresenter(IntroducePanel view) {
        super(view);
    }

    public void asynSubmit() {
        Asserts.warnIfNotEDT();
        final String bz = view.getEdBz().getText();
        final List<String> toList = view.getPaChoose().getSelectedUseridsInUpperCase();
        BG.invoke(new Runnable() {

            public void run() {
                submit(bz, toList);
            }
        }, view.getBtSubmit());
    }

    private void submit(final String bz, final List<String> toList) {// 在背景线程运行

        // The person being introduced is read from the view on the background thread; their id is
        // the fromUid of every request.
        final IM_Friend fromFriend = view.getFromFriend();
        final String fromUid = fromFriend.getFriendid();
        IMCService s = IMManager.getInstance().getAppProvider().createIMCService();
        try {
            // Requests go out one at a time. If one throws, those before it are already sent, the
            // rest are skipped and the catch reports failure. An empty list sends nothing and
            // still shows the success notice.
            for (String toUid : toList) {
                s.introduceMakeFriend(toUid, fromUid, bz);
            }
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    NoticeUtils.showInfo(view, "介绍请求已发出，等待确认。");
                    view.setVisible(false);
                }
            });
        } catch (Exception ex) {
            showFailed();
            Log.L.log(Level.SEVERE, null, ex);
        }
    }

    public void asynDisableAlreadyFriends() {
        BG.invoke(new Runnable() {

            public void run() {
                disableAlreadyFriends();
            }
        });
    }

    //禁用已经是好友的选择项
    private void disableAlreadyFriends() {
        String upperCaseUserid = view.getFromFriend().getFriendid().toUpperCase();
        IMCService s = IMManager.getInstance().getAppProvider().createIMCService();
        try {
            List<IM_Group> list = s.listFriend(upperCaseUserid);
            for (IM_Group g : list) {
                for (final IM_Friend f : g.getFriends()) {
                    // Each friend gets its own EDT task capturing f, because Swing components
                    // should only be changed on the event thread. Ids are upper-cased for the
                    // lookup but lower-cased before disableChooseItem; a null id is passed on as
                    // null.
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            String friendid = f.getFriendid();
                            if (friendid != null) {
                                friendid = friendid.toLowerCase();
                            }
                            view.disableChooseItem(friendid);
                        }
                    });
                }
            }
        } catch (Exception ex) {
            // If the friend list cannot be loaded, the whole panel is hidden.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    view.setVisible(false);
                }
            });
            Log.L.log(Level.SEVERE, null, ex);
        }
    }
}
