/*
 * Tests how MenuManager turns an array of TMenuItem rows into a JMenuBar. A row hangs under the
 * row whose smenuid equals its menuid. Its ty value decides whether it becomes an item (1), a
 * submenu (2), a separator (4) or nothing (0). An ICheckUserRight decides which items lack a
 * right. After buildMenu, execAtAppStart runs a row that names a class and method when its type
 * carries the bits the last test sets.
 */
package com.dortavo.main;

import static org.junit.Assert.*;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import org.junit.Test;

public class MenuManagerTest {
	private static TMenuItem item(String smenuid, String menuid, String name, int ty, String mid) {
		TMenuItem m = new TMenuItem();
		m.smenuid = smenuid;
		m.menuid = menuid;
		m.menuname = name;
		m.ty = (short) ty;
		m.mid = mid;
		m.enabled = 1;
		return m;
	}

	/**
	 * Fixture tree: top menu m1 holds item A, a separator, submenu s1 holding item B, and row x
	 * with ty 0; top menu e has no children. Every row is enabled by item().
	 */
	private static TMenuItem[] menus() {
		return new TMenuItem[] { item("m1", null, "文件", 2, null), item("a", "m1", "A", 1, "midA"),
				item("sep", "m1", "-", 4, null), item("s1", "m1", "子菜单", 2, null), item("b", "s1", "B", 1, "midB"),
				item("x", "m1", "无类型", 0, null), item("e", null, "空菜单", 2, null) };
	}

	/**
	 * Grants every menu id except mid; checkRightByRid always grants, so only checkUserRight
	 * affects these tests.
	 */
	private static ICheckUserRight deny(final String mid) {
		return new ICheckUserRight() {
			public boolean checkUserRight(String menu) {
				return !mid.equals(menu);
			}

			public boolean checkRightByRid(String rid, String menu) {
				return true;
			}
		};
	}

	@Test
	public void typeBitsBuildItemsSubmenusAndSeparators() throws Exception {
		JMenuBar bar = new MenuManager(null, menus(), null).buildMenu();
		// the empty top menu is pruned, the row without a type bit makes nothing
		assertEquals(1, bar.getMenuCount());
		JMenu file = bar.getMenu(0);
		// The three components are A, the separator and s1, in the order of the rows.
		assertEquals(3, file.getMenuComponentCount());
		assertFalse(file.getMenuComponent(0) instanceof JMenu);
		assertEquals("A", ((JMenuItem) file.getMenuComponent(0)).getText());
		assertTrue(file.getMenuComponent(1) instanceof JSeparator);
		JMenu sub = (JMenu) file.getMenuComponent(2);
		assertEquals("B", sub.getItem(0).getText());
	}

	@Test
	public void itemWithoutRightIsHiddenOrDisabled() throws Exception {
		JMenu file = new MenuManager(null, menus(), deny("midA")).buildMenu().getMenu(0);
		// hidden: the leading separator left behind is removed too
		assertEquals(1, file.getMenuComponentCount());
		assertEquals("子菜单", ((JMenu) file.getMenuComponent(0)).getText());

		// A fresh manager is needed because initAsDisabledNotRightMenu must be called before
		// buildMenu to keep A in the menu but disabled rather than hidden.
		MenuManager mm = new MenuManager(null, menus(), deny("midA"));
		mm.initAsDisabledNotRightMenu();
		JMenuItem a = (JMenuItem) mm.buildMenu().getMenu(0).getMenuComponent(0);
		assertEquals("A", a.getText());
		assertFalse(a.isEnabled());
	}

	/**
	 * Counts calls to autoRun; it is public and static so the row's classname and var can reach it
	 * by name.
	 */
	public static int runs = 0;

	public static void autoRun(Component parent) {
		runs++;
	}

	@Test
	public void autoRunItemExecutesStaticMethodAtStart() throws Exception {
		TMenuItem auto = item("r", "m1", "自动", 0x80 | 0x20, null);
		auto.classname = MenuManagerTest.class.getName();
		auto.var = "autoRun";
		MenuManager mm = new MenuManager(null, new TMenuItem[] { item("m1", null, "文件", 2, null), auto }, null);
		mm.buildMenu();
		// Reset after buildMenu and before execAtAppStart, so the assertion counts only the run
		// made at app start.
		runs = 0;
		mm.execAtAppStart();
		assertEquals(1, runs);
	}
}
