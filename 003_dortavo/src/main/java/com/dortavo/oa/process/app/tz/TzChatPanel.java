/*
 * Shows the chat of a process instance and, when the confirm view is on, adds receipt marks to it.
 * The confirm view is on only when the login user is the instance's cjr and the form value "xyqr"
 * is "是", as tested by shouldDisplayConfirm. In that case member labels get a "[收到]" or "[－－]"
 * prefix, the title gets a confirmed/total count, and the cjr member is moved to the top of the
 * list. A listener added in the constructor reloads the inherited pInst when a matching group
 * message arrives. It then rebuilds the members and the title on the event thread, so every
 * override reads the new flow data.
 */
package com.dortavo.oa.process.app.tz;

import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.imc.bean.IM_Qun_Member;
import com.dortavo.jsxx.imc.msg.NrOAStep;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.ImMsgAdapter;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.MessageManager;
import com.dortavo.jsxx.swing.qun.ui.QunMemberItem;
import com.dortavo.oa.im.OAUtils;
import com.dortavo.oa.im.entity.FormVal;
import com.dortavo.oa.im.entity.OAProcessInstFlow;
import com.dortavo.oa.im.service.OAService;
import com.dortavo.oa.swing.process.PChatPanel;

import eb.client.ClientFactory;
import eb.dao.DataAccessException;

import java.util.List;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class TzChatPanel extends PChatPanel {

    public TzChatPanel(String piid) {
        super(piid);
        Asserts.warnIfNotEDT();
        MessageManager.getInstance().addImMsgListener(new ImMsgAdapter() {
            @Override
            public void qunMsgReceived(QunMsg qMsg) {
                // The gate comes first, so users outside the confirm view never reload the
                // instance.
                if (!shouldDisplayConfirm()) {
                    return;
                }
                // Only messages for this panel's own group count, compared ignoring case.
                if (!qun.getQid().equalsIgnoreCase(qMsg.getQunId())) {
                    return;
                }
                // Messages without an OA step, or with a step that has no step id, cannot change a
                // flow's completion, so they are skipped.
                NrOAStep nos = OAUtils.findNrOAStep(qMsg.getContent());
                if (nos == null || nos.getStepId() == null) {
                    return;
                }
                try {
                    // The whole instance is fetched again so each flow's wcsj is current. It is
                    // assigned before the refresh is posted, so the refresh reads the new data.
                    pInst = ClientFactory.createService(OAService.class).getProcessInst(pInst.getId());
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            refreshMember();
                            refreshChatTitle();
                        }
                    });
                } catch (DataAccessException ex) {
                    // On failure the old pInst stays and no refresh is posted.
                    Log.L.log(Level.SEVERE, null, ex);
                }
            }
        });
    }

    @Override
    protected QunMemberItem createMemberItem(IM_Qun_Member m) {
        Asserts.warnIfNotEDT();
        QunMemberItem item = new QunMemberItem(qun, m, markCjr) {
            @Override
            public String createLabText() {
                // The first flow whose spr matches this member's userid (ignoring case) decides
                // the prefix. For example, member "a" with a flow whose spr is "A" and whose wcsj
                // is set shows "[收到]" plus the name. A member with no matching flow shows the bare
                // name.
                if (shouldDisplayConfirm()) {
                    for (OAProcessInstFlow flow : pInst.getFlowList()) {
                        String userid = getUserid();
                        if (userid != null && userid.equalsIgnoreCase(flow.getSpr())) {
                            if (flow.getWcsj() != null) {
                                return "[收到]" + getUserName();
                            } else {
                                return "[－－]" + getUserName();
                            }
                        }
                    }
                    return getUserName();
                } else {
                    return super.createLabText();
                }
            }
        };
        item.init();
        initMemberItem(item);
        return item;
    }

    @Override
    protected String getChatTitle() {
        Asserts.warnIfNotEDT();
        // With three flows, two of which have wcsj set, the title becomes the base title followed
        // by "  (2/3已确认)".
        if (shouldDisplayConfirm()) {
            String original = super.getChatTitle();
            if (pInst != null) {
                List<OAProcessInstFlow> list = pInst.getFlowList();
                int total = list.size();
                int confirmed = 0;
                for (OAProcessInstFlow flow : list) {
                    if (flow.getWcsj() != null) {
                        confirmed++;
                    }
                }
                return original + "  (" + confirmed + "/" + total + "已确认)";
            } else {
                return super.getChatTitle();
            }
        } else {
            return super.getChatTitle();
        }
    }

    @Override
    protected List<IM_Qun_Member> getValidMemberList() {
        List<IM_Qun_Member> list = super.getValidMemberList();
        if (!shouldDisplayConfirm()) {
            return list;
        }
        // With no instance or no cjr, the inherited order is kept.
        if (pInst == null || pInst.getCjr() == null) {
            return list;
        }
        String cjr = pInst.getCjr();
        IM_Qun_Member cjrItem = null;
        for (IM_Qun_Member it : list) {
            if (cjr.equalsIgnoreCase(it.getUserid())) {
                cjrItem = it;
                break;
            }
        }
        // Removing the member and inserting it at index 0 keeps the order of the others. For
        // example, [b, a, c] with cjr "A" becomes [a, b, c]. The list returned by the superclass
        // is changed in place.
        if (cjrItem != null) {
            list.remove(cjrItem);
            list.add(0, cjrItem);
        }
        return list;
    }

    private boolean shouldDisplayConfirm() {
        return LoginUser.getUserid().equalsIgnoreCase(pInst.getCjr())
                && "是".equals(new FormVal(pInst.getFormval()).getMap().get("xyqr"));
    }
}
