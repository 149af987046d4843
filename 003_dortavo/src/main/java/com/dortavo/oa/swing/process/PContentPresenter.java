/*
 * Carries out the approval chosen in PContentPanel. asynSp reads the form on the EDT, disables the
 * controls and runs sp on a background thread through BG.invoke. sp calls OAService for the chosen
 * outcome, reloads the instance, builds the matching chat message, stores the new instance and
 * flow on the view, then opens the OA group chat on the EDT and sends that message. The controls
 * are re-enabled only when the approval did not succeed.
 */
package com.dortavo.oa.swing.process;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrOAStep;
import com.dortavo.jsxx.swing.chat.msg.psr.MsgContentPresenter;
import com.dortavo.jsxx.swing.chat.ui.ChatFrame;
import com.dortavo.jsxx.swing.chat.ui.ChatPanel;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.cache.FriendCache;
import com.dortavo.oa.im.OAUtils;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.im.entity.OAProcessInstFlow;
import com.dortavo.oa.im.service.OAService;
import com.dortavo.oa.swing.pub.OAManager;
import com.dortavo.oa.swing.pub.util.OAUtils2;

import eb.client.ClientFactory;
import eb.dao.DataAccessException;

import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class PContentPresenter extends MsgContentPresenter<PContentPanel> {

    public PContentPresenter(PContentPanel view) {
        super(view);
    }

    /**
     * Form values are captured before leaving the EDT so the background task never touches the
     * widgets.
     */
    public void asynSp() {
        Asserts.warnIfNotEDT();
        final String cbShVal = (String) view.getCbSh().getSelectedItem();
        // the chosen approver's id is kept in the field's name, its text holds the display label
        final String sprId = view.getEdSpr().getName();
        final String spbz = view.getEdSpbz().getText();
        view.setOptsEnable(false);
        BG.invoke(new Runnable() {
            @Override
            public void run() {
                boolean succ = false;
                try {
                    sp(cbShVal, sprId, spbz);
                    succ = true;
                } catch (DataAccessException ex) {
                    // Only DataAccessException is caught here, other exceptions still reach the
                    // finally block.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            JOptionPane.showMessageDialog(view, "操作失败");
                        }
                    });
                    Log.L.log(Level.SEVERE, null, ex);
                } finally {
                    // On success the controls stay disabled since the step is done; any failure
                    // leaves succ false and re-enables them.
                    final boolean enable = !succ;
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                view.setOptsEnable(enable);
                            }
                        });
                }
            }
        });

    }

    /**
     * Needs view.getFlow() to be non-null, which holds because the submit button is only enabled
     * while a waiting flow exists.
     */
    protected void sp(String ty, String sprId, String spbz) throws DataAccessException {
        OAProcessInstFlow currentFlow = view.getFlow();
        String currentFlowid = currentFlow.getId();
        String piid = currentFlow.getPiid();
        OAService oaService = ClientFactory.createService(OAService.class);
        OAProcessInst inst;
        MsgParse parse;
        if (PContentPanel.SH_TY_ZD.equals(ty)) { //转给别人处理
            // Hand-over: completes the current flow and opens a new one for sprId; the message is
            // keyed by the new flow's id and shows the approver's name from FriendCache.
            OAProcessInstFlow nextFlow = oaService.spThenNext(currentFlowid, spbz, sprId, 1);
            inst = oaService.getProcessInst(piid);
            String sprName = FriendCache.cache.getFriend(sprId).getXm();
            parse = OAUtils.genMsgForHandOver(inst, nextFlow.getId(), sprName, spbz, OAUtils2.createUserNameGetter());
        } else { //本人处理
            // Any outcome other than SH_TY_WC, i.e. SH_JVJ, is sent as a rejection.
            boolean agree = PContentPanel.SH_TY_WC.equals(ty);
            oaService.sp(currentFlow.getId(), agree, spbz);
            inst = oaService.getProcessInst(piid);
            if (agree) {
                parse = OAUtils.genMsgForPassed(inst, currentFlow.getId(), spbz, OAUtils2.createUserNameGetter());
            } else {
                parse = OAUtils.genMsgForUnpassed(inst, currentFlow.getId(), spbz, OAUtils2.createUserNameGetter());
            }
        }
        OAManager.fireAfterSp(inst);
        view.setInst(inst);
        // Reloads the flow so the view holds the server's updated state instead of the pending
        // one.
        view.setFlow(oaService.getOAProcessInstFlow(currentFlow.getId()));
        final MsgParse finalParse = parse;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The message is shown and sent in the OA group chat, activated at the step the
                // message refers to.
                IM_Qun pQun = IMManager.getInstance().getOAQun();
                NrOAStep nos = OAUtils.findNrOAStep(finalParse);
                ChatPanel chatPanel = ChatFrame.getInstance().activeChat(pQun, nos);
                chatPanel.appendAndSendMsg(finalParse);
            }
        });
    }
}
