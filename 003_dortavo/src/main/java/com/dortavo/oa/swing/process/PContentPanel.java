/*
 * Shows an OA approval-step chat message and, when the logged-in user still has to act on that
 * step, an approval form with a remark, an outcome and an optional next approver. The constructor
 * builds the widgets, creates the presenter, fills the outcome combo, renders the message text,
 * then loads the process instance and the user's pending flow from OAService before sizing the
 * form. When the message names step flows (hasFlowid), the text turns gray and the background is
 * forced to white. The submit button validates the form on the EDT and hands off to
 * PContentPresenter.asynSp, which reads the chosen approver id from edSpr's name.
 */
package com.dortavo.oa.swing.process;

import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrOAStep;
import com.dortavo.jsxx.swing.chat.msg.ui.MsgContentPanel;
import com.dortavo.jsxx.swing.chat.ui.ChatFrame;
import com.dortavo.jsxx.swing.chat.ui.InputPanel;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.ChoosedItem;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.TargetChooser;
import com.dortavo.jsxx.swing.pub.custom.StyledDialog;
import com.dortavo.jsxx.swing.pub.util.ImUtils;
import com.dortavo.oa.im.OAUtils;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.im.entity.OAProcessInstFlow;
import com.dortavo.oa.im.service.OAService;

