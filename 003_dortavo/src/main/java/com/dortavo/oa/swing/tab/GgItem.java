/*
 * A Swing list item that shows one OA process instance as a notice: an icon, the instance's last
 * active time and a shortened "[creator]title content" description, over a one-pixel separator
 * line. The constructor only builds the generated layout. init must be called afterwards to add
 * the popup menu, fill the labels from the instance and register the activation handler, so the
 * labels show placeholder text until then. Activating the item or choosing "查看" opens a view frame
 * that is created once and reused. "打开聊天" activates the OA group chat with a step message built
 * from the instance. Mouse listeners are mirrored onto the child labels so clicks on them reach
 * the item's listeners.
 */
package com.dortavo.oa.swing.tab;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.msg.NrOAStep;
import com.dortavo.jsxx.swing.chat.ui.ChatFrame;
import com.dortavo.jsxx.swing.pub.AbstractItem;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.MenuItemFactory;
import com.dortavo.jsxx.swing.pub.StyleManager;
import com.dortavo.jsxx.swing.pub.custom.StyledFrame;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;
import com.dortavo.oa.im.OAUtils;
import com.dortavo.oa.im.entity.FormVal;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.swing.process.PViewPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * 显示OA中的行政通知消息
 *
 *
 */
public class GgItem extends AbstractItem<AbstractPresenter> {
    /**
     * The instance shown, fixed at construction.
     */
    private final OAProcessInst inst;


    /**
     * Created on first view, then re-shown on later opens.
     */
    protected StyledFrame viewFrame;

    /**
     * Creates new form GgItem
     */
    public GgItem(OAProcessInst inst) {
        Asserts.warnIfNotEDT();
        
        setSelectByFocus(false);
        this.inst = inst;

        // This must run before init, because refreshUI writes to the labels it creates.
        initComponents();
    }

    @Override
    public void init() {
        Asserts.warnIfNotEDT();
        
        // The superclass init runs first. pMenu, which the menu items are added to, is inherited
        // from AbstractItem.
        super.init();
        initPopupMenu();
        refreshUI();
        initActionHandler();
    }

