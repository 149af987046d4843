/*
 * Builds a Swing panel for picking the spr and cyr users of a process form and turns those picks
 * into lists of lowercase user ids. Two TargetChooser dialogs report changes through listeners
 * that copy the chosen labels into read-only text fields: a single-pick one for spr and a
 * multi-pick one for cyr. The cyr radio buttons set cyrType, which decides which cyr widgets are
 * shown. getCyrList reads the radio buttons themselves to choose between the chooser, every cached
 * friend, or one cached group. Most methods call Asserts.warnIfNotEDT, so callers are expected to
 * stay on the event dispatch thread.
 */
package com.dortavo.oa.swing.process;

import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.imc.bean.IM_Group;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.ChoosedItem;
import com.dortavo.jsxx.swing.pub.Colors;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.TargetChooser;
import com.dortavo.jsxx.swing.pub.cache.FriendCache;
import com.dortavo.jsxx.swing.pub.custom.ItemObject;
import com.dortavo.jsxx.swing.pub.custom.StyledDialog;
import com.dortavo.jsxx.swing.pub.custom.VerticalFlowLayout;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Stacks four row panels: the spr picker, the cyr mode radio buttons, the cyr picker row, and a
 * message row that validation writes to.
 */
public class TargetCard extends javax.swing.JPanel {
    /**
     * Shared red line border put on edSpr when validateSpr fails; clearSprErrors puts
     * defaultEdBorder back.
     */
    protected static final Border ERROR_BORDER = BorderFactory.createLineBorder(Color.red);
    
    /**
     * Values for cyrType; initUIForCyrType switches on them, and any other short value leaves
     * every cyr widget's visibility as it was.
     */
    public static final short CYR_ALL = 0;
    public static final short CYR_GROUP = 1;
    public static final short CYR_FRIEND = 2;
    
    /**
     * The text field's own border, captured right after initComponents so it can be restored once
     * an error is cleared.
     */
    protected final Border defaultEdBorder;
    
    private TargetChooser sprChooser;
    private TargetChooser cyrChooser;
    private final JFrame parentFrame;
    /**
     * When true, validateSpr fails on an empty spr field; when false, validateSpr always returns
     * true.
     */
    private boolean mustHasSpr = true;
    /**
     * Starts as CYR_FRIEND to match rdFriend being selected in initComponents.
     */
    private short cyrType = CYR_FRIEND;
    
    /**
     * Creates new form TargetCard
     */
    public TargetCard(JFrame parentFrame) {
        Asserts.warnIfNotEDT();
        
        this.parentFrame = parentFrame;
        // Must run first: the border read next and every init method below use the fields it
        // creates.
        initComponents();
        defaultEdBorder = edSpr.getBorder();
        setBackground(Colors.MAIN_CONTENT_BG);
        // Replaces the FlowLayout set inside initComponents; the four row panels already added
        // stay and are laid out by the new manager.
        setLayout(new VerticalFlowLayout(1, 50, 5, true, false));
        
        initSprChooser();
        initCbCyr();
        initCyrChooser();
        // Runs last so the cyr row shows the widgets for the starting CYR_FRIEND mode: text field
        // and button visible, group box hidden.
        initUIForCyrType();
    }

    private void initCbCyr() {
        Asserts.warnIfNotEDT();
        
        // Emptied first so calling this again does not list each group twice.
        cbCyrGroup.removeAllItems();
        List<IM_Group> groupList = FriendCache.cache.sequenceValues();
        for (IM_Group it : groupList) {
            // Each entry wraps the group itself with getZm as its label; getCyrList and
            // selectCyrGroup read the wrapped group back with getObj.
            cbCyrGroup.addItem(new ItemObject<>(it, it.getZm()));
        }
    }

