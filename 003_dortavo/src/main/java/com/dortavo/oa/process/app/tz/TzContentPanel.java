/*
 * Renders one chat message that may carry an OA step, and offers a confirm button for the step's
 * flows. The constructor runs in a fixed order: it lays out the components, loads the instance
 * named by the step's inst id, creates the presenter, styles and fills the text, decides the
 * button, and finally passes the content to the callback. When the form's "xyqr" is "是" and a flow
 * listed in the step id belongs to the login user, that flow becomes targetFlow. Clicking hands
 * off to TzContentPresenter, which reads targetFlow and writes the reloaded instance back through
 * setInst. Messages that carry step ids get a gray font and a fixed white background.
 */
package com.dortavo.oa.process.app.tz;

import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrOAStep;
import com.dortavo.jsxx.swing.chat.msg.ui.MsgContentPanel;
import com.dortavo.jsxx.swing.chat.ui.InputPanel;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.util.ImUtils;
import com.dortavo.oa.im.OAUtils;
import com.dortavo.oa.im.entity.FormVal;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.im.entity.OAProcessInstFlow;
import com.dortavo.oa.im.service.OAService;

import eb.client.ClientFactory;
import eb.dao.DataAccessException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JButton;

public class TzContentPanel extends MsgContentPanel {

    /**
     * getPreferredSize forces this width and never returns a height below MIN_HEIGHT.
     */
    protected static final int MAX_WIDTH = 450;
    protected static final int MIN_HEIGHT = 32;
    /**
     * Used for every message that carries step ids, whatever colour is requested.
     */
    protected static final Color SYS_MSG_COLOR = new Color(255, 255, 255);
    private final TzContentPresenter presenter;
    /**
     * Stays null when the message has no inst id or loading fails. In either case initOpt hides
     * the options.
     */
    protected OAProcessInst inst;
    /**
     * Set only by initOpt, to the login user's flow among the listed step ids. The presenter
     * confirms this flow.
     */
    private OAProcessInstFlow targetFlow;

    public TzContentPanel(ImMsg imMsg, ReadyForSendCallback rfsCallback) {
        super(imMsg, rfsCallback);
        Asserts.warnIfNotEDT();
        initComponents();
        initMargins();
        // This must run before initOpt, which reads inst. The presenter is built before initOpt
        // enables the button, so a click always finds it.
        initInst();
        presenter = new TzContentPresenter(this);
        initStyle();
        initTpContent();
        initOpt();
        // The callback receives the raw content only after the panel is fully built.
        if (rfsCallback != null) {
            rfsCallback.onFinish(imMsg.getContent());
        }
    }

    private void initInst() {
        MsgParse parse = new MsgParse();
        parse.setBody(imMsg.getContent());
        NrOAStep nos = OAUtils.findNrOAStep(parse);
        // Without an inst id, inst stays null and no service call is made.
        if (nos == null || nos.getInstId() == null) {
            return;
        }
        OAService s = ClientFactory.createService(OAService.class);
        try {
            inst = s.getProcessInst(nos.getInstId());
        } catch (DataAccessException ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }
    }

    private void initStyle() {
        Asserts.warnIfNotEDT();
        if (containsFlowId()) {
            tpContent.setForeground(Color.GRAY);
            tpContent.setFont(new Font("微软雅黑", Font.PLAIN, 12));
        }
    }

    private void initTpContent() {
        Asserts.warnIfNotEDT();
        MsgParse parse = new MsgParse();
        parse.setBody(imMsg.getContent());
        tpContent.insertText(ImUtils.parseText(parse));
    }

    private void initOpt() {
        Asserts.warnIfNotEDT();
        // The whole option area is hidden when there is no instance or the form's "xyqr" is not
        // "是".
        if (inst == null || !"是".equals(new FormVal(inst.getFormval()).getMap().get("xyqr"))) {
            paOpt.setVisible(false);
            return;
        }
        boolean optVisible = false;
        if (containsFlowId()) {
            // For example, step id "f1,f2" with the login user as spr of flow f2 makes f2 the
            // target. The loop stops at the first such flow in the instance's flow order.
            List<String> flowidList = getFlowIdList();
            String loginUserid = LoginUser.getLowerCaseUserid();
            for (OAProcessInstFlow it : inst.getFlowList()) {
                if (flowidList.contains(it.getId()) && loginUserid.equalsIgnoreCase(it.getSpr())) {
                    targetFlow = it;
                    if (targetFlow.getWcsj() == null) {
                        btConfirm.setEnabled(true);
                        optVisible = true;
                    } else {
                        // An already completed flow only changes the button text. optVisible stays
                        // false, so the area is still hidden.
                        btConfirm.setText("已确认收到");
                    }
                    break;
                }
            }
        }
        paOpt.setVisible(optVisible);
    }

