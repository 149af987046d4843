package com.dortavo.swing;

import static org.junit.Assert.*;

import org.junit.Test;

/** The panels' tool bar gets its icons (blank placeholders of 004's images). */
public class MyToolBarTest {
	@Test
	public void toolBarButtonsHaveIcons() {
		MyToolBar bar = new MyToolBar();
		// Only the presence of the icons is checked, since the placeholder images are blank.
		assertNotNull(bar.btQuery.getIcon());
		assertNotNull(bar.btExit.getIcon());
	}
}
