/*
 * Runs the user's agree or refuse answer to a request off the event thread, then hides the panel
 * and records locally that the message was answered. Subclasses supply answerBack, which talks to
 * the server. On failure an error is shown instead; a failure whose message contains 邀请已处理 still
 * records an answer, so the request is not offered again.
 */
package com.dortavo.jsxx.swing.app.psr;

import com.dortavo.jsxx.swing.app.ui.AnswerPanel;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.local.OpDao;

import java.util.logging.Level;

import javax.swing.SwingUtilities;

public abstract class AnswerPresenter<T extends AnswerPanel> extends AbstractPresenter<T> {
    public AnswerPresenter(T view) {
        super(view);
    }

    public void asynAgree() {
        Asserts.warnIfNotEDT();
        BG.invoke(new Runnable() {
            @Override
            public void run() {
                agree();
            }
        }, view.getBtAgree());
    }

    /**
     * The local record is saved only after answerBack succeeds, and the panel is hidden on the
     * event thread afterwards.
     */
    private void agree() {
        try {
            answerBack(true, null);
            trySaveOp("已同意");
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    view.setVisible(false);
                }
            });
        } catch (Exception ex) {
            String msg = ex.getMessage();
            if (msg != null && msg.contains("邀请已处理")) {
                showFailed("操作失败，邀请之前已经回应。");
                trySaveOp("已回应。");
            } else {
                showFailed();
            }
            Log.L.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Stores bz under pushresp_ plus the message id, the key DefaultPMPFactory checks; messages
     * without an id are skipped.
     */
    private void trySaveOp(String bz) {
        String id = view.getMessage().getId();
        if (id != null) {
            OpDao.getInstance().trySave("pushresp_" + id, bz);
        }
    }

    public void asynRefuse() {
        Asserts.warnIfNotEDT();
        // The cause is read here on the event thread, before the background task starts, and the
        // worker uses only the captured value.
        final String bz = view.getCause();
        BG.invoke(new Runnable() {
            @Override
            public void run() {
                refuse(bz);
            }
        }, view.getBtRefuse());
    }

    private void refuse(String bz) {
        try {
            answerBack(false, bz);
            // The note is the refuse text plus the cause when one was given.
            trySaveOp("已拒绝" + (bz != null ? "：" + bz : ""));
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    view.setVisible(false);
                }
            });
        } catch (Exception ex) {
            String msg = ex.getMessage();
            if (msg != null && msg.contains("邀请已处理")) {
                showFailed("操作失败，邀请之前已经回应。");
                trySaveOp("已回应");
            } else {
                showFailed();
            }
            Log.L.log(Level.SEVERE, null, ex);
        }
    }

    protected abstract void answerBack(boolean agree, String bz) throws Exception;
}
