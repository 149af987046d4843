/*
 * Builds a multi-step Swing editor for one process form: one card per form step, or a single card
 * when the form has no steps, followed by a card for choosing approvers and recipients. init fills
 * the cards from an existing instance when one is given, presets the target card for the mode, and
 * shows the first card. Each card change recomputes the preferred height, the button states and
 * the title, and reports them to registered Listener objects. The showInFrame helpers use those
 * callbacks to retitle, resize and dispose a StyledFrame, while submit hands off to the presenter
 * according to the create, update or view mode.
 */
package com.dortavo.oa.swing.process;

import com.dortavo.jsxx.swing.pub.AbstractView;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Colors;
import com.dortavo.jsxx.swing.pub.ImageIcons;
import com.dortavo.jsxx.swing.pub.custom.StyledFrame;
import com.dortavo.jsxx.swing.pub.util.SwingUtils;
import com.dortavo.oa.im.OAUtils;
import com.dortavo.oa.im.entity.Field;
import com.dortavo.oa.im.entity.Form;
import com.dortavo.oa.im.entity.FormStep;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.im.entity.OAProcessInstFlow;
import com.dortavo.oa.swing.process.field.FieldPanel;
import com.dortavo.oa.swing.pub.OAManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class PEditPanel extends AbstractView<PEditPresenter> {

    /**
     * Shared red line border that subclasses can apply to mark a field with an error.
     */
    protected static final Border ERROR_BORDER = BorderFactory.createLineBorder(Color.red);
    /**
     * Mode codes held in type: create and update each pick a different submit path in
     * btSubmitActionPerformed, and view disables submit and stops Next before the target card.
     */
    protected static final short TYPE_CREATE = 1;
    protected static final short TYPE_UPDATE = 2;
    protected static final short TYPE_VIEW = 3;
    /**
     * Passed only to the TargetCard constructor, which builds the approver and recipient chooser.
     */
    private final JFrame parentFrame;
    protected final OAProcess process;
    /**
     * Instance being edited or viewed; showInFrame(OAProcess) passes null for a new one, and
     * initFormCards fills the fields only when it is non-null.
     */
    protected OAProcessInst inst;
    protected short type = TYPE_CREATE;
    /**
     * Last card in paCenter; created in init, so getSprIdList and getCyrIdList need init to have
     * run first.
     */
    protected TargetCard targetCard;
    /**
     * Listener registry, guarded by its own monitor in the add, remove and fire methods.
     */
    private final List<Listener> lstrList = new ArrayList<Listener>();

    /**
     * Only builds the fixed layout; the cards are added later by init, so paCenter stays empty
     * until then.
     */
    public PEditPanel(JFrame parentFrame, OAProcess process, OAProcessInst inst, short type) {
        Asserts.warnIfNotEDT();
        this.process = process;
        this.parentFrame = parentFrame;
        this.inst = inst;
        this.type = type;
        initComponents();
        setBackground(Colors.FUN_FRAME_BG);
    }

    /**
     * The order matters: form cards go into paCenter before the target card, so the target card is
     * always the last component, which refreshOptEnable and the Next button rely on.
     */
    @Override
    public void init() {
        Asserts.warnIfNotEDT();
        super.init();
        initFormCards();
        initTargetCard();
        first();
    }

    private void initFormCards() {
        Asserts.warnIfNotEDT();
        // The form is parsed again from the process on each call to getFrom.
        Form form = getFrom();
        if (form.getStepList().isEmpty()) {
            List<Field> list = form.getFieldList();
            int cols = form.getCols();
            // With no steps, a single card holds every field and has an empty title, so reTitle
            // adds no subtitle for it.
            paCenter.add(new FormCard(list, cols, ""), "formCard");
        } else {
            for (FormStep step : form.getStepList()) {
                final String title = step.getTitle();
                int cols = step.getCols();
                List<Field> list = step.getFieldList();
                // Each step card is registered under its step title, and its place in the card
                // order comes from the step list order.
                paCenter.add(new FormCard(list, cols, title), title);
            }
        }
        if (inst != null) {
            List<FormCard> list = listFormCard();
            for (FormCard it : list) {
                // Every form card gets the same instance, so each card fills only the fields it
                // holds.
                it.fillFields(inst);
            }
        }
    }

    private void initTargetCard() {
        Asserts.warnIfNotEDT();
        targetCard = new TargetCard(parentFrame);
        // The view mode matches neither branch, so the target card keeps its default selection.
        if (type == TYPE_CREATE) {
            clearTargetSeletion();
        } else if (type == TYPE_UPDATE) {
            initTargetSelection();
        }
        paCenter.add(targetCard, "targetCard");
    }

    /**
     * Resets the chooser for a new instance: clears approvers, sets the recipient type to 2, then
     * clears recipients.
     */
    protected void clearTargetSeletion() {
        targetCard.clearSprSelection();
        targetCard.setCyrType((short) 2);
        targetCard.clearCyrSelection();
    }

    /**
     * Rebuilds the chooser from an existing instance: approvers come from the valid flows, and
     * recipients from the instance's related-user list.
     */
    protected void initTargetSelection() {
        final List<String> spridList = new ArrayList<String>();
        for (OAProcessInstFlow it : OAUtils.getValidSpList(inst)) {
            spridList.add(it.getSpr());
        }
        for (String sprid : spridList) {
            targetCard.selectSpr(sprid);
        }
        targetCard.setCyrType((short) 2);
        final List<String> xgridList = OAUtils.getXgrList(inst);
        for (String userid : xgridList) {
            // A user already selected as an approver is not also selected as a recipient.
            if (!spridList.contains(userid)) {
                targetCard.selectCyr(userid);
            }
        }
    }

    /**
     * Each navigation helper moves the CardLayout and then calls refreshAfterCardChanged so size,
     * buttons and title follow the visible card.
     */
    private void first() {
        CardLayout layout = (CardLayout) paCenter.getLayout();
        layout.first(paCenter);
        refreshAfterCardChanged();
    }

    private void next() {
        CardLayout layout = (CardLayout) paCenter.getLayout();
        layout.next(paCenter);
        refreshAfterCardChanged();
    }

    private void previous() {
        CardLayout layout = (CardLayout) paCenter.getLayout();
        layout.previous(paCenter);
        refreshAfterCardChanged();
    }

    private void refreshAfterCardChanged() {
        rePreferredSize();
        refreshOptEnable();
        reTitle();
    }

    /**
     * Only form cards resize the panel; when the target card shows, the last form card's size is
     * kept.
     */
    private void rePreferredSize() {
        Asserts.warnIfNotEDT();
        JPanel currentCard = getCurrentCard();
        if (currentCard instanceof FormCard) {
            int max = Toolkit.getDefaultToolkit().getScreenSize().height - 100;
            int optHeight = paOpt.getPreferredSize().height;
            int cardHeidht = currentCard.getPreferredSize().height;
            int width = getPreferredSize().width;
            // The height is the card plus the button bar, capped at the screen height minus 100;
            // for example, on a 1080 pixel screen with a 40 pixel bar and a 1200 pixel card,
            // min(980, 1240) gives 980. The width is kept from the current preferred width, which
            // starts at 700.
            int height = Math.min(max, optHeight + cardHeidht);
            Dimension pref = new Dimension(width, height);
            setPreferredSize(pref);
            firePreferredSize(pref);
        }
    }

    /**
     * Relies on paCenter holding at least two cards, one or more form cards and then the target
     * card, which init guarantees.
     */
    protected void refreshOptEnable() {
        Asserts.warnIfNotEDT();
        boolean firstVisible = paCenter.getComponent(0).isVisible();
        btPre.setEnabled(!firstVisible);
        int cardCount = paCenter.getComponentCount();
        boolean lastVisible = paCenter.getComponent(cardCount - 1).isVisible();
        if (type != TYPE_VIEW) {
            btNext.setEnabled(!lastVisible);
        } else {
            // In view mode the last form card sits at count minus 2; for example, with two steps
            // the cards are 0, 1 and the target at 2, so Next is disabled on card 1 and the target
            // card is never reached.
            boolean lastFormVisible = paCenter.getComponent(cardCount - 2).isVisible();
            //只能看
            btNext.setEnabled(!lastVisible && !lastFormVisible);
        }
        // Submit is enabled only in the create and update modes, and only once the target card is
        // showing.
        btSubmit.setEnabled((type!=TYPE_VIEW)&&lastVisible);
    }

    /**
     * The title is the form title, plus " - " and a subtitle when one is present: the step title
     * for a form card, or a fixed label for the target card.
     */
    private void reTitle() {
        Asserts.warnIfNotEDT();
        String title = getFrom().getTitle();
        String subTitle = "";
        JPanel card = getCurrentCard();
        if (card instanceof FormCard) {
            subTitle = ((FormCard) card).getTitle();
        } else if (card instanceof TargetCard) {
            subTitle = "选择审批人/传阅人";
        }
        if(subTitle!=null&&!subTitle.isEmpty())
            title += " - " + subTitle;
        fireTitle(title);
    }

    /**
     * CardLayout shows one child at a time, so the first visible JPanel is the current card; it
     * returns null only if none is visible.
     */
    private JPanel getCurrentCard() {
        Asserts.warnIfNotEDT();
        Component[] comps = paCenter.getComponents();
        for (Component c : comps) {
            if (c instanceof JPanel && c.isVisible()) {
                return (JPanel) c;
            }
        }
        return null;
    }

    private List<FormCard> listFormCard() {
        List<FormCard> list = new ArrayList<FormCard>();
        Component[] cs = paCenter.getComponents();
        for (Component c : cs) {
            if (c instanceof FormCard) {
                list.add((FormCard) c);
            }
        }
        return list;
    }

    /**
     * Hiding the panel, as the Cancel button does, notifies the listeners to close; in showInFrame
     * that disposes the frame.
     */
    @Override
    public void setVisible(boolean aFlag) {
        Asserts.warnIfNotEDT();
        super.setVisible(aFlag);
        if (!aFlag) {
            fireClose();
        }
    }

    @Override
    protected PEditPresenter createPresenter() {
        return new PEditPresenter(this);
    }

    public void addListener(Listener l) {
        synchronized (lstrList) {
            lstrList.add(l);
        }
    }

    public void removeListener(Listener l) {
        synchronized (lstrList) {
            lstrList.remove(l);
        }
    }

    /**
     * Each fire method holds the registry lock while it calls the listeners.
     */
    protected void fireClose() {
        synchronized (lstrList) {
            for (Listener l : lstrList) {
                l.onClose();
            }
        }
    }

    protected void fireTitle(String title) {
        Asserts.warnIfNotEDT();
        // The title is also stored as the component name, which showInFrame reads back for the
        // frame's first title.
        setName(title);
        synchronized (lstrList) {
            for (Listener l : lstrList) {
                l.onTitle(title);
            }
        }
    }

    protected void firePreferredSize(Dimension pref) {
        synchronized (lstrList) {
            for (Listener l : lstrList) {
                l.onPreferredSize(pref);
            }
        }
    }

    /**
     * Searches the form cards in card order and returns the first match, or null when no card has
     * that code.
     */
    protected FieldPanel findFieldPanel(String code) {
        Asserts.warnIfNotEDT();
        for (Component c : paCenter.getComponents()) {
            if (c instanceof FormCard) {
                FormCard fc = (FormCard) c;
                FieldPanel find = fc.findFieldPanel(code);
                if (find != null) {
                    return find;
                }
            }
        }
        return null;
    }

    protected List<FieldPanel> listFieldPanels() {
        Asserts.warnIfNotEDT();
        final List<FieldPanel> list = new ArrayList<FieldPanel>();
        for (Component c : paCenter.getComponents()) {
            if (c instanceof FormCard) {
                final FormCard fc = (FormCard) c;
                list.addAll(fc.listFieldPanel());
            }
        }
        return list;
    }

    /**
     * Merges the raw values from all form cards; if a Field key occurs on more than one card,
     * HashMap.putAll keeps the later card's value.
     */
    public Map<Field, String> getParamMap() {
        Asserts.warnIfNotEDT();
        final Map<Field, String> map = new HashMap<Field, String>();
        for (Component c : paCenter.getComponents()) {
            if (c instanceof FormCard) {
                final FormCard fc = (FormCard) c;
                map.putAll(fc.getParamMap());
            }
        }
        return map;
    }

    /**
     * Same merge as getParamMap, but over each card's displayed values.
     */
    public Map<Field, Object> getDisplayedParamMap() {
        Asserts.warnIfNotEDT();
        final Map<Field, Object> map = new HashMap<Field, Object>();
        for (Component c : paCenter.getComponents()) {
            if (c instanceof FormCard) {
                final FormCard fc = (FormCard) c;
                map.putAll(fc.getDisplayedParamMap());
            }
        }
        return map;
    }

    public JButton getBtSubmit() {
        return btSubmit;
    }

    public OAProcess getProcess() {
        return process;
    }

    public OAProcessInst getInst() {
        return inst;
    }

    private Form getFrom() {
        return OAUtils.parseForm(process.getForm());
    }

    /**
     * Opens an existing instance in update mode. The listener keeps the frame in step with the
     * panel: close disposes it, title changes retitle it, and size changes resize it by the styled
     * insets and center it again.
     */
    public static StyledFrame showInFrame(OAProcess process, OAProcessInst inst) {
        Asserts.warnIfNotEDT();
        final StyledFrame frame = new StyledFrame();
        final PEditPanel paProcess = OAManager.getPApp(process).createEditPanel(frame, inst, TYPE_UPDATE);
        paProcess.addListener(new Listener() {

            @Override
            public void onClose() {
                Asserts.warnIfNotEDT();
                frame.dispose();
            }

            @Override
            public void onTitle(String title) {
                Asserts.warnIfNotEDT();
                frame.setTitle(title);
            }

            @Override
            public void onPreferredSize(Dimension pref) {
                Asserts.warnIfNotEDT();
                Insets inset = frame.getStyledInsets();
                int w = pref.width + inset.left + inset.right;
                int h = pref.height + inset.top + inset.bottom;
                frame.setSize(new Dimension(w, h));
                SwingUtils.centerOnScreen(frame);
            }
        });
        frame.getPaLeft().setBackground(Colors.MAIN_FOOT_BG);
        frame.getPaBottom().setBackground(Colors.MAIN_FOOT_BG);
        frame.getPaRight().setBackground(Colors.MAIN_FOOT_BG);
        Container paContent = frame.getContentPane();
        paContent.setBackground(Colors.MAIN_CONTENT_BG);
        paContent.add(paProcess, BorderLayout.CENTER);
        frame.setTitle(paProcess.getName());
        frame.setIconImage(ImageIcons.APP_32.getImage());
        frame.setResizable(false);
        // Frame size is the panel's preferred size plus the styled insets; for example, a 700 by
        // 500 panel with insets of 5, 5, 30 and 5 gives 710 by 535.
        Insets inset = frame.getStyledInsets();
        Dimension pref = paProcess.getPreferredSize();
        int w = pref.width + inset.left + inset.right;
        int h = pref.height + inset.top + inset.bottom;
        frame.setSize(new Dimension(w, h));
        frame.setVisible(true);
        // Centering runs after setVisible, so it uses the final frame size.
        SwingUtils.centerOnScreen(frame);
        return frame;
    }

    /**
     * Same setup as the update overload, but opens a new instance in create mode with no instance.
     */
    public static StyledFrame showInFrame(OAProcess process) {
        Asserts.warnIfNotEDT();
        final StyledFrame frame = new StyledFrame();
        final PEditPanel paProcess = OAManager.getPApp(process).createEditPanel(frame, null, TYPE_CREATE);
        paProcess.addListener(new Listener() {

            @Override
            public void onClose() {
                Asserts.warnIfNotEDT();
                frame.dispose();
            }

            @Override
            public void onTitle(String title) {
                Asserts.warnIfNotEDT();
                frame.setTitle(title);
            }

            @Override
            public void onPreferredSize(Dimension pref) {
                Asserts.warnIfNotEDT();
                Insets inset = frame.getStyledInsets();
                int w = pref.width + inset.left + inset.right;
                int h = pref.height + inset.top + inset.bottom;
                frame.setSize(new Dimension(w, h));
                SwingUtils.centerOnScreen(frame);
            }
        });
        frame.getPaLeft().setBackground(Colors.MAIN_FOOT_BG);
        frame.getPaBottom().setBackground(Colors.MAIN_FOOT_BG);
        frame.getPaRight().setBackground(Colors.MAIN_FOOT_BG);
        Container paContent = frame.getContentPane();
        paContent.setBackground(Colors.MAIN_CONTENT_BG);
        paContent.add(paProcess, BorderLayout.CENTER);
        frame.setTitle(paProcess.getName());
        frame.setIconImage(ImageIcons.APP_32.getImage());
        frame.setResizable(false);
        Insets inset = frame.getStyledInsets();
        Dimension pref = paProcess.getPreferredSize();
        int w = pref.width + inset.left + inset.right;
        int h = pref.height + inset.top + inset.bottom;
        frame.setSize(new Dimension(w, h));
        frame.setVisible(true);
        SwingUtils.centerOnScreen(frame);
        return frame;
    }

    public List<String> getSprIdList() {
        return targetCard.getSprList();
    }

    public List<String> getCyrIdList() {
        return targetCard.getCyrList();
    }

    /**
     * Callbacks from the panel to its host: onClose when the panel is hidden, onTitle after each
     * card change, and onPreferredSize when a form card changes the height.
     */
    public interface Listener {

        void onClose();

        void onTitle(String title);

        void onPreferredSize(Dimension pref);
    }

    /**
     * Sets a default preferred size of 700 by 500, puts the card panel in the center, and adds a
     * right-aligned button bar 40 pixels high at the bottom.
     */
    private void initComponents() {//GEN-BEGIN:initComponents

        paCenter = new JPanel();
        paOpt = new JPanel();
        btPre = new JButton();
        btNext = new JButton();
        btSubmit = new JButton();
        btCancel = new JButton();
        labRightMarge = new JLabel();

        //======== this ========
        setPreferredSize(new Dimension(700, 500));
        setLayout(new BorderLayout());

        //======== paCenter ========
        {
            paCenter.setLayout(new CardLayout());
        }
        add(paCenter, BorderLayout.CENTER);

        //======== paOpt ========
        {
            paOpt.setPreferredSize(new Dimension(1, 40));
            paOpt.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 8));

            //---- btPre ----
            btPre.setText("\u4e0a\u4e00\u6b65");
            btPre.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    btPreActionPerformed(evt);
                }
            });
            paOpt.add(btPre);

            //---- btNext ----
            btNext.setText("\u4e0b\u4e00\u6b65");
            btNext.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    btNextActionPerformed(evt);
                }
            });
            paOpt.add(btNext);

            //---- btSubmit ----
            btSubmit.setText("\u63d0\u4ea4");
            btSubmit.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    btSubmitActionPerformed(evt);
                }
            });
            paOpt.add(btSubmit);

            //---- btCancel ----
            btCancel.setText("\u53d6\u6d88");
            btCancel.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    btCancelActionPerformed(evt);
                }
            });
            paOpt.add(btCancel);

            //---- labRightMarge ----
            labRightMarge.setText(" ");
            // Fixed-width spacer that keeps the last button off the right edge.
            labRightMarge.setPreferredSize(new Dimension(15, 15));
            paOpt.add(labRightMarge);
        }
        add(paOpt, BorderLayout.PAGE_END);
    }//GEN-END:initComponents

    private void btSubmitActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btSubmitActionPerformed
        // In create mode an instance that already has a non-empty id stops the submit with a
        // dialog.
        final boolean create = (type == TYPE_CREATE);
        if (create && inst != null && inst.getId() != null && !inst.getId().isEmpty()) {
            JOptionPane.showConfirmDialog(this, "数据不一致，提交失败，请关闭后重试！");
            return;
        }

        // Create needs a valid approver selection before the asynchronous submit; update goes to
        // asynModify without that check; view does nothing here.
        if (create) {
            if (targetCard.validateSpr()) {
                presenter.asynSubmit();
            }
        } else if (type == TYPE_UPDATE) {
            presenter.asynModify();
        }
    }//GEN-LAST:event_btSubmitActionPerformed

    private void btCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btCancelActionPerformed
        setVisible(false);
    }//GEN-LAST:event_btCancelActionPerformed

    private void btNextActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btNextActionPerformed
        // Leaving a form card needs every field on it to pass validation; leaving the target card
        // needs no check.
        final JPanel card = getCurrentCard();
        if (card instanceof FormCard) {
            if (!validateFormCard((FormCard) card)) {
                return;
            }
        }
        next();
    }//GEN-LAST:event_btNextActionPerformed

    private boolean validateFormCard(FormCard formCard) {
        boolean pass = true;
        for (Component c : formCard.getComponents()) {
            if (c instanceof FieldPanel) {
                FieldPanel fp = (FieldPanel) c;
                // validateInput runs before the && so each field is validated even after an
                // earlier one fails.
                pass = fp.validateInput(true) && pass;
            }
        }
        return pass;
    }

    private void btPreActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btPreActionPerformed
        previous();
    }//GEN-LAST:event_btPreActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected JButton btCancel;
    protected JButton btNext;
    private JButton btPre;
    protected JButton btSubmit;
    protected JLabel labRightMarge;
    protected JPanel paCenter;
    protected JPanel paOpt;
    // End of variables declaration//GEN-END:variables
}
