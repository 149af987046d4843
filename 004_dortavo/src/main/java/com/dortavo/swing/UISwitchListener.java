/*
 * On a "lookAndFeel" property change, reinstalls the UI delegates of the given component and all
 * its descendants, so they take on the new look and feel.
 */
package com.dortavo.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * 外观改变时刷新整个窗口的界面
 */
public class UISwitchListener implements PropertyChangeListener {
	private JComponent componentToSwitch;

	public UISwitchListener(JComponent c) {
		componentToSwitch = c;
	}

	public void propertyChange(PropertyChangeEvent e) {
		if ("lookAndFeel".equals(e.getPropertyName())) {
			SwingUtilities.updateComponentTreeUI(componentToSwitch);
		}
	}
}
