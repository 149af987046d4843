/*
 * Builds the entries of the main drop-down menu, each itself a MainMenuItem. getFristItems creates
 * five items and gives four of them an icon. It wires each one to hide the passed MenuWindow and
 * then either open a frame through Frames or ask App to confirm exit, and returns the inherited
 * menuItem list they were appended to. MainMenuPanel adds every returned item to itself, and
 * MenuWindow sizes itself by their count.
 */
package com.dortavo.jsxx.swing.main.ui;

import com.dortavo.jsxx.swing.pub.App;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Frames;
import com.dortavo.jsxx.swing.pub.GMenuItem;
import com.dortavo.jsxx.swing.pub.ImageIcons;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JMenuItem;

/**
 * 主菜单项
 * 
 */
public class MainMenuItem extends GMenuItem {

    /**
     * @category Constructor 構造器
     */
    public MainMenuItem() {
        Asserts.warnIfNotEDT();
        //构造面板
        initComponents();
        init();
    }

    /**
     * @category Constructor 構造器
     */
    public MainMenuItem(String text) {
        Asserts.warnIfNotEDT();
        //构造面板
        initComponents();
        init();
        // Set after init, so this string wins over any text init may apply.
        setText(text);
    }
    
    @Override
    public void init(){
        super.init();
    }

    /**
     * @category SetAndGet 設定和讀取
     */
    public List<JMenuItem> getFristItems(final MenuWindow menuWindow) {
        //第1項
        JMenuItem menuItem1 = new MainMenuItem("加入讨论组/群");
        menuItem1.setIcon(ImageIcons.APP_MENU_CREATE);
        // Each listener captures menuWindow, so a null argument only fails once an item is
        // clicked; the menu is hidden before the frame opens.
        menuItem1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                menuWindow.setVisible(false);
                Frames.showFrame(Frames.Key.joinQun);
            }
        });
        // Adds to the inherited list field menuItem, so each call appends five more entries to the
        // same list rather than building a fresh one.
        menuItem.add(menuItem1);
        //第2项
        JMenuItem menuItem2 = new MainMenuItem("添加好友");
        menuItem2.setIcon(ImageIcons.APP_MENU_ADD);
        menuItem2.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                menuWindow.setVisible(false);
                Frames.showFrame(Frames.Key.addFriend);
            }
        });
        menuItem.add(menuItem2);
        
        // The one entry without an icon.
        JMenuItem itNotice = new MainMenuItem("发送通知");
        itNotice.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                menuWindow.setVisible(false);
                Frames.showFrame(Frames.Key.pushNotice);
            }
        });
        menuItem.add(itNotice);
        
        //第3项
        JMenuItem menuItem3 = new MainMenuItem("修改密码");
        menuItem3.setIcon(ImageIcons.APP_MENU_CHANGE);
        menuItem3.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                menuWindow.setVisible(false);
                Frames.showFrame(Frames.Key.modifyPsw);
            }
        });
        menuItem.add(menuItem3);
        
        JMenuItem menuItem4 = new MainMenuItem("退出");
        menuItem4.setIcon(ImageIcons.APP_MENU_EXIT);
        menuItem4.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                menuWindow.setVisible(false);
                // Exit is not immediate: the menu closes and App's confirmExit decides what
                // follows.
                App.getInstance().confirmExit();
            }
        });
        menuItem.add(menuItem4);
        
        // Callers get the live list, not a copy, so changing it changes this item's state.
        return menuItem;
    }
    
    /**
     * @category GUI &lt;Method&gt; Services
     */
    private void initComponents() {
        // Preferred size is 150 by 20, matching MenuWindow's 150-pixel width; each axis is one gap
        // with minimum 0 and maximum Short.MAX_VALUE, so the item can stretch.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 150, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 20, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents
}
