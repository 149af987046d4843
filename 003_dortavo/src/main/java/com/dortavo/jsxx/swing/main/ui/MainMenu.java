/*
 * Menu built on GMenu. The no-argument constructor sets a BorderLayout and runs init, while the
 * text constructor only sets the label and is used here for submenus.
 */
package com.dortavo.jsxx.swing.main.ui;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.GMenu;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class MainMenu extends GMenu {

    public MainMenu() {
        initComponents();
        init();
    }

    public MainMenu(String text) {
        Asserts.warnIfNotEDT();
        setText(text);
    }

    @Override
    public void init() {
        Asserts.warnIfNotEDT();
        super.init();
    }

    /**
     * Builds a submenu with two MainMenuItem entries, appends it to the inherited menu list and
     * returns that list; each call appends another submenu.
     */
    public List<JMenu> getMenus() {
        JMenu menu1 = new MainMenu("工具");
        JMenuItem menuItem1 = new MainMenuItem("工具1");
        JMenuItem menuItem2 = new MainMenuItem("工具2");

        menu1.add(menuItem1);
        menu1.add(menuItem2);
        menu.add(menu1);

        return menu;
    }

    private void initComponents() {
        setLayout(new BorderLayout());
    }
}