    /**
     * 添加快捷菜单
     */
    private void initPopupMenu() {
        JMenuItem itView = MenuItemFactory.createItem("查看");
        itView.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                openView();
            }
        });
        pMenu.add(itView);
        
        JMenuItem itChat = MenuItemFactory.createItem("打开聊天");
        itChat.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                openChat();
            }
        });
        pMenu.add(itChat);

    }

    private void refreshUI() {
        Asserts.warnIfNotEDT();
        
        // The time is formatted as "MM-dd HH:mm" and used both as the label text and as its
        // tooltip.
        long time = OAUtils.getLastActiveTime(inst);
        String timeText = CommonUtils.formatData(time, "MM-dd HH:mm");
        labTime.setText(timeText);
        labTime.setToolTipText(timeText);

        String cjrName = CommonUtils.getUserName(inst.getCjr());
        // The form values are parsed from the instance's stored form string. Only the "bt" and
        // "nr" keys are used.
        FormVal formVal = new FormVal(inst.getFormval());
        Map<String, String> map = formVal.getMap();

        // With creator "A", bt "T" and nr "N" the text is "[A]T N". A missing key just leaves that
        // part out.
        String desc = "[" + cjrName + "]";
        if (map.containsKey("bt")) {
            desc += map.get("bt");
        }
        if (map.containsKey("nr")) {
            desc += " " + (map.get("nr"));
        }

        // Text longer than 23 characters is cut to its first 21 plus "...", giving 24 characters.
        // A 30-character desc therefore shows characters 0–20 followed by "...". The full text
        // stays in both tooltips.
        int maxLen = 23;
        if (desc.length() <= maxLen) {
            labState.setText(desc);
        } else {
            labState.setText(desc.substring(0, maxLen - 2) + "...");
        }
        labState.setToolTipText(desc);
        setToolTipText(desc);
    }

    private void initActionHandler() {
        Asserts.warnIfNotEDT();
        
        // addActionListener is inherited. Activating the item opens the same view as the "查看" menu
        // item.
        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                openView();
            }
        });
    }
 
    
    private void openView() throws SecurityException {
        Asserts.warnIfNotEDT();
        
        // Creating the frame and reusing it happen under the item's lock, so repeated opens share
        // one frame and later calls only make it visible again.
        synchronized (this) {
            if (viewFrame == null) {
                viewFrame = PViewPanel.showInFrame(inst);
            } else {
                viewFrame.setVisible(true);
            }

        }
    }
    
    private void openChat(){
        Asserts.warnIfNotEDT();
        
        IM_Qun oaQun = IMManager.getInstance().getOAQun();
        // A step message is built from the instance with a null second argument and shown in the
        // OA group chat.
        NrOAStep nos = OAUtils.genNrOAStep(inst, null);
        ChatFrame.getInstance().activeChat(oaQun, nos);        
    }

    /**
     * Mouse events over a child label go to that label once it has listeners of its own, and
     * setting a tooltip registers one. Each listener is therefore also added to both labels so
     * that clicks on them still reach it.
     */
    @Override
    public synchronized void addMouseListener(MouseListener l) {
        Asserts.warnIfNotEDT();
        
        super.addMouseListener(l);
        labTime.addMouseListener(l);
        labState.addMouseListener(l);
    }

    @Override
    public synchronized void removeMouseListener(MouseListener l) {
        Asserts.warnIfNotEDT();
        
        // Removal mirrors addMouseListener, so a listener is detached from the panel and from both
        // labels.
        super.removeMouseListener(l);
        labTime.removeMouseListener(l);
        labState.removeMouseListener(l);
    }

    @Override
    protected InstItemPrensenter createPresenter() {
        return null;
    }

    public JLabel getLabIcon() {
        return labIcon;
    }

    /**
     * The description label is labState.
     */
    public JLabel getLabMsgDesc() {
        return labState;
    }

    public JLabel getLabTime() {
        return labTime;
    }

    public JPanel getPaLine() {
        return paLine;
    }

    @Override
    public void setSelected(boolean selected, boolean fireEvent) {
        Asserts.warnIfNotEDT();
        
        // The selection state is applied by the superclass first; only the description font
        // changes with it, using the inherited highlight and normal fonts.
        super.setSelected(selected, fireEvent);
        if (selected) {
            labState.setFont(FONT_HIGHLIGHT);
        } else {
            labState.setFont(FONT_NORMAL);
        }
    }

    public OAProcessInst getInst() {
        return inst;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The placeholder texts set below are replaced by refreshUI when init runs.
        labIcon = new JLabel();
        labTime = new JLabel();
        labState = new JLabel();
        paLine = new JPanel();

        setBackground(new Color(255, 255, 255));
        setPreferredSize(new Dimension(255, 38));

        labIcon.setHorizontalAlignment(SwingConstants.CENTER);
        // The icon must be on the classpath. A missing resource yields a null URL, and ImageIcon
        // then fails during construction.
        labIcon.setIcon(new ImageIcon(getClass().getResource("/com/dortavo/jsxx/swing/pub/res/images/tab_oa.png"))); // NOI18N
        labIcon.setMaximumSize(new Dimension(45, 45));
        labIcon.setPreferredSize(new Dimension(32, 32));

        labTime.setFont(StyleManager.getInstance().getDefFont());
        labTime.setForeground(new Color(153, 153, 153));
        labTime.setText("时间<未知>");

        labState.setFont(StyleManager.getInstance().getDefFont());
        labState.setForeground(new Color(153, 153, 153));
        labState.setText("描述<未知>");
        labState.setMaximumSize(new Dimension(180000, 150000));
        labState.setMinimumSize(new Dimension(15, 15));
        labState.setPreferredSize(new Dimension(165, 15));

        // paLine is a one-pixel grey separator drawn under each item.
        paLine.setBackground(new Color(225, 225, 225));
        paLine.setMaximumSize(new Dimension(32767, 1));
        paLine.setMinimumSize(new Dimension(100, 1));
        paLine.setPreferredSize(new Dimension(255, 1));

        GroupLayout paLineLayout = new GroupLayout(paLine);
        paLine.setLayout(paLineLayout);
        paLineLayout.setHorizontalGroup(
            paLineLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 255, Short.MAX_VALUE)
        );
        paLineLayout.setVerticalGroup(
            paLineLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 1, Short.MAX_VALUE)
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the icon sits 4 px from the left, followed by a column with the time above
        // the description. The description stretches to fill the width, and the separator runs
        // along its own row.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addComponent(labIcon, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(labTime)
                    .addComponent(labState, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addComponent(paLine, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );
        // Vertically, the description is fixed at 18 px, and the text column is aligned to the
        // icon's bottom edge, 2 px above the separator.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(labTime)
                        .addGap(1, 1, 1)
                        .addComponent(labState, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
                    .addComponent(labIcon, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addComponent(paLine, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel labIcon;
    /**
     * labState displays the description text built by refreshUI.
     */
    private JLabel labState;
    private JLabel labTime;
    private JPanel paLine;
    // End of variables declaration//GEN-END:variables

}