    private void initSprChooser() {
        Asserts.warnIfNotEDT();
        
        sprChooser = new TargetChooser();
        sprChooser.setName("\u9009\u62e9\u5ba1\u6279\u4eba");
        sprChooser.setOwner(parentFrame);
        // Single-pick chooser over friends with the current user left out; setMultiple is called
        // only on the cyr chooser.
        sprChooser.setInculdeSelf(false);
        sprChooser.init(TargetChooser.Type.friend);
        sprChooser.addChooseListener(new TargetChooser.ChooseAdapter() {
            @Override
            public void onChanged() {
                // Rebuilds the field from the full selection on each change, joining labels with
                // one space, so labels A and B show as "A B".
                List<ChoosedItem> items = sprChooser.getSelectedItems();
                StringBuilder b = new StringBuilder();
                for (ChoosedItem it : items) {
                    if (b.length() > 0) {
                        b.append(" ");
                    }
                    b.append(it.getLable());
                }
                edSpr.setText(b.toString());
                // Making a choice removes any red border and message left by an earlier failed
                // validateSpr.
                clearSprErrors();
            }
        });
    }
    
    private void initCyrChooser() {
        Asserts.warnIfNotEDT();
        
        cyrChooser = new TargetChooser();
        cyrChooser.setOwner(parentFrame);
        cyrChooser.setName("\u9009\u62e9\u4f20\u9605\u4eba");
        // Multi-pick, unlike the spr chooser; its listener fills edCyr the same way but leaves the
        // error display alone, since only spr is validated.
        cyrChooser.setMultiple(true);
        cyrChooser.setInculdeSelf(false);
        cyrChooser.init(TargetChooser.Type.friend);
        cyrChooser.addChooseListener(new TargetChooser.ChooseAdapter() {
            @Override
            public void onChanged() {
                List<ChoosedItem> items = cyrChooser.getSelectedItems();
                StringBuilder b = new StringBuilder();
                for (ChoosedItem it : items) {
                    if (b.length() > 0) {
                        b.append(" ");
                    }
                    b.append(it.getLable());
                }
                edCyr.setText(b.toString());
            }
        });
    }
    
    public List<String> getCyrList() {
        Asserts.warnIfNotEDT();
        
        List<String> list = new ArrayList<>();
        Object cyrItem = cbCyrGroup.getSelectedItem();
        // The result depends on which radio button is selected, not on cyrType. Every mode returns
        // the ids lowercased, as the OA flows store them.
        if (rdFriend.isSelected()) {
            if (cyrChooser != null) {
                list.addAll(cyrChooser.getSelectedUseridsInLowerCase());
            }
        } else if (rdAll.isSelected()) {
            // Walks every cached group and every friend in it, skipping the current user. A friend
            // in two groups is added once because containsIgnoreCase checks the ids gathered so
            // far. Example: groups {A, B} and {b, C} with current user C give [a, b].
            List<IM_Group> groupList = FriendCache.cache.sequenceValues();
            for (IM_Group g : groupList) {
                for (IM_Friend f : g.getFriends()) {
                    String fid = f.getFriendid();
                    if (
                    LoginUser.getUserid().equalsIgnoreCase(fid)
                     || CommonUtils.containsIgnoreCase(list, fid)
                    ) {
                        continue;
                    }
                    list.add(fid.toLowerCase());
                }
            }
        } else if (cyrItem instanceof ItemObject) {
            ItemObject<IM_Group> item = (ItemObject) cyrItem;
            for (IM_Friend f : item.getObj().getFriends()) {
                if (LoginUser.getUserid().equalsIgnoreCase(f.getFriendid())) {
                    continue;
                }
                list.add(f.getFriendid().toLowerCase());
            }
        }
        return list;
    }
    
    public List<String> getSprList() {
        Asserts.warnIfNotEDT();
        
        // The constructor sets the chooser; if it were null, an empty list is returned instead.
        if (sprChooser != null) {
            return sprChooser.getSelectedUseridsInLowerCase();
        }
        return Collections.EMPTY_LIST;
    }
    
