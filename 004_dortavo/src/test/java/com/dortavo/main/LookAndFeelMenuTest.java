/*
 * Builds a menu bar from a single row whose smenuid is MenuManager.LF_MENU_NAME. The first menu
 * must hold one radio item per installed look and feel, in UIManager's order, with only the Metal
 * item selected. Clicking another item must then make its look and feel the current one.
 */
package com.dortavo.main;

import static org.junit.Assert.*;

import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.Test;

/** The menu row mLookAndFeels builds one choice per installed look and feel; choosing one switches it. */
public class LookAndFeelMenuTest {
	@Test
	public void choosingALookAndFeelSwitchesIt() throws Exception {
		// Metal is set first so the selected radio item is known in advance; the isSelected
		// assertion expects only the Metal entry to be checked.
		UIManager.setLookAndFeel(new MetalLookAndFeel());
		TMenuItem lf = new TMenuItem();
		lf.smenuid = MenuManager.LF_MENU_NAME;
		JMenu menu = new MenuManager(null, new TMenuItem[] { lf }, null).buildMenu().getMenu(0);
		UIManager.LookAndFeelInfo[] info = UIManager.getInstalledLookAndFeels();
		assertEquals(info.length, menu.getItemCount());
		int other = -1;
		for (int i = 0; i < info.length; i++) {
			JRadioButtonMenuItem item = (JRadioButtonMenuItem) menu.getItem(i);
			assertEquals(info[i].getName(), item.getText());
			assertEquals(MetalLookAndFeel.class.getName().equals(info[i].getClassName()), item.isSelected());
			// GTK entries are passed over as the target, so the click goes to some other
			// unselected look and feel; the assertTrue that follows needs at least one such entry
			// to exist.
			if (!item.isSelected() && !info[i].getClassName().contains("GTK")) {
				other = i;
			}
		}
		assertTrue(other >= 0);
		menu.getItem(other).doClick();
		assertEquals(info[other].getClassName(), UIManager.getLookAndFeel().getClass().getName());
	}
}
