/*
 * Builds a popup menu from a JTable's columns with two groups of check items: one that shows or
 * hides columns, and one that marks columns for export. A display item that is unchecked removes
 * its TableColumn from the table and parks it in htDspCol; checking it again adds the column back.
 * After each display toggle, the export items are re-evaluated. The export selection is read on
 * demand by getExpColNames. The two flags decide the layout: with both set, each group sits in its
 * own submenu; with one set, that group's items go straight into the popup. The item lookups
 * follow the same flags, and initMenu must run first to create the items.
 */
package com.dortavo.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * <p>Description: 显示和导出列选择菜单</p>
 */
public class TableColumnSelectPopupMenu extends JPopupMenu {

    private static final String DSPMENU_NAME="显示列设置";
    private static final String EXPMENU_NAME="导出列设置";
    private JTable table;
    /**
     * These flags, set by initMenu, also decide how getDspMenuItems and getExpMenuItems locate the
     * items.
     */
    private boolean showExpSelectMenu;
    private boolean showDspSelectMenu;
    private boolean isInit = false;
    /**
     * Hidden columns, keyed by item name, which is the column identifier.
     */
    private Hashtable htDspCol = new Hashtable();
    /**
     * When non-null, initExpMenu checks only export items whose names appear here. When null,
     * every export item is checked.
     */
    private String[] defaultExpCol = null;