    public boolean validateSpr() {
        Asserts.warnIfNotEDT();
        
        // Clear previous errors
        clearSprErrors();
        
        if (mustHasSpr) {
            // Spr
            String sprId = edSpr.getText();
            // The field is read-only and filled by the spr chooser listener, so empty text means
            // no spr is chosen. In that case the border turns red and labMsg shows a message.
            if (sprId == null || sprId.isEmpty()) {
                edSpr.setBorder(ERROR_BORDER);
                labMsg.setText("\u8bf7\u9009\u62e9\u5ba1\u6279\u4eba\u3002");
                return false;
            }
        }
        
        // Reached when a spr is present or mustHasSpr is false, with any old error already cleared
        // above.
        return true;
    }
    
    private void clearSprErrors() {
        Asserts.warnIfNotEDT();
        
        edSpr.setBorder(defaultEdBorder);
        labMsg.setText("");
    }
    
    public boolean isMustHasSpr() {
        return mustHasSpr;
    }

    public void setMustHasSpr(boolean mustHasSpr) {
        // Affects later validateSpr calls only; the current error display is left as it is.
        this.mustHasSpr = mustHasSpr;
    }
    
    public void setSprVisible(boolean v) {
        Asserts.warnIfNotEDT();
        // Hides the whole spr row with its label, field and button; validateSpr still checks
        // mustHasSpr whether the row is shown or not.
        paSpr.setVisible(v);
    }
    
    public void selectCyrGroup(String key) {
        Asserts.warnIfNotEDT();
        
        // Compares each group's getZid with key ignoring case and selects the first match; if none
        // matches, the current selection stays.
        for (int i = 0; i < cbCyrGroup.getItemCount(); i++) {
            Object obj = cbCyrGroup.getItemAt(i);
            if (obj instanceof ItemObject) {
                ItemObject<IM_Group> gItem = (ItemObject<IM_Group>) obj;
                if (gItem.getObj().getZid().equalsIgnoreCase(key)) {
                    cbCyrGroup.setSelectedItem(obj);
                    return;
                }
            }
        }
    }

    public short getCyrType() {
        return cyrType;
    }

