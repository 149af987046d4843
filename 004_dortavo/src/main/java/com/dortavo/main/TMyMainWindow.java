/*
 * Abstract JFrame base for the main window, with constructors that pass straight to JFrame.
 */
package com.dortavo.main;

import com.dortavo.pub.IMyMainWindow;

import java.awt.GraphicsConfiguration;

import javax.swing.JFrame;

public abstract class TMyMainWindow extends JFrame implements IMyMainWindow {

	public TMyMainWindow() {
		super();
	}

	public TMyMainWindow(String title) {
		super(title);
	}

	public TMyMainWindow(GraphicsConfiguration gc) {
		super(gc);
	}

	public TMyMainWindow(String title, GraphicsConfiguration gc) {
		super(title, gc);
	}

	/**
	 * Delegates to the static MainPub.startInitWindow, so the work it does is not tied to this
	 * frame instance.
	 */
	@Override
	public void startInitWindow() {
		MainPub.startInitWindow();
	}

}
