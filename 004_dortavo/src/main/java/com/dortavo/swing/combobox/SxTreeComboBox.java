/*
 * Configuration methods that narrow the inherited tree combo box to Sx region levels, by
 * installing filter and selectable-node subclasses through the inherited setters.
 */
package com.dortavo.swing.combobox;

import eb.entity.Sx;

/**
 * 行政区(省、市、县区)下拉树，不显示学校
 */
public class SxTreeComboBox extends XxTreeComboBox {
	/**
	 * 只可选县区
	 */
	public void initAsOnlySelectSxComboBox() {
		// Delegates to the inherited initAsOnlySelectedSx.
		initAsOnlySelectedSx();
	}

	/**
	 * 只显示到市，只可选市
	 */
	public void initOnlySelectDsComboBox() {
		setFilter(new SxFilter() {
			protected boolean filterSx() {
				return true;
			}
		});
		setNodeSelectedCheck(new SxNodeSelectedCheck() {
			protected boolean canSelectedSx() {
				return false;
			}
		});
	}

	/**
	 * 只显示省，只可选省
	 */
	public void initOnlySelectSComboBox() {
		setFilter(new SxFilter() {
			protected boolean filterDs() {
				return true;
			}

			protected boolean filterSx() {
				return true;
			}
		});
		setNodeSelectedCheck(new MyRightNodeSelectedCheck() {
			public boolean canSelected(int level, Object value) {
				// Keeps the inherited rights check and adds that the value must be an Sx whose
				// isS() is true. Any non-Sx value is never selectable.
				return super.canSelected(level, value) && value instanceof Sx && ((Sx) value).isS();
			}
		});
	}
}