    private boolean containsFlowId() {
        List<String> list = getFlowIdList();
        return list != null && !list.isEmpty();
    }

    /**
     * Returns null when there is no message or no step id. Otherwise it returns the comma-split
     * ids without trimming, so "f1, f2" yields " f2", which matches no flow id.
     */
    private List<String> getFlowIdList() {
        if (imMsg == null) {
            return null;
        }
        NrOAStep nos = OAUtils.findNrOAStep(imMsg.getContent());
        if (nos != null && nos.getStepId() != null) {
            return Arrays.asList(nos.getStepId().split(","));
        }
        return null;
    }

    @Override
    public void setBackground(Color bg) {
        Asserts.warnIfNotEDT();
        // This override also runs from initComponents, before the instance is loaded. It depends
        // only on the message's step ids.
        if (containsFlowId()) {
            super.setBackground(SYS_MSG_COLOR);
        } else {
            super.setBackground(bg);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        Asserts.warnIfNotEDT();
        // For example, a base size of 300x20 becomes 450x32, and 600x80 becomes 450x80.
        Dimension ps = super.getPreferredSize();
        if (ps != null) {
            ps.width = MAX_WIDTH;
            ps.height = Math.max(ps.height, MIN_HEIGHT);
        }
        return ps;
    }

    public OAProcessInstFlow getTargetFlow() {
        return targetFlow;
    }

    /**
     * Only replaces the instance. The button state set by initOpt is not recomputed.
     */
    public void setInst(OAProcessInst inst) {
        this.inst = inst;
    }

    public OAProcessInst getInst() {
        return inst;
    }

    public JButton getBtConfirm() {
        return btConfirm;
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Builds the layout: the text sits in the centre of paCenter, and paOpt at the bottom
        // holds btConfirm in the left-aligned paSp.
        paCenter = new javax.swing.JPanel();
        tpContent = new InputPanel();
        paOpt = new javax.swing.JPanel();
        paOptTop = new javax.swing.JPanel();
        paSp = new javax.swing.JPanel();
        btConfirm = new javax.swing.JButton();

        setBackground(new java.awt.Color(153, 204, 255));
        setLayout(new java.awt.BorderLayout());

        paCenter.setOpaque(false);
        paCenter.setLayout(new java.awt.BorderLayout());

        tpContent.setEditable(false);
        tpContent.setToolTipText("");
        tpContent.setMaximumSize(new java.awt.Dimension(200, 2147483647));
        tpContent.setOpaque(false);
        paCenter.add(tpContent, java.awt.BorderLayout.CENTER);

        paOpt.setOpaque(false);
        paOpt.setPreferredSize(new java.awt.Dimension(1, 32));
        paOpt.setLayout(new java.awt.BorderLayout());

        paOptTop.setPreferredSize(new java.awt.Dimension(1, 1));
        paOpt.add(paOptTop, java.awt.BorderLayout.PAGE_START);

        paSp.setOpaque(false);
        paSp.setPreferredSize(new java.awt.Dimension(1, 30));
        paSp.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 3));

        btConfirm.setFont(new java.awt.Font("微软雅黑", java.awt.Font.PLAIN, 12));
        btConfirm.setText("确认收到");
        btConfirm.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btConfirmActionPerformed(evt);
            }
        });
        paSp.add(btConfirm);

        paOpt.add(paSp, java.awt.BorderLayout.PAGE_END);

        paCenter.add(paOpt, java.awt.BorderLayout.PAGE_END);

        add(paCenter, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void btConfirmActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btConfirmActionPerformed
        // The presenter disables the button before the remote call, so repeated clicks do not send
        // a second confirmation.
        presenter.asynConfirm();
    }//GEN-LAST:event_btConfirmActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected javax.swing.JButton btConfirm;
    private javax.swing.JPanel paCenter;
    protected javax.swing.JPanel paOpt;
    protected javax.swing.JPanel paOptTop;
    protected javax.swing.JPanel paSp;
    protected com.dortavo.jsxx.swing.chat.ui.InputPanel tpContent;
    // End of variables declaration//GEN-END:variables
}