    public JTable getTable(){
        return table;
    }
    public boolean isInit(){
        return isInit;
    }
    // 隐藏的列暂存在htDspCol中，重新勾选时再加回表格
    protected void dspAction(ActionEvent e) {
        Object source = e.getSource();
        if(source instanceof JCheckBoxMenuItem){
            JCheckBoxMenuItem m = (JCheckBoxMenuItem)source;
            if(m.isSelected()){
                // JTable.addColumn appends, so a re-shown column lands at the right edge rather
                // than at its former position.
                TableColumn tcn = (TableColumn)htDspCol.remove(m.getName());
                if(tcn!=null){
                    table.addColumn(tcn);
                }
            }
            else{
                TableColumn tcn = table.getColumn(m.getName());
                htDspCol.put(m.getName(),tcn);
                table.removeColumn(tcn);
            }
        }
        // Runs after every display toggle. Only display items carry this listener; export items
        // have none.
        initExpMenuStatus();
    }
    // 只有显示中的列才允许导出
    private void initExpMenuStatus(){
        // Returns early unless both groups exist, so with a single menu the export items are never
        // disabled here.
        Component[] dspMis = getDspMenuItems();
        if(dspMis==null)return;
        Component[] expMis = getExpMenuItems();
        if(expMis==null)return;
        for(int i=0;i<expMis.length;i++){
            if(expMis[i] instanceof JCheckBoxMenuItem){
                JCheckBoxMenuItem expMi = (JCheckBoxMenuItem)expMis[i];
                boolean isCheck = false;
                for(int k=0;k<dspMis.length;k++){
                    if(dspMis[i] instanceof JCheckBoxMenuItem){
                        JCheckBoxMenuItem dspMi = (JCheckBoxMenuItem)dspMis[i];
                        if(dspMi.isSelected()&&
                           dspMi.getName().equals(expMi.getName())){
                            isCheck = true;
                            break;
                        }
                    }
                }
                // An export item that is disabled is also unchecked, and getExpColNames skips
                // disabled items as well.
                expMi.setEnabled(isCheck);
                if(!isCheck)
                    expMi.setSelected(false);
            }
        }
    }
    /**
     * Every display item starts checked, since all columns are visible when the menu is built.
     */
    private void initDspMenu(Component[] mis){
        if(mis==null)return;
        for(int k=0;k<mis.length;k++){
            if(mis[k] instanceof JMenuItem){
                JMenuItem mi = (JMenuItem)mis[k];
                mi.setSelected(true);
            }
        }
    }
    private void initExpMenu(Component[] mis){
        if(mis==null)return;
        for(int k=0;k<mis.length;k++){
            if(mis[k] instanceof JMenuItem){
                JMenuItem mi = (JMenuItem)mis[k];
                if(defaultExpCol!=null){
                    boolean isFind = false;
                    for(int j=0;j<defaultExpCol.length;j++){
                        if(mi.getName().equals(defaultExpCol[j])){
                            isFind = true;
                            break;
                        }
                    }
                    mi.setSelected(isFind);
                }
                else{
                    mi.setSelected(true);
                }
            }
        }
    }
    private Component[] getDspMenuItems(){
        // With both flags set, the submenu is found by its title text. With one flag set, the
        // popup's own components are the items. With neither, the result is null.
        if(showExpSelectMenu&&showDspSelectMenu){
            Component[] mes = getComponents();
            for(int i=0;i<mes.length;i++){
                if(mes[i] instanceof JMenu){
                    JMenu me = (JMenu)mes[i];
                    if(DSPMENU_NAME.equals(me.getText())){
                        return me.getMenuComponents();
                    }
                }
            }
        }
        else if(showDspSelectMenu){
            return getComponents();
        }
        return null;
    }
    private Component[] getExpMenuItems(){
        if(showExpSelectMenu&&showDspSelectMenu){
            Component[] mes = getComponents();
            for(int i=0;i<mes.length;i++){
                if(mes[i] instanceof JMenu){
                    JMenu me = (JMenu)mes[i];
                    if(EXPMENU_NAME.equals(me.getText())){
                        return me.getMenuComponents();
                    }
                }
            }
        }
        else if(showExpSelectMenu){
            return getComponents();
        }
        return null;
    }
    private void initSelected(){
        initDspMenu(getDspMenuItems());
        initExpMenu(getExpMenuItems());
    }
    /**
     * Returns null when the export group is not shown. Otherwise it returns the names of enabled,
     * checked items in menu order, possibly as an empty array.
     */
    public String[] getExpColNames(){
        Component[] mis = getExpMenuItems();
        if(mis==null)return null;
        ArrayList al = new ArrayList();
        for(int i=0;i<mis.length;i++){
            if(mis[i] instanceof JCheckBoxMenuItem){
                JCheckBoxMenuItem mi = (JCheckBoxMenuItem)mis[i];
                if(mi.isEnabled()&&mi.isSelected()){
                    al.add(mi.getName());
                }
            }
        }
        String[] names = new String[al.size()];
        for(int i=0;i<names.length;i++){
            names[i] = (String)al.get(i);
        }
        return names;
    }
    public void initMenu(JTable table,boolean showExpSelectMenu,boolean showDspSelectMenu){
        this.showDspSelectMenu = showDspSelectMenu;
        this.showExpSelectMenu = showExpSelectMenu;
        // The menu is cleared before the null check, so passing a null table leaves an empty menu
        // and does not change isInit.
        removeAll();
        this.table = table;
        if(table==null){
            return;
        }
        TableColumnModel tcm = table.getTableHeader().getColumnModel();
        JMenu meDspCol = new JMenu(DSPMENU_NAME);
        JMenu meExpCol = new JMenu(EXPMENU_NAME);
        // Two separate items are made per column because a Swing component can have only one
        // parent. Only the display item is wired to dspAction.
        for(int i=0;i<table.getColumnCount();i++){
            TableColumn column = tcm.getColumn(i);
            JCheckBoxMenuItem mi = new JCheckBoxMenuItem();
            mi.setText(column.getHeaderValue()==null?
                       "":column.getHeaderValue().toString());
            mi.setName(column.getIdentifier()==null?
                       "":column.getIdentifier().toString());
            mi.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    dspAction(e);
                }
            });
            meDspCol.add(mi);
            mi = new JCheckBoxMenuItem();
            mi.setText(column.getHeaderValue()==null?
                       "":column.getHeaderValue().toString());
            mi.setName(column.getIdentifier()==null?
                       "":column.getIdentifier().toString());
            meExpCol.add(mi);
        }
        if(showExpSelectMenu&&showDspSelectMenu){
            add(meDspCol);
            add(meExpCol);
        }
        else if(showDspSelectMenu){
            // Adding each item to the popup takes it away from the temporary JMenu. The loop walks
            // the array fetched beforehand, so that removal does not disturb it.
            Component[] comps = meDspCol.getMenuComponents();
            for(int i=0;i<comps.length;i++){
                add(comps[i]);
            }
        }
        else if(showExpSelectMenu){
            Component[] comps = meExpCol.getMenuComponents();
            for(int i=0;i<comps.length;i++){
                add(comps[i]);
            }
        }
        // Must run after the items are placed, because the lookups search the popup's current
        // components.
        initSelected();
        isInit = true;
    }
    /**
     * Shows both the display and the export submenus.
     */
    public void initMenu(JTable table){
        initMenu(table,true,true);
    }

}
