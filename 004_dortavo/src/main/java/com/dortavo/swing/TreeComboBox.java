/*
 * A combo box whose drop-down is a TreePopupPanel. It turns a value into display text, joining
 * multi-select collections with commas. When the popup is a TreePopupPanel, it passes the filter,
 * the selectable-node check and the multi-select flag on to that panel.
 */
package com.dortavo.swing;

import java.util.Collection;
import java.util.Iterator;

/**
 * 下拉为树的组合框；多选时值为选中值的集合，显示为逗号分隔的文字
 */
public class TreeComboBox extends TComboBox {
	public TreeComboBox(TreePopupPanel panel) {
		super(panel);
		setObjectToString(new ObjectToString() {
			public String getString(Object value) {
				if (value == null)
					return "";
				// For a collection [A, B, C] the text is "A,B,C". An empty collection gives an
				// empty string.
				if (value instanceof Collection) {
					StringBuffer sb = new StringBuffer();
					Iterator iter = ((Collection) value).iterator();
					while (iter.hasNext()) {
						sb.append(iter.next());
						if (iter.hasNext())
							sb.append(",");
					}
					return sb.toString();
				}
				return value.toString();
			}
		});
	}

	public TreeComboBox() {
		this(new TreePopupPanel());
	}

	public TreePopupPanel getTreePopupPanel() {
		// paPopupPanel comes from TComboBox. When it is not a TreePopupPanel this returns null,
		// and the three setters below do nothing.
		if (paPopupPanel instanceof TreePopupPanel)
			return (TreePopupPanel) paPopupPanel;
		return null;
	}

	public void setFilter(TreePopupPanel.TreeFilter filter) {
		if (getTreePopupPanel() != null)
			getTreePopupPanel().setTreeFilter(filter);
	}

	public void setNodeSelectedCheck(TreePopupPanel.NodeSelectedCheck check) {
		if (getTreePopupPanel() != null)
			getTreePopupPanel().setNodeSelectedCheck(check);
	}

	public void setMultiSelect(boolean isMultiSelect) {
		if (getTreePopupPanel() != null)
			getTreePopupPanel().setMultiSelect(isMultiSelect);
	}
}
