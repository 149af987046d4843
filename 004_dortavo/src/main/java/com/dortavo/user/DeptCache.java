/*
 * Lazily loaded department list shared through the singleton `cache`, filled by
 * `DeptDAO.initCache`. Combo boxes get department ids as items, and a renderer shows each id's
 * name. Changing the filter drops the list so the next lookup reloads it.
 */
package com.dortavo.user;

import com.dortavo.cache2.TableCache;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.UIManager;

public class DeptCache extends TableCache {
	public  static DeptCache cache = new DeptCache();
	private String filterSql;
	/**
	 * Private constructor, so all callers share `cache`.
	 */
	private DeptCache() {}

	public void destroy(){
		vCache = null;
	}
	
	/**
	 * The list is dropped only when the filter really changes, including null to non-null; setting
	 * the same filter again keeps it.
	 */
	public void setFilterSql(String filter){
		if(filterSql == null){
			if(filter != null){
				vCache = null;
			}
		}
		else if(!filterSql.equals(filter)){
			vCache = null;
		}
		filterSql = filter;
	}

	public void initCache() {
		if (vCache == null) {
			try {
				// If the query throws, `vCache` stays null, so each later lookup tries the load
				// again.
				vCache = DeptDAO.initCache(filterSql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void put(Dept dept) {
		if (vCache == null) {
			initCache();
		}
		// Added only to the in-memory list; nothing is written to the database.
		if (vCache != null)
			vCache.add(dept);
	}

	public void setComboBox(JComboBox cb) {
		if (vCache == null) {
			initCache();
		}
		if (vCache == null)
			return;
		Iterator iter = vCache.iterator();
		Dept dept = null;
		while (iter.hasNext()) {
			dept = (Dept) iter.next();
			// Items are department ids, not `Dept` objects; the renderer below turns each id into
			// a name.
			cb.addItem(dept.getDeptId());
		}

		cb.setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				setComponentOrientation(list.getComponentOrientation());
				if (isSelected) {
					setBackground(list.getSelectionBackground());
					setForeground(list.getSelectionForeground());
				} else {
					setBackground(list.getBackground());
					setForeground(list.getForeground());
				}
				if (value instanceof Icon) {
					setIcon((Icon) value);
					setText("");
				} else {
					setIcon(null);
					try {
						// A null id makes `getComboBoxItem` throw; the catch then shows an empty
						// string. An id with no match shows the id itself.
						String s = getComboBoxItem(value);
						if (s == null || "".equals(s)){
							s = value == null ? "" : value.toString();
						}
						setText(s);
					} catch (Exception e) {
						setText(value == null ? "" : value.toString());
					}
				}
				setEnabled(list.isEnabled());
				setFont(list.getFont());
				setBorder((cellHasFocus) ? UIManager
						.getBorder("List.focusCellHighlightBorder")
						: noFocusBorder);
				return this;
			}
		});
	}

	public Dept get(String dno) {
		if (vCache == null) {
			initCache();
		}
		if (vCache == null)
			return null;
		if (dno == null)
			return null;
		// Linear scan comparing ids; the first match wins.
		Iterator iter = vCache.iterator();
		Dept dept = null;
		while (iter.hasNext()) {
			dept = (Dept) iter.next();
			if (dno.equals(dept.getDeptId()))
				return dept;
		}
		return null;
	}

	public String getComboBoxItem(Object id) {
		if (vCache == null) {
			initCache();
		}
		if (vCache == null)
			return null;
		Iterator iter = vCache.iterator();
		Dept dept = null;
		while (iter.hasNext()) {
			dept = (Dept) iter.next();
			if (id.equals(dept.getDeptId())) {
				return dept.getName();
			}
		}
		return null;
	}

	public Object getKey(Object obj) {
		if (obj instanceof Dept) {
			Dept dept = (Dept) obj;
			return dept.getDeptId();
		} else {
			return null;
		}
	}

	/**
	 * With `needKey`, key "01" and name "Sales" give "01.Sales"; without it, just "Sales".
	 * Anything other than a found `Dept` gives null.
	 */
	public String getName(Object key, boolean needKey) {
		Object obj = get(key);
		if (obj instanceof Dept) {
			Dept entity = (Dept) obj;
			return (needKey ? key.toString() + "." : "") + entity.getName();
		}
		return null;
	}
}
