/*
 * Sends a friend request for the id typed into the panel. asynAddFriend captures the id and the
 * remark, and BG runs addFriend. On success a notice is shown and the panel hidden on the Swing
 * event thread; on failure the error is logged and showFailed is called.
 */
package com.dortavo.jsxx.swing.mgt.psr;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.service.IMCService;
import com.dortavo.jsxx.swing.mgt.ui.FriendAddPanel;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.util.NoticeUtils;

import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class FriendAddPresenter extends AbstractPresenter<FriendAddPanel> {

    public FriendAddPresenter(FriendAddPanel view) {
        super(view);
    }

    public void asynAddFriend() {
        Asserts.warnIfNotEDT();
        // Whitespace is trimmed and the id upper-cased, so " ab12 " is sent as "AB12"; the remark
        // is only trimmed.
        final String fid = view.getEdFid().getText().trim().toUpperCase();
        final String bz = view.getEdBz().getText().trim();
        BG.invoke(new Runnable() {

            public void run() {
                addFriend(fid, bz);
            }
        }, view.getBtSubmit());
    }

    private void addFriend(final String fid, final String bz) {// 在背景线程运行

        IMCService s = IMManager.getInstance().getAppProvider().createIMCService();
        // Exceptions are caught here rather than in the Runnable, and setVisible(false) is never
        // reached, so the panel stays open on failure.
        try {
            s.applyMakeFriend(fid, bz);
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    NoticeUtils.showInfo(view, "申请发送成功，等待好友同意。");
                    view.setVisible(false);
                }
            });
        } catch (Exception ex) {
            showFailed();
            Log.L.log(Level.SEVERE, null, ex);
        }
    }
}
