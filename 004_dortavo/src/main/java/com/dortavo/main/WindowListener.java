/*
 * Notifies a listener when an internal window, named by its title, closes or becomes active.
 */
package com.dortavo.main;

import java.awt.Component;

/**
 * 内部窗口关闭与激活的通知
 */
public interface WindowListener {
	public void close(String title, Component com);

	public void active(String title, Component com);
}
