/*
 * Renders tree cells with per-node icons and caches loaded icons by key. The default renderer
 * first sets text and colors, then the icon is swapped via getLeafIcon, getOpenIcon or
 * getClosedIcon, which all fall back to the default leaf icon.
 */
package com.dortavo.swing;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class MyDefaultTreeCellRenderer extends DefaultTreeCellRenderer {
	protected Hashtable htIcon = new Hashtable();

	/**
	 * On a miss the table is locked and the key checked again, so only one caller loads it; a
	 * failed load caches the default leaf icon, so that key is not retried.
	 */
	public Icon getIcon(String key, String iconUrl) {
		if (!htIcon.containsKey(key)) {
			synchronized (htIcon) {
				if (!htIcon.containsKey(key)) {
					Icon icon = ResUtils.getIcon(iconUrl);
					if (icon != null) {
						htIcon.put(key, icon);
					} else {
						htIcon.put(key, this.getDefaultLeafIcon());
					}
				}
			}
		}
		return (Icon) htIcon.get(key);
	}

	public Icon getOpenIcon(Object value) {
		return getLeafIcon(value);
	}

	public Icon getClosedIcon(Object value) {
		return getLeafIcon(value);
	}

	public Icon getLeafIcon(Object value) {
		return this.getDefaultLeafIcon();
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
				row, hasFocus);
		// A disabled label paints its disabled icon, so the chosen icon is set as the disabled one
		// here.
		if (!tree.isEnabled()) {
			this.setEnabled(false);
			if (leaf) {
				this.setDisabledIcon(getLeafIcon(value));
			} else if (expanded) {
				this.setDisabledIcon(getOpenIcon(value));
			} else {
				this.setDisabledIcon(getClosedIcon(value));
			}
		} else {
			this.setEnabled(true);
			if (leaf) {
				this.setIcon(getLeafIcon(value));
			} else if (expanded) {
				this.setIcon(getOpenIcon(value));
			} else {
				this.setIcon(getClosedIcon(value));
			}
		}
		return this;
	}
}
