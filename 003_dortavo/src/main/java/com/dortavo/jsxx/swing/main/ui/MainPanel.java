/*
 * Main panel of the client, in three parts. The header holds the user's icon, name, two top
 * buttons and a strip of tab headers. The centre shows the selected tab's content between two
 * 1-pixel lines, and the footer holds buttons from the AppProvider. Selecting a tab swaps the
 * centre content and deselects the other tabs. FocusRecordHandler remembers which tab content last
 * gained focus, and when the panel itself gains focus it hands focus back there. Every setup step
 * works on components that initComponents creates, so the constructor runs it first.
 */
package com.dortavo.jsxx.swing.main.ui;

import com.dortavo.jsxx.imc.AppProvider;
import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Colors;
import com.dortavo.jsxx.swing.pub.ImIcon;
import com.dortavo.jsxx.swing.pub.ImageIcons;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.MenuItemFactory;
import com.dortavo.jsxx.swing.pub.StyleManager;
import com.dortavo.jsxx.swing.pub.custom.ContentTabPanel;
import com.dortavo.jsxx.swing.pub.custom.IconButton;
import com.dortavo.jsxx.swing.pub.custom.SelectionListener;
import com.dortavo.jsxx.swing.pub.util.ResUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.LayoutStyle;

/**
 * 主面板
 * 
 */
public class MainPanel extends JPanel {

    /**
     * Resolved from the IMManager singleton when the panel is created, since field initializers
     * run before the constructor body; the tab strip, the default selection and frontAppPanel all
     * go through this provider.
     */
    TabItemProvider itemProvider = IMManager.getInstance().getAppProvider().getMainTabItemProvider();
    
    /**
     * Written only by FocusRecordHandler; stays null until some tab content gains focus, and while
     * null the focus forwarding does nothing.
     */
    private JComponent cLastFocus;//最后拥有焦点的组件，因从其它窗口交换
    
    /**
     * @category Constructor 構造器
     */
    public MainPanel() {
        Asserts.warnIfNotEDT();
        //构造面板
        initComponents();
        //绑定动作和效果
        initPaHead();
        initPaCenter();
        initPaFoot();
        //处理交换传焦点
        initFocusPassHandler();
    }
    
    /**
     * 初始化头部面板
     */
    private void initPaHead() {
        Asserts.warnIfNotEDT();
        // Replaces the default icon set in initComponents with a 50 by 50 icon for the logged-in
        // user's lower-cased id, and takes btFind out of the top row so only the add and create
        // buttons remain.
        paHead.setBackground(Colors.CHAT_FRAME_BG);
        //初始化用户图标
        labUserIcon.setIcon(ImIcon.createFriendIcon(LoginUser.getLowerCaseUserid(),50,50,true));
        //初始顶部按钮
        paTopBts.remove(btFind);
        //初始化类型标签页
        initPaCtp();
    }

    private void initPaCtp() {
        paCtp.setBackground(Colors.CHAT_FRAME_BG);
        // list() is read here to build the strip and again inside each listener, so the deselect
        // pass covers whatever tabs the provider lists at the moment of selection.
        for (final TabItem it : itemProvider.list()) {
            ContentTabPanel tabPanel = it.getTabPanel();
            tabPanel.addSelectionListener(new SelectionListener() {

                @Override
                public void onSelectedChanged(boolean selected) {
                    // Only a change to selected acts: it swaps in this tab's content and switches
                    // off every other tab, compared by reference. A notification with false is
                    // ignored, so the deselect calls made here cause no further content swap.
                    if (selected) {
                        showContent(it.getContent());
                        for (TabItem it2 : itemProvider.list()) {
                            if (it != it2) {
                                it2.getTabPanel().setSelected(false, false);
                            }
                        }
                    }
                }
            });
            JComponent content = it.getContent();
            // Each content records itself as the last focused component when it gains focus, which
            // initFocusPassHandler later restores.
            content.addFocusListener(new FocusRecordHandler(content));
            paCtp.add(tabPanel);
        }
        //默认选中最近聊天
        ContentTabPanel clsTabPanel = itemProvider.getSessionItem().getTabPanel();
        // Runs after the loop so the listeners above are already attached when the session tab
        // becomes the initial selection.
        clsTabPanel.setSelected(true, true);
    }
    
    /**
     * 初始化中间显示内用面板
     */
    private void initPaCenter() {
        Asserts.warnIfNotEDT();
        paCenter.setBackground(Colors.MAIN_CONTENT_BG);
        // The two side lines take the footer colour, so the content area appears framed in it.
        paLeftLine.setBackground(Colors.MAIN_FOOT_BG);
        paRightLine.setBackground(Colors.MAIN_FOOT_BG);
    }

