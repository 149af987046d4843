/*
 * Always-on-top borderless window that hosts MainMenuPanel and hides itself in three cases: when
 * it loses focus, when the pointer leaves it, or when the panel's popups all close with the
 * pointer outside. The last two share hiddenIfMouseOut.
 */
package com.dortavo.jsxx.swing.main.ui;

import com.dortavo.jsxx.swing.pub.Asserts;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JWindow;
import javax.swing.event.PopupMenuEvent;

public class MenuWindow extends JWindow {

    private final MainMenuPanel menuPanel;

    /**
     * 构造
     * 
     */
    public MenuWindow() {
        Asserts.warnIfNotEDT();
        
        //设置可获焦点
        setFocusable(true);
        
        //创建装载面板
        menuPanel= new MainMenuPanel(this){

            @Override
            protected void onAllPopupsHidden(PopupMenuEvent e) {
                //可能需要隐藏本窗口
                hiddenIfMouseOut();
            }
        };
        //调整大小
        int w=150;
        // Counted only after the panel constructor has added its items, so the size matches them.
        int cnt=menuPanel.getComponentCount();
        // Height is 30 pixels per item in the menu panel; with the 5 items built now that is 150
        // by 150.
        int h=30*cnt;
        setSize(w, h);
        setContentPane(menuPanel);
        
        //设置置顶
        setAlwaysOnTop(true);
        
        //失去焦点处理
        MouseAdapter hiddenHandler=new MouseAdapter(){
            @Override
            public void mouseExited(MouseEvent e) {
                hiddenIfMouseOut();
            }
        };
        addMouseListener(hiddenHandler);
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                System.out.println("focusLost");
                MenuWindow.this.setVisible(false);
            }

            @Override
            public void focusGained(FocusEvent e) {
                System.out.println("focusGained");
            }
        });
    }

    /**
     * Returns true only when the window is already hidden. Otherwise the pointer counts as outside
     * when it is on or past the left, top or bottom edge, or on or past the right edge while the
     * panel has no visible popup. That leaves room to move right into the popup. For a window at
     * (100,100) of size 150 by 150, a pointer at (250,120) hides it unless a popup shows, and one
     * at (180,120) keeps it.
     */
    private boolean hiddenIfMouseOut() throws HeadlessException {
        if (!isVisible()) {
            return true;
        }
        Point ml = MouseInfo.getPointerInfo().getLocation();
                Point wl = getLocationOnScreen();
                Dimension ws = getSize();
                if (ml.x <= wl.x
                        || (ml.x >= wl.x + ws.width && !menuPanel.hasVisiblePopup())
                        || ml.y <= wl.y
                        || ml.y >= wl.y + ws.height) {
                    setVisible(false);
                }
        return false;
    }
}
