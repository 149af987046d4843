/*
 * Panel that fills MenuWindow with the entries from MainMenuItem.getFristItems and reports whether
 * its popup menu is showing, which MenuWindow checks before hiding itself. onAllPopupsHidden is an
 * empty hook that MenuWindow overrides.
 */
package com.dortavo.jsxx.swing.main.ui;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Colors;

import java.awt.Color;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;

/**
 * 菜单窗体面板
 * 
 */
public class MainMenuPanel extends JPanel {

    MainMenuItem mainMenuItem;
    MainMenu mainMenu;
    JPopupMenu popupMenu;
    MenuWindow window;
    
    protected Color MenuColor = Colors.CHAT_TABBED_BG;//默认的菜单背景色
    
    /**
     * @category Constructor 構造器
     */
    public MainMenuPanel(MenuWindow menuWindow) {
        
        // Stored before initMenu because the window is handed to every menu item listener built
        // there.
        this.window = menuWindow;
        
        initComponents();
        initMenu();
    }

    /**
     * @category SetAndGet 設定和讀取
     */
    private void initMenu() {
        Asserts.warnIfNotEDT();
        popupMenu = new JPopupMenu();
        popupMenu.setBorderPainted(false);
        mainMenu = new MainMenu();
        mainMenuItem = new MainMenuItem();
        List<JMenuItem> firstMenuItems = mainMenuItem.getFristItems(window);

        for (JMenuItem item : firstMenuItems) {
            // Items are added in order, so getComponentCount afterwards equals the item count that
            // MenuWindow sizes itself by.
            add(item);
        }
    }

    /**
     * 因有可能下级菜单被关闭了，需要触发本菜单的状态变更(例如菜单面板鼠标事件处理)
     * @param e 
     */
    protected void onAllPopupsHidden(PopupMenuEvent e) {
        
    }
    
    public boolean hasVisiblePopup(){
        return popupMenu.isVisible();
    }

    /**
     * @category GUI &lt;Method&gt; Services
     */
    private void initComponents() {
        this.setBackground(Colors.MENU_BG);
    }// </editor-fold>//GEN-END:initComponents
}