import eb.cache.CacheException;
import eb.client.ClientFactory;
import eb.dao.DataAccessException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class PContentPanel extends MsgContentPanel {

    /**
     * Width that getPreferredSize always forces, whatever the content needs.
     */
    protected static final int MAX_WIDTH = 450;
    /**
     * Lower bound on the preferred height.
     */
    protected static final int MIN_HEIGHT = 32;
    /**
     * The three outcomes offered in cbSh; PContentPresenter.sp compares the selected string
     * against these to pick the service call, so the texts must match exactly.
     */
    public static final String SH_TY_WC = "通过并完成";
    public static final String SH_TY_ZD = "通过并转到：";
    public static final String SH_JVJ = "不通过";
    /**
     * Red outline shown by the show*Error methods; defaultEdBorder restores the normal look.
     */
    protected static final Border ERROR_BORDER = BorderFactory.createLineBorder(Color.red);
    /**
     * White background that setBackground forces once hasFlowid is true.
     */
    protected static final Color SYS_MSG_COLOR = new Color(0xFF, 0xFF, 0xFF);
    protected final Border defaultEdBorder;
    protected final PContentPresenter presenter;
    protected OAProcessInst inst;
    /**
     * True when the message's step carries flow ids; set by initDatas and read by setBackground
     * and the constructor's styling.
     */
    protected boolean hasFlowid = false;
    /**
     * First valid flow of inst whose id is listed in the message, whose approver is the logged-in
     * user and which has no completion time; null means nothing to approve, so the form stays
     * disabled and collapsed.
     */
    OAProcessInstFlow wattingMeFlow;
    /**
     * Created lazily on the first click of btSpr and reused afterwards.
     */
    protected TargetChooser chooser;

    /**
     * Order matters: widgets must exist before their default border is captured, and initDatas
     * must run before refreshPaOpt, which sizes the form from inst and wattingMeFlow.
     */
    public PContentPanel(ImMsg imMsg, ReadyForSendCallback rfsCallback) {
        super(imMsg, rfsCallback);
        Asserts.warnIfNotEDT();
        initComponents();
        defaultEdBorder = edSpr.getBorder();
        initMargins();
        presenter = createPresenter();
        initPaSp();
        initTpContent();

        // Calls the remote service synchronously on the constructing thread.
        initDatas(imMsg);
        if (hasFlowid) {
            tpContent.setForeground(Color.GRAY);
            tpContent.setFont(new Font("微软雅黑", Font.PLAIN, 12));
        }
        refreshPaOpt();
        // The callback receives the raw message content once the panel is built.
        if (rfsCallback != null) {
            rfsCallback.onFinish(imMsg.getContent());
        }
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initializers.
     */
    protected PContentPresenter createPresenter() {
        return new PContentPresenter(this);
    }

    private void initPaSp() throws CacheException {
        Asserts.warnIfNotEDT();
        // Listener is added after the items so filling the combo does not trigger it.
        cbSh.addItem(SH_TY_WC);
        cbSh.addItem(SH_TY_ZD);
        cbSh.addItem(SH_JVJ);
        cbSh.addActionListener(new ActionListener() {
            @Override
                    public void actionPerformed(ActionEvent e) {
                        // Only the hand-over outcome needs a next approver, so the field and its
                        // choose button are shown just for SH_TY_ZD.
                        final boolean showCbShr = SH_TY_ZD.equals(cbSh.getSelectedItem());
                        edSpr.setVisible(showCbShr);
                        btSpr.setVisible(showCbShr);
                    }
        });
        // setSelectedItem fires the action listener even when the item is already selected, so the
        // approver controls start hidden.
        cbSh.setSelectedItem(SH_TY_WC);
    }

    private void initTpContent() {
        Asserts.warnIfNotEDT();
        MsgParse parse = new MsgParse();
        parse.setBody(imMsg.getContent());
        tpContent.insertText(ImUtils.parseText(parse));
    }

    /**
     * Leaves inst null when the message has no instance id or the service call fails, which makes
     * refreshPaOpt hide the whole option area.
     */
    private void initDatas(ImMsg imMsg) {
        MsgParse parse = new MsgParse();
        parse.setBody(imMsg.getContent());
        NrOAStep nos = OAUtils.findNrOAStep(parse);
        if (nos.getInstId() == null) {
            return;
        }
        OAService service = ClientFactory.createService(OAService.class);
        try {
            inst = service.getProcessInst(nos.getInstId());
            hasFlowid = nos.getStepId() != null;
            if (hasFlowid) {
                // Step ids arrive comma separated, e.g. "f1,f2" gives ["f1","f2"], matched against
                // each flow id by exact string equality.
                List<String> flowidList = Arrays.asList(nos.getStepId().split(","));
                for (OAProcessInstFlow it : OAUtils.getValidSpList(inst)) {
                    if (flowidList.contains(it.getId())
                            && LoginUser.getLowerCaseUserid().equalsIgnoreCase(it.getSpr())
                            && it.getWcsj() == null) {
                        wattingMeFlow = it;
                        break;
                    }
                }
            }
        } catch (DataAccessException ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * With an instance loaded, the form keeps its panel visible but gets a height of 59 only while
     * a flow awaits this user, otherwise 0, which collapses it; with no instance the panel is
     * hidden outright.
     */
    protected void refreshPaOpt() {
        Asserts.warnIfNotEDT();
        if (inst != null) {
            int prefHeight = 0;
            final boolean watting = wattingMeFlow != null;

            if (watting) {
                prefHeight += 59;
            }

            setOptsEnable(watting);
            paOpt.setPreferredSize(new Dimension(1, prefHeight));
            labSprMsg.setVisible(false);
            paOpt.validate();
            paOpt.repaint();
        } else {
            paOpt.setVisible(false);
        }
    }

    /**
     * Also used by the presenter to block further clicks while an approval runs.
     */
    public void setOptsEnable(boolean enable) {
        Asserts.warnIfNotEDT();
        labSpyj.setForeground(enable ? Color.BLACK : Color.GRAY);
        edSpbz.setEnabled(enable);
        cbSh.setEnabled(enable);
        edSpr.setEnabled(enable);
        btSpr.setEnabled(enable);
        btSp.setEnabled(enable);
    }

    /**
     * Ignores the requested colour for step messages so they always render white.
     */
    @Override
    public void setBackground(Color bg) {
        Asserts.warnIfNotEDT();
        if (hasFlowid) {
            super.setBackground(SYS_MSG_COLOR);
        } else {
            super.setBackground(bg);
        }
    }

    /**
     * Example: super returns 300x20, result is 450x32; 300x80 becomes 450x80.
     */
    @Override
    public Dimension getPreferredSize() {
        Asserts.warnIfNotEDT();
        Dimension ps = super.getPreferredSize();
        if (ps != null) {
            ps.width = MAX_WIDTH;
            ps.height = Math.max(ps.height, MIN_HEIGHT);
        }
        return ps;
    }

    public OAProcessInstFlow getFlow() {
        return wattingMeFlow;
    }

    /**
     * Set by the presenter after an approval with the reloaded flow.
     */
    public void setFlow(OAProcessInstFlow flow) {
        wattingMeFlow = flow;
    }

    public InputPanel getTpContent() {
        return tpContent;
    }

    public JButton getBtSp() {
        return btSp;
    }

    public JComboBox getCbSh() {
        return cbSh;
    }

    public JTextField getEdSpr() {
        return edSpr;
    }

    public JTextField getEdSpbz() {
        return edSpbz;
    }

    public OAProcessInst getInst() {
        return inst;
    }

    public void setInst(OAProcessInst inst) {
        this.inst = inst;
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        paCenter = new javax.swing.JPanel();
        tpContent = new com.dortavo.jsxx.swing.chat.ui.InputPanel();
        paOpt = new javax.swing.JPanel();
        paOptTop = new javax.swing.JPanel();
        paSp = new javax.swing.JPanel();
        paSpyj = new javax.swing.JPanel();
        labSpyj = new javax.swing.JLabel();
        edSpbz = new javax.swing.JTextField();
        labSpbzMsg = new javax.swing.JLabel();
        cbSh = new javax.swing.JComboBox<String>();
        edSpr = new javax.swing.JTextField();
        labSprMsg = new javax.swing.JLabel();
        btSpr = new javax.swing.JButton();
        btSp = new javax.swing.JButton();

        setBackground(new java.awt.Color(153, 204, 255));
        // Width capped at MAX_WIDTH; the large height effectively leaves height unbounded.
        setMaximumSize(new java.awt.Dimension(450, 9999999));
        setLayout(new java.awt.BorderLayout());

        paCenter.setOpaque(false);
        paCenter.setLayout(new java.awt.BorderLayout());

        tpContent.setEditable(false);
        tpContent.setToolTipText("");
        tpContent.setMaximumSize(new java.awt.Dimension(200, 2147483647));
        tpContent.setOpaque(false);
        paCenter.add(tpContent, java.awt.BorderLayout.CENTER);

        paOpt.setOpaque(false);
        paOpt.setPreferredSize(new java.awt.Dimension(1, 60));
        paOpt.setLayout(new java.awt.BorderLayout());

        paOptTop.setPreferredSize(new java.awt.Dimension(1, 1));
        paOpt.add(paOptTop, java.awt.BorderLayout.PAGE_START);

        paSp.setOpaque(false);
        paSp.setPreferredSize(new java.awt.Dimension(1, 60));
        paSp.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 2, 3));

        paSpyj.setOpaque(false);
        paSpyj.setPreferredSize(new java.awt.Dimension(400, 20));
        paSpyj.setLayout(new java.awt.BorderLayout());

        labSpyj.setFont(new java.awt.Font("微软雅黑", java.awt.Font.PLAIN, 12)); // NOI18N
        labSpyj.setText("审批备注：");
        paSpyj.add(labSpyj, java.awt.BorderLayout.LINE_START);

        edSpbz.setFont(new java.awt.Font("微软雅黑", java.awt.Font.PLAIN, 12)); // NOI18N
        edSpbz.setPreferredSize(new java.awt.Dimension(200, 23));
        paSpyj.add(edSpbz, java.awt.BorderLayout.CENTER);

        labSpbzMsg.setForeground(new java.awt.Color(255, 0, 0));
        paSpyj.add(labSpbzMsg, java.awt.BorderLayout.LINE_END);

        paSp.add(paSpyj);

        cbSh.setFont(new java.awt.Font("微软雅黑", java.awt.Font.PLAIN, 12)); // NOI18N
        paSp.add(cbSh);

        // Read-only because the approver is set only through the chooser, which also stores the id
        // in the field's name.
        edSpr.setEditable(false);
        edSpr.setFont(new java.awt.Font("微软雅黑", java.awt.Font.PLAIN, 12)); // NOI18N
        edSpr.setPreferredSize(new java.awt.Dimension(100, 21));
        paSp.add(edSpr);

        labSprMsg.setForeground(new java.awt.Color(255, 0, 0));
        paSp.add(labSprMsg);
        labSprMsg.getAccessibleContext().setAccessibleName("labSprMsg");

        btSpr.setFont(new java.awt.Font("微软雅黑", java.awt.Font.PLAIN, 12)); // NOI18N
        btSpr.setText("选择");
        btSpr.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btSprActionPerformed(evt);
            }
        });
        paSp.add(btSpr);

        btSp.setFont(new java.awt.Font("微软雅黑", java.awt.Font.PLAIN, 12)); // NOI18N
        btSp.setText("确定");
        btSp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btSpActionPerformed(evt);
            }
        });
        paSp.add(btSp);

        paOpt.add(paSp, java.awt.BorderLayout.PAGE_END);

        paCenter.add(paOpt, java.awt.BorderLayout.PAGE_END);

        add(paCenter, java.awt.BorderLayout.CENTER);
    }

    private void btSpActionPerformed(java.awt.event.ActionEvent evt) {
        // Submission proceeds only when every check passes.
        if (validateSp()) {
            presenter.asynSp();
        }
    }

    /**
     * Clears old errors first, then runs both checks without stopping early so both messages can
     * show at once; a hand-over with no approver chosen fails, and so does a remark of 26 or more
     * characters.
     */
    private boolean validateSp() {
        Asserts.warnIfNotEDT();
        final String cbShVal = (String) cbSh.getSelectedItem();
        boolean pass = true;
        clearSprError();
        clearSpBzError();
        if (SH_TY_ZD.equalsIgnoreCase(cbShVal) && edSpr.getText().isEmpty()) {
            showSprError("请选择");
            pass = false;
        }

        if (edSpbz.getText().length() > 25) {
            showSpbzError("太长");
            pass = false;
        }
        return pass;
    }

    private void showSprError(final String errMsg) {
        Asserts.warnIfNotEDT();
        edSpr.setBorder(ERROR_BORDER);
        labSprMsg.setText(errMsg);
        labSprMsg.setVisible(true);

    }

    private void clearSprError() {
        Asserts.warnIfNotEDT();
        edSpr.setBorder(defaultEdBorder);
        labSprMsg.setText("");
        labSprMsg.setVisible(false);
    }

    /**
     * Only the text changes here; the label stays visible and is simply empty when there is no
     * error.
     */
    private void showSpbzError(String errMsg) {
        Asserts.warnIfNotEDT();
        edSpbz.setBorder(ERROR_BORDER);
        labSpbzMsg.setText(errMsg);
    }

    private void clearSpBzError() {
        Asserts.warnIfNotEDT();
        // The remark field gets edSpr's captured default border, not one captured from itself.
        edSpbz.setBorder(defaultEdBorder);
        labSpbzMsg.setText("");
    }

    /**
     * Lazily builds a single-choice friend chooser that excludes the user, then toggles its dialog
     * on each click.
     */
    private void btSprActionPerformed(java.awt.event.ActionEvent evt) {
        if (chooser == null) {
            chooser = new TargetChooser();
            chooser.setOwner(ChatFrame.getInstance());
            chooser.setMultiple(false);
            chooser.setInculdeSelf(false);
            chooser.init(TargetChooser.Type.friend);
            chooser.addChooseListener(new TargetChooser.ChooseAdapter() {
                @Override
                public void onChanged() {
                    List<ChoosedItem> items = chooser.getSelectedItems();
                    if (items.isEmpty()) {
                        edSpr.setText("");
                        edSpr.setName("");
                    } else {
                        ChoosedItem it0 = items.get(0);
                        edSpr.setText(it0.getLable());
                        // The chosen id is kept in the field's name because the presenter reads
                        // the approver id from there, not from the text; in lower case, as the
                        // OA flows store approvers (TargetCard.getSprList).
                        edSpr.setName(it0.getId().toLowerCase());
                    }
                    // Picking an approver satisfies the hand-over check, so any pending error is
                    // cleared.
                    clearSprError();
                }
            });
        }
        StyledDialog dialog = chooser.getDialog();
        if (dialog.isVisible()) {
            dialog.setVisible(false);
        } else {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = dialog.getSize();
            Point btLocation = btSpr.getLocationOnScreen();
            // Dialog goes right of the button, or flips to its left if it would overflow; e.g.
            // screen width 1920, button at x=1800 width 60, dialog 300: 1860+300>1920 so
            // x=1800-300=1500.
            int x = btLocation.x + btSpr.getWidth();
            if (x + dialogSize.width > screenSize.width) {
                x = btLocation.x - dialogSize.width;
            }
            // Vertically centred on the button, then both coordinates are clamped so the dialog
            // stays fully on screen.
            int y = btLocation.y + (btSpr.getHeight() - dialogSize.height) / 2;
            x = Math.min(screenSize.width - dialogSize.width, x);
            y = Math.min(screenSize.height - dialogSize.height, y);
            x = Math.max(0, x);
            y = Math.max(0, y);
            dialog.setLocation(x, y);
            dialog.setVisible(true);
        }
    }

    /**
     * Widgets created in initComponents; the protected ones are exposed to subclasses and, through
     * getters, to the presenter.
     */
    protected javax.swing.JButton btSp;
    protected javax.swing.JButton btSpr;
    protected javax.swing.JComboBox cbSh;
    protected javax.swing.JTextField edSpbz;
    protected javax.swing.JTextField edSpr;
    protected javax.swing.JLabel labSpbzMsg;
    protected javax.swing.JLabel labSprMsg;
    protected javax.swing.JLabel labSpyj;
    private javax.swing.JPanel paCenter;
    protected javax.swing.JPanel paOpt;
    protected javax.swing.JPanel paOptTop;
    protected javax.swing.JPanel paSp;
    protected javax.swing.JPanel paSpyj;
    protected com.dortavo.jsxx.swing.chat.ui.InputPanel tpContent;
}