    /**
     * 初始化底部按钮面板
     */
    private void initPaFoot() {
        Asserts.warnIfNotEDT();
        paFoot.setBackground(Colors.MAIN_FOOT_BG);
        
        final AppProvider privider = IMManager.getInstance().getAppProvider();
        final List<IconButton> bts = privider.getFootButtons();
        // With no buttons from the provider the footer stays empty and is not repainted.
        if(bts==null || bts.isEmpty()){
            return;
        }
        int num=bts.size();
        final int maxNum=7;
        // Up to seven buttons go straight into the footer; beyond that, indices 0 to 6 are shown
        // and a more button collects the rest. For 10 buttons the footer holds 7 plus the more
        // button, whose popup lists indices 7, 8 and 9; with exactly 7 there is no more button.
        if(num>maxNum){
            for (int i=0;i<maxNum;i++) {
                IconButton bt=bts.get(i);
                paFoot.add(bt);
            }
            //更多按钮
            IconButton btMore=new IconButton(ImageIcons.APP_MENU);
            btMore.setIconHover(ImageIcons.APP_MENU_HOVER);
            btMore.setIconDown(ImageIcons.APP_MENU_DOWN);
            btMore.setToolTipText("更多");
            btMore.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // A fresh popup is built on every click. Each entry copies a hidden button's
                    // icon, uses its tooltip as the label and shares its action listeners, so
                    // choosing the entry fires the same actions as clicking that button.
                    JPopupMenu p=new JPopupMenu();
                    for (int i=maxNum;i<num;i++) {
                        IconButton bt=bts.get(i);
                        JMenuItem mi=new JMenuItem();
                        mi.setIcon(bt.getIcon());
                        mi.setText(bt.getToolTipText());
                        for (ActionListener al : bt.getActionListeners()) {
                            mi.addActionListener(al);
                        }
                        p.add(mi);
                    }
                    p.pack();
                    // Offset 5 pixels past the more button's width and 5 down, so the popup opens
                    // beside the button rather than over it.
                    p.show(btMore, btMore.getWidth()+5, 5);
                }
            });
            paFoot.add(btMore);
        }else{
            for (IconButton bt : bts) {
                paFoot.add(bt);
            }
        }
        // Reached only when the list held at least one button.
        paFoot.repaint();
    }

    private void initFocusPassHandler() {
        addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                // When the panel itself receives focus, focus is passed to the last focused
                // content unless that content already holds it.
                if(cLastFocus!=null && cLastFocus.hasFocus()==false){
                    cLastFocus.requestFocusInWindow();
                }
            }
        });
    }
    
    /**
     * 显示内容
     * @param content 
     */
    private void showContent(JComponent content){
        Asserts.warnIfNotEDT();
        // Clearing first removes the previous tab's content as a child, so the side lines must be
        // re-added. BEFORE_LINE_BEGINS and AFTER_LINE_ENDS are the same BorderLayout positions as
        // the LINE_START and LINE_END used in initComponents.
        paCenter.removeAll();
        
        paCenter.add(paLeftLine,BorderLayout.BEFORE_LINE_BEGINS);
        paCenter.add(content, BorderLayout.CENTER);
        paCenter.add(paRightLine,BorderLayout.AFTER_LINE_ENDS);
        
        paCenter.repaint();
        // validate lays out the new children; if the content then takes focus, FocusRecordHandler
        // records it as cLastFocus.
        paCenter.validate();
        //请求焦点
        content.requestFocusInWindow();
    }
    
    /**
     * 设置用户描述
     * @param name 
     * @param desc 
     */
    public void setUserDesc(String name,String desc){
        Asserts.warnIfNotEDT();
        labUserDesc.setText(name);
        // The tooltip falls back to the name: setUserDesc("name1", null) shows name1 as both label
        // and tooltip.
        labUserDesc.setToolTipText(desc==null?name:desc);
    }
    
    public String getUserDesc(){
        Asserts.warnIfNotEDT();
        return labUserDesc.getText();
    }
    
    /**
     * @return the paHead
     */
    public JPanel getPaHead() {
        return paHead;
    }

    /**
     * 前置应用面板
     */
    public void frontAppPanel() {
        Asserts.warnIfNotEDT();
        // Selects the app tab with the same arguments used for the initial session tab, so it
        // takes the same selection path.
        ContentTabPanel tabPanel = itemProvider.getAppItem().getTabPanel();
        tabPanel.setSelected(true, true);
    }

    /**
     * @category GUI &lt;Method&gt; Services
     */
    private void initComponents() {//GEN-BEGIN:initComponents

        paHead = new JPanel();
        labUserIcon = new JLabel();
        labUserDesc = new JLabel();
        paTopBts = new JPanel();
        btFind = new IconButton();
        btAdd = new IconButton();
        btCreateMuc = new IconButton();
        paCtp = new JPanel();
        paCenter = new JPanel();
        paLeftLine = new JPanel();
        paRightLine = new JPanel();
        paFoot = new JPanel();

        // The 285 by 605 preferred size sets the initial shape; head, centre and foot fill the
        // top, middle and bottom of a BorderLayout, with the centre taking the leftover height.
        setBackground(Colors.CHAT_PANEL_BG);
        setPreferredSize(new Dimension(285, 605));
        setLayout(new BorderLayout());

        // The width of 1 has no effect because BorderLayout stretches PAGE_START across the panel;
        // only the 100-pixel height counts.
        paHead.setPreferredSize(new Dimension(1, 100));

        labUserIcon.setIcon(ResUtils.getImageIcon("def_user_icon_50_50.png"));

        labUserDesc.setFont(StyleManager.getInstance().getDefFont(Font.BOLD, 14));
        // Placeholder text until setUserDesc supplies the user's name.
        labUserDesc.setText("未知用户");

        paTopBts.setOpaque(false);
        paTopBts.setPreferredSize(new Dimension(205, 30));
        // Zero gaps keep the top buttons packed side by side from the left.
        paTopBts.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        btFind.setIcon(new ImageIcon(getClass().getResource("/com/dortavo/jsxx/swing/pub/res/images/fun_find.png"))); // NOI18N
        btFind.setToolTipText("查找/添加");
        btFind.setIconDown(new ImageIcon(getClass().getResource("/com/dortavo/jsxx/swing/pub/res/images/fun_find_down.png"))); // NOI18N
        btFind.setIconHover(new ImageIcon(getClass().getResource("/com/dortavo/jsxx/swing/pub/res/images/fun_find_hover.png"))); // NOI18N
        btFind.setIconNormal(new ImageIcon(getClass().getResource("/com/dortavo/jsxx/swing/pub/res/images/fun_find.png"))); // NOI18N
        paTopBts.add(btFind);

        btAdd.setIcon(new ImageIcon(getClass().getResource("/com/dortavo/jsxx/swing/pub/res/images/fun_add.png"))); // NOI18N
        btAdd.setToolTipText("加好友/群组");
        btAdd.setIconDown(new ImageIcon(getClass().getResource("/com/dortavo/jsxx/swing/pub/res/images/fun_add_down.png"))); // NOI18N
        btAdd.setIconHover(new ImageIcon(getClass().getResource("/com/dortavo/jsxx/swing/pub/res/images/fun_add.png"))); // NOI18N
        btAdd.setIconNormal(new ImageIcon(getClass().getResource("/com/dortavo/jsxx/swing/pub/res/images/fun_add.png"))); // NOI18N
        // These two buttons open their popups on mouse release rather than through an action
        // listener.
        btAdd.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                btAddMouseReleased(evt);
            }
        });
        paTopBts.add(btAdd);

        btCreateMuc.setIcon(new ImageIcon(getClass().getResource("/com/dortavo/jsxx/swing/pub/res/images/fun_create_muc.png"))); // NOI18N
        btCreateMuc.setToolTipText("创建群/讨论组");
        btCreateMuc.setIconDown(new ImageIcon(getClass().getResource("/com/dortavo/jsxx/swing/pub/res/images/fun_create_muc_down.png"))); // NOI18N
        btCreateMuc.setIconHover(new ImageIcon(getClass().getResource("/com/dortavo/jsxx/swing/pub/res/images/fun_create_muc_hover.png"))); // NOI18N
        btCreateMuc.setIconNormal(new ImageIcon(getClass().getResource("/com/dortavo/jsxx/swing/pub/res/images/fun_create_muc.png"))); // NOI18N
        btCreateMuc.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                btCreateMucMouseReleased(evt);
            }
        });
        paTopBts.add(btCreateMuc);

        // Tab headers are centred with no gaps between them.
        paCtp.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

        GroupLayout paHeadLayout = new GroupLayout(paHead);
        paHead.setLayout(paHeadLayout);
        // Two independent groups overlap in the head: one places the user icon beside the
        // name-and-buttons column, the other holds paCtp. Vertically, a stretchable container gap
        // above paCtp and a zero gap below it keep the tab strip on the head's bottom edge.
        paHeadLayout.setHorizontalGroup(
            paHeadLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(paHeadLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(labUserIcon)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(paHeadLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(paTopBts, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(labUserDesc))
                .addContainerGap(69, Short.MAX_VALUE))
            .addGroup(paHeadLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, paHeadLayout.createSequentialGroup()
                    .addGap(1, 1, 1)
                    .addComponent(paCtp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(284, Short.MAX_VALUE)))
        );
        paHeadLayout.setVerticalGroup(
            paHeadLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(paHeadLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(paHeadLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(labUserIcon)
                    .addGroup(paHeadLayout.createSequentialGroup()
                        .addComponent(labUserDesc)
                        .addGap(9, 9, 9)
                        .addComponent(paTopBts, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addGap(0, 36, Short.MAX_VALUE))
            .addGroup(paHeadLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, paHeadLayout.createSequentialGroup()
                    .addContainerGap(100, Short.MAX_VALUE)
                    .addComponent(paCtp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 0, 0)))
        );

        add(paHead, BorderLayout.PAGE_START);

        paCenter.setLayout(new BorderLayout());

        // BorderLayout gives LINE_START and LINE_END components their preferred width and the full
        // centre height, so this 1 by 1 preferred size yields a 1-pixel vertical bar.
        paLeftLine.setPreferredSize(new Dimension(1, 1));

        GroupLayout paLeftLineLayout = new GroupLayout(paLeftLine);
        paLeftLine.setLayout(paLeftLineLayout);
        paLeftLineLayout.setHorizontalGroup(
            paLeftLineLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 1, Short.MAX_VALUE)
        );
        paLeftLineLayout.setVerticalGroup(
            paLeftLineLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 465, Short.MAX_VALUE)
        );

        paCenter.add(paLeftLine, BorderLayout.LINE_START);

        paRightLine.setPreferredSize(new Dimension(1, 1));

        GroupLayout paRightLineLayout = new GroupLayout(paRightLine);
        paRightLine.setLayout(paRightLineLayout);
        paRightLineLayout.setHorizontalGroup(
            paRightLineLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 1, Short.MAX_VALUE)
        );
        paRightLineLayout.setVerticalGroup(
            paRightLineLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 465, Short.MAX_VALUE)
        );

        paCenter.add(paRightLine, BorderLayout.LINE_END);

        add(paCenter, BorderLayout.CENTER);

        // The left-aligned flow layout receives the buttons that initPaFoot adds; the background
        // set here is later replaced by initPaFoot's colour.
        paFoot.setBackground(Colors.CHAT_PANEL_BG);
        paFoot.setPreferredSize(new Dimension(260, 40));
        paFoot.setLayout(new FlowLayout(FlowLayout.LEFT));
        add(paFoot, BorderLayout.PAGE_END);
    }// </editor-fold>//GEN-END:initComponents

    private void btCreateMucMouseReleased(MouseEvent evt) {//GEN-FIRST:event_btCreateMucMouseReleased
        // A new popup is created on every release with the two creation items from
        // MenuItemFactory, opened 3 pixels right and 23 down from the button's corner.
        JPopupMenu pMenu = new JPopupMenu();
        pMenu.add(MenuItemFactory.createCreateDiscusItem());
        pMenu.add(MenuItemFactory.createCreateQunItem());
        pMenu.show(btCreateMuc, 3, 23);
    }//GEN-LAST:event_btCreateMucMouseReleased

    private void btAddMouseReleased(MouseEvent evt) {//GEN-FIRST:event_btAddMouseReleased
        // Same pattern for the add button: the add-friend and join items in a popup just under the
        // button.
        JPopupMenu pMenu = new JPopupMenu();
        pMenu.add(MenuItemFactory.createAddFriendItem());
        pMenu.add(MenuItemFactory.createJoinQunItem());
        pMenu.show(btAdd, 3, 23);
    }//GEN-LAST:event_btAddMouseReleased

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private IconButton btAdd;
    private IconButton btCreateMuc;
    private IconButton btFind;
    private JLabel labUserDesc;
    private JLabel labUserIcon;
    private JPanel paCenter;
    private JPanel paCtp;
    private JPanel paFoot;
    private JPanel paHead;
    private JPanel paLeftLine;
    private JPanel paRightLine;
    private JPanel paTopBts;
    // End of variables declaration//GEN-END:variables

    /**
     * 记录最后的焦点
     */
    private class FocusRecordHandler extends FocusAdapter {

        /**
         * The content this handler was attached to. focusGained fires for that component itself,
         * not for its children, so cLastFocus only ever holds a tab content or null.
         */
        private final JComponent target;
        
        public FocusRecordHandler(JComponent target) {
            this.target = target;
        }

        @Override
        public void focusGained(FocusEvent e) {
            cLastFocus = target;
        }
    }
}
