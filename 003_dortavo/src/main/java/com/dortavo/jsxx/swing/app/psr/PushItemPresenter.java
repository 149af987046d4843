/*
 * Marks the push message shown by the view as read on the server, from a background task.
 */
package com.dortavo.jsxx.swing.app.psr;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.swing.app.ui.PushItemPanel;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;

import java.util.logging.Level;

import org.jivesoftware.smack.SmackException;

public class PushItemPresenter extends AbstractPresenter<PushItemPanel> {

    public PushItemPresenter(PushItemPanel view) {
        super(view);
    }

    public void asynNotifyReaded() {
        BG.invoke(new Runnable() {
            @Override public void run() {
                try {
                    notifyReaded();
                } catch (SmackException.NotConnectedException ex) {
                    Log.L.log(Level.SEVERE, null, ex);
                }
            }
        });
    }

    private void notifyReaded() throws SmackException.NotConnectedException {
        // Uses the id of the push message held by the view.
        IMManager.getInstance().setPushReaded(view.getPushMsg().getId());
    }
}