    public void setCyrType(short cyrType) {
        // The field changes at once, but the widget visibility update is queued with invokeLater
        // and runs after the current event. Radio buttons are not touched here, so getCyrList
        // keeps following whichever button is selected.
        this.cyrType = cyrType;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                initUIForCyrType();
            }
        });
    }
    
    private void initUIForCyrType() {
        Asserts.warnIfNotEDT();
        
        // Changes only the cyr row widgets; labCyr stays visible in every mode.
        switch (cyrType) {
            case CYR_ALL:
                cbCyrGroup.setVisible(false);
                edCyr.setVisible(false);
                btSelectCyr.setVisible(false);
                break;
            case CYR_GROUP:
                cbCyrGroup.setVisible(true);
                edCyr.setVisible(false);
                btSelectCyr.setVisible(false);
                break;
            case CYR_FRIEND:
                cbCyrGroup.setVisible(false);
                edCyr.setVisible(true);
                btSelectCyr.setVisible(true);
                break;
        }
    }

    public void selectSpr(String sprid) {
        Asserts.warnIfNotEDT();
        
        // Passes both the id and the name looked up by CommonUtils.getUserName to the single-pick
        // spr chooser.
        sprChooser.selectUser(sprid, CommonUtils.getUserName(sprid));
    }
    
    public void clearSprSelection() {
        Asserts.warnIfNotEDT();
        
        sprChooser.clearSelection();
    }
    
    public void selectCyr(String sprid) {
        Asserts.warnIfNotEDT();
        
        // Same as selectSpr but adds to the multi-pick cyr chooser.
        cyrChooser.selectUser(sprid, CommonUtils.getUserName(sprid));
    }
    
    public void clearCyrSelection() {
        Asserts.warnIfNotEDT();
        
        cyrChooser.clearSelection();
    }

    /**
     * Callers get the button itself; JRadioButton.setSelected fires no action event, so cyrType
     * and the visible widgets do not follow such a change.
     */
    public JRadioButton getRdAll() {
        return rdAll;
    }

    public JRadioButton getRdGroup() {
        return rdGroup;
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        cyrGroup = new javax.swing.ButtonGroup();
        paSpr = new javax.swing.JPanel();
        labSpr = new javax.swing.JLabel();
        edSpr = new javax.swing.JTextField();
        btSpr = new javax.swing.JButton();
        paCyrGroup = new javax.swing.JPanel();
        labCyrGroup = new javax.swing.JLabel();
        rdAll = new javax.swing.JRadioButton();
        rdGroup = new javax.swing.JRadioButton();
        rdFriend = new javax.swing.JRadioButton();
        paCyr = new javax.swing.JPanel();
        labCyr = new javax.swing.JLabel();
        cbCyrGroup = new javax.swing.JComboBox<ItemObject<com.dortavo.jsxx.imc.bean.IM_Group>>();
        edCyr = new javax.swing.JTextField();
        btSelectCyr = new javax.swing.JButton();
        paMsg = new javax.swing.JPanel();
        labMsg = new javax.swing.JLabel();

        setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 2, 5));

        paSpr.setOpaque(false);
        paSpr.setPreferredSize(new java.awt.Dimension(600, 35));
        paSpr.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        labSpr.setText("\u5ba1\u6279\u4eba");
        paSpr.add(labSpr);

        edSpr.setEditable(false);
        edSpr.setPreferredSize(new java.awt.Dimension(450, 21));
        paSpr.add(edSpr);

        btSpr.setText("\u9009\u62e9");
        btSpr.setPreferredSize(new java.awt.Dimension(57, 22));
        btSpr.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btSprActionPerformed(evt);
            }
        });
        paSpr.add(btSpr);

        add(paSpr);

        paCyrGroup.setOpaque(false);
        paCyrGroup.setPreferredSize(new java.awt.Dimension(600, 23));
        paCyrGroup.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 1));

        labCyrGroup.setText("\u4f20\u9605\u4eba");
        paCyrGroup.add(labCyrGroup);

        // The ButtonGroup keeps exactly one of rdAll, rdGroup and rdFriend selected.
        cyrGroup.add(rdAll);
        rdAll.setText("\u6240\u6709\u4eba");
        rdAll.setOpaque(false);
        rdAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdAllActionPerformed(evt);
            }
        });
        paCyrGroup.add(rdAll);

        cyrGroup.add(rdGroup);
        rdGroup.setText("\u90e8\u95e8");
        rdGroup.setOpaque(false);
        rdGroup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdGroupActionPerformed(evt);
            }
        });
        paCyrGroup.add(rdGroup);

        cyrGroup.add(rdFriend);
        // Selected by default, matching the CYR_FRIEND start value of cyrType.
        rdFriend.setSelected(true);
        rdFriend.setText("\u6307\u5b9a");
        rdFriend.setOpaque(false);
        rdFriend.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdFriendActionPerformed(evt);
            }
        });
        paCyrGroup.add(rdFriend);

        add(paCyrGroup);

        paCyr.setOpaque(false);
        paCyr.setPreferredSize(new java.awt.Dimension(600, 23));
        paCyr.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 1));

        labCyr.setText("\u3000\u3000\u3000");
        paCyr.add(labCyr);

        cbCyrGroup.setPreferredSize(new java.awt.Dimension(200, 21));
        paCyr.add(cbCyrGroup);

        edCyr.setEditable(false);
        edCyr.setPreferredSize(new java.awt.Dimension(450, 21));
        paCyr.add(edCyr);

        btSelectCyr.setText("\u9009\u62e9");
        btSelectCyr.setPreferredSize(new java.awt.Dimension(57, 22));
        btSelectCyr.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btSelectCyrActionPerformed(evt);
            }
        });
        paCyr.add(btSelectCyr);

        add(paCyr);

        paMsg.setOpaque(false);
        paMsg.setPreferredSize(new java.awt.Dimension(600, 35));
        paMsg.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // Red text for the messages validateSpr writes.
        labMsg.setForeground(java.awt.Color.red);
        paMsg.add(labMsg);

        add(paMsg);
    }// </editor-fold>//GEN-END:initComponents

    private void btSprActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btSprActionPerformed
        // The button toggles: a visible dialog is hidden, otherwise the dialog is placed beside
        // the button and shown.
        StyledDialog dialog = sprChooser.getDialog();
        if (dialog.isVisible()) {
            dialog.setVisible(false);
        } else {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = dialog.getSize();
            
            Point btLocation = btSpr.getLocationOnScreen();
            // The dialog goes right of the button first; if it would pass the screen's right edge,
            // it moves left of the button. Example: on a screen 1366 wide, a 400-wide dialog and a
            // button at x=1200 with width 57 give 1257 + 400 > 1366, so x becomes 800.
            int x = btLocation.x + btSpr.getWidth();
            if (x + dialogSize.width > screenSize.width) {
                x = btLocation.x - dialogSize.width;
            }
            // Centres the dialog vertically on the button: a 300-tall dialog beside a 22-tall
            // button at y=300 gives 300 + (22 - 300) / 2 = 161.
            int y = btLocation.y + (btSpr.getHeight() - dialogSize.height) / 2;
            
            // Keeps the whole dialog on screen; max runs last, so a dialog larger than the screen
            // is pinned to 0,0.
            x = Math.min(screenSize.width - dialogSize.width, x);
            y = Math.min(screenSize.height - dialogSize.height, y);
            x = Math.max(0, x);
            y = Math.max(0, y);
            dialog.setLocation(x, y);
            dialog.setVisible(true);
        }
    }//GEN-LAST:event_btSprActionPerformed

    private void btSelectCyrActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btSelectCyrActionPerformed
        // Same toggle and placement as the spr button, measured from btSelectCyr.
        StyledDialog dialog = cyrChooser.getDialog();
        if (dialog.isVisible()) {
            dialog.setVisible(false);
        } else {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = dialog.getSize();
            
            Point btLocation = btSelectCyr.getLocationOnScreen();
            int x = btLocation.x + btSelectCyr.getWidth();
            if (x + dialogSize.width > screenSize.width) {
                x = btLocation.x - dialogSize.width;
            }
            int y = btLocation.y + (btSelectCyr.getHeight() - dialogSize.height) / 2;
            
            x = Math.min(screenSize.width - dialogSize.width, x);
            y = Math.min(screenSize.height - dialogSize.height, y);
            x = Math.max(0, x);
            y = Math.max(0, y);
            dialog.setLocation(x, y);
            dialog.setVisible(true);
        }
    }//GEN-LAST:event_btSelectCyrActionPerformed

    private void rdAllActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rdAllActionPerformed
        // Applies the new visibility within this click; setCyrType also queues the same update to
        // run later.
        setCyrType(CYR_ALL);
        initUIForCyrType();
    }//GEN-LAST:event_rdAllActionPerformed

    private void rdGroupActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rdGroupActionPerformed
        setCyrType(CYR_GROUP);
        initUIForCyrType();
    }//GEN-LAST:event_rdGroupActionPerformed

    private void rdFriendActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rdFriendActionPerformed
        setCyrType(CYR_FRIEND);
        initUIForCyrType();
    }//GEN-LAST:event_rdFriendActionPerformed


    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton btSelectCyr;
    private javax.swing.JButton btSpr;
    /**
     * Holds the ItemObject wrappers from initCbCyr; getCyrList reads it only when neither rdFriend
     * nor rdAll is selected.
     */
    private javax.swing.JComboBox<ItemObject<com.dortavo.jsxx.imc.bean.IM_Group>> cbCyrGroup;
    private javax.swing.ButtonGroup cyrGroup;
    private javax.swing.JTextField edCyr;
    private javax.swing.JTextField edSpr;
    private javax.swing.JLabel labCyr;
    private javax.swing.JLabel labCyrGroup;
    private javax.swing.JLabel labMsg;
    private javax.swing.JLabel labSpr;
    private javax.swing.JPanel paCyr;
    private javax.swing.JPanel paCyrGroup;
    private javax.swing.JPanel paMsg;
    private javax.swing.JPanel paSpr;
    private javax.swing.JRadioButton rdAll;
    private javax.swing.JRadioButton rdFriend;
    private javax.swing.JRadioButton rdGroup;
    // End of variables declaration//GEN-END:variables
}
