/*
 * Browser-backed page that is always closable and disposes of its native browser peer when
 * released.
 */
package com.dortavo.webmain;

import chrriis.dj.nativeswing.swtimpl.components.JWebBrowser;

import com.dortavo.swing.browser.BrowserPanel;

import java.awt.Component;

public class WebPage extends BrowserPanel implements Page{
	private String pageId;
	private String pageName;
	public WebPage(String pageId,String pageName){
		this.pageId=pageId;
		this.pageName=pageName;
	}
	public String getPageId() {
		return pageId;
	}

	public String getPageName() {
		return pageName;
	}

	public Component asComponent() {
		return this;
	}

	public boolean canClose() {
		return true;
	}

	public void release() {
		// The native browser is disposed of only when the panel actually has a browser; otherwise
		// nothing happens.
		JWebBrowser wb=getBrowser();
		if(wb!=null){
			wb.disposeNativePeer(false);
		}
		
	}

}
