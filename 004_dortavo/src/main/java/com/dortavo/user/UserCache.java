/*
 * Keeps one shared, lazily loaded in-memory collection that UserDAO.initCache fills using the
 * current filter text. Every accessor loads the collection on first use and treats its elements as
 * Dept, looking them up by getDeptId. setFilterSql should be called before the first access,
 * because a changed filter drops the collection and the next access reloads it. setComboBox fills
 * a combo box with ids and installs a renderer that shows names through getComboBoxItem.
 */
package com.dortavo.user;

import java.awt.Component;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.UIManager;

public class UserCache {
    public static UserCache cache = new UserCache();
    /**
     * Null means not loaded yet, or the last load failed, so the next accessor tries again.
     */
    private Collection vCache = null;
    private String filterSql;

    private UserCache() {
    }
    
    public void destroy(){
    	vCache =null;
    }

    /**
     * Clears the cache when the filter changes from null to a value, or from a value to anything
     * different, including null. Setting the same value again, or null over null, keeps the loaded
     * data.
     */
    public void setFilterSql(String filterSql) {
        if (this.filterSql == null) {
            if (filterSql != null) vCache = null;
        } else if (!this.filterSql.equals(filterSql)) {
            this.vCache = null;
        }
        this.filterSql = filterSql;
    }

    public void initCache() {
        if (vCache == null) {
            try {
                // If the load throws, the exception is only printed, so vCache stays null and
                // callers see null or an empty result instead of an error.
                vCache = UserDAO.initCache(filterSql);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void put(Dept dept) {
        if (vCache == null) initCache();
        if (vCache != null) {
            // Only the in-memory collection changes here.
            vCache.add(dept);
        }
    }

    public void setComboBox(JComboBox cb) {
        if (vCache == null) initCache();
        if (vCache == null) return;
        Iterator iter = vCache.iterator();
        Dept dept = null;
        while (iter.hasNext()) {
            dept = (Dept) iter.next();
            // The combo stores ids as its items, and the renderer below turns each id into display
            // text.
            cb.addItem(dept.getDeptId());
        }
        final UserCache uc = this;
        DefaultListCellRenderer html   = new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus) {
                setComponentOrientation(list.getComponentOrientation());
                if(isSelected){
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
                }else{
                setBackground(list.getBackground());
                setForeground(list.getForeground());
                }
                if(value instanceof Icon){
                setIcon((Icon)value);
                setText("");
                }
                else{
                setIcon(null);
                try{
                    // The display text is the name that matches the id, for example id "01" with
                    // name "Sales" shows "Sales". If the lookup returns null or "", the text falls
                    // back to value.toString(). If it throws, for instance because a null value
                    // makes getComboBoxItem call equals on null, the text falls back to "" or
                    // toString().
                    String s=uc.getComboBoxItem(value);
                    if(s==null||"".equals(s)){
                        s=(value==null?"":value.toString());
                    }
                    setText(s);
                }catch(Exception e){
                    setText(value==null?"":value.toString());
                }
                }
                setEnabled(list.isEnabled());
                setFont(list.getFont());
                setBorder((cellHasFocus)?  UIManager.getBorder("List.focusCellHighlightBorder"):noFocusBorder);
                return this;
            }
            };

             cb.setRenderer(html);
    }

    public Dept get(String dno) {
        if (vCache == null) initCache();
        if (vCache == null) return null;
        // A linear scan that returns the first entry whose id equals dno; a null dno or a failed
        // load gives null.
        if (dno == null) return null;
        Iterator iter = vCache.iterator();
        Dept dept = null;
        while (iter.hasNext()) {
            dept = (Dept) iter.next();
            if (dno.equals(dept.getDeptId())) return dept;
        }
        return null;
    }

    public String getComboBoxItem(Object id) {
        if (vCache == null) initCache();
        if (vCache == null) return null;
        Iterator iter = vCache.iterator();
        Dept dept = null;
        while (iter.hasNext()) {
            dept = (Dept) iter.next();
            // id must not be null, because equals is called on it.
            if (id.equals(dept.getDeptId())) return dept.getName();
        }
        return null;
    }

    public Collection getData() {
        if (vCache == null) initCache();
        // Returns the cached collection itself, so changes made by the caller change the cache; it
        // is null if loading failed.
        return vCache;
    }
}
