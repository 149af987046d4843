/*
 * Contract for a closable, named page shown as a Swing component.
 */
package com.dortavo.webmain;

import java.awt.Component;

public interface Page {
	public String getPageId();
	public String getPageName();
	public Component asComponent();
	/**
	 * 页面是否可以关闭
	 */
	public boolean canClose();
	public void release();
}
