/*
 * Carries out the confirm-receipt action for a TzContentPanel off the event thread. asynConfirm
 * disables the button and runs confirm in the background. On success it sets the "已确认收到" text; on
 * a DataAccessException it re-enables the button and shows a failure dialog. confirm calls sp on
 * the view's target flow and reloads the instance into the view. It then notifies OAManager and
 * sends a step message plus a text into the OA group chat, which chat panels listening for step
 * messages use to refresh their counts.
 */
package com.dortavo.oa.process.app.tz;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrOAStep;
import com.dortavo.jsxx.imc.msg.NrText;
import com.dortavo.jsxx.swing.chat.ui.ChatFrame;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.oa.im.OAUtils;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.im.entity.OAProcessInstFlow;
import com.dortavo.oa.im.service.OAService;
import com.dortavo.oa.swing.pub.OAManager;

import eb.client.ClientFactory;
import eb.dao.DataAccessException;

import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class TzContentPresenter extends AbstractPresenter<TzContentPanel> {

    public TzContentPresenter(TzContentPanel view) {
        super(view);
    }

    public void asynConfirm() {
        Asserts.warnIfNotEDT();
        // Disabling happens on the event thread before the background work starts, so a second
        // click cannot start a second sp call.
        view.getBtConfirm().setEnabled(false);
        BG.invoke(new Runnable() {
            @Override
            public void run() {
                try {
                    confirm();
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // The confirmed text is set only after confirm returned without an
                            // exception.
                            view.getBtConfirm().setText("已确认收到");
                        }
                    });
                } catch (DataAccessException ex) {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            view.getBtConfirm().setEnabled(true);
                            JOptionPane.showMessageDialog(view, "操作失败");
                        }
                    });
                    Log.L.log(Level.SEVERE, null, ex);

                }
            }
        });
    }

    protected void confirm() throws DataAccessException {
        final OAProcessInstFlow flow = view.getTargetFlow();
        String piid = flow.getPiid();
        OAService s = ClientFactory.createService(OAService.class);
        // Marks the target flow with true and an empty string. The following reload makes the
        // view's instance show that flow as done.
        s.sp(flow.getId(), true, "");
        OAProcessInst inst = s.getProcessInst(piid);
        view.setInst(inst);
        OAManager.fireAfterSp(inst);
        MsgParse parse = new MsgParse();
        // The step is built from the reloaded instance and this flow's id, so receivers can tell
        // which flow changed.
        final NrOAStep nos = OAUtils.genNrOAStep(inst, flow.getId());
        parse.add(nos);
        parse.add(new NrText("已确认收到。"));
        // The chat is activated and the message sent on the event thread, because confirm itself
        // runs in the background.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                IM_Qun pQun = IMManager.getInstance().getOAQun();
                ChatFrame.getInstance().activeChat(pQun, nos).appendAndSendMsg(parse);
            }
        });
    }
}
