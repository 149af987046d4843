/*
 * Puts an embedded JWebBrowser in the centre of a panel; open navigates it to a URL, and
 * getBrowser exposes it for other calls.
 */
package com.dortavo.swing.browser;

import chrriis.dj.nativeswing.swtimpl.components.JWebBrowser;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * 内嵌浏览器面板
 */
public class BrowserPanel extends JPanel {
	private JWebBrowser browser = null;

	public BrowserPanel() {
		super(new BorderLayout());
		browser = new JWebBrowser();
		add(browser, BorderLayout.CENTER);
	}

	public JWebBrowser getBrowser() {
		return browser;
	}

	public void open(String url) {
		browser.navigate(url);
	}
}
