/*
 * Sends a request to join a group by its id. asynJoin captures the id and the remark, and join
 * calls applyJoinQun in the background, reporting the result on the Swing event thread.
 */
package com.dortavo.jsxx.swing.mgt.psr;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.service.IMCQunService;
import com.dortavo.jsxx.swing.mgt.ui.QunJoinPanel;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.util.NoticeUtils;

import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class QunJoinPresenter extends AbstractPresenter<QunJoinPanel> {

    public QunJoinPresenter(QunJoinPanel view) {
        super(view);
    }

    public void asynJoin() {
        Asserts.warnIfNotEDT();
        // Both fields are trimmed, but unlike the friend id, the group id keeps its case.
        final String qid = view.getEdQid().getText().trim();
        final String bz = view.getEdBz().getText().trim();
        BG.invoke(new Runnable() {

            public void run() {
                join(qid, bz);
            }
        }, view.getBtSubmit());
    }

    private void join(final String qid, final String bz) {// 在背景线程运行

        IMCQunService s = IMManager.getInstance().getAppProvider().createIMCQunService();
        try {
            s.applyJoinQun(qid, bz);
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    NoticeUtils.showInfo(view, "申请发送成功，等待管理员同意。");
                    view.setVisible(false);
                }
            });
        } catch (Exception ex) {
            // A message containing the group-not-found text is shown inline in the panel's error
            // label, and the panel stays open. Any other exception, including one with a null
            // message, goes to showFailed. Both cases are logged.
            String msg = ex.getMessage();
            if (msg != null && msg.contains("群不存在")) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        view.getLabFidErr().setText("操作失败，群不存在");
                    }
                });
            } else {
                showFailed();
            }
            Log.L.log(Level.SEVERE, null, ex);
        }
    }
}
