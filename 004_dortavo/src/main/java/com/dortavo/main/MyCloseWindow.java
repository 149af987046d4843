/*
 * Base panel whose exit asks myCloseWindow first, where a negative result vetoes the close, and
 * then asks the owning IMyClosePanel to remove the panel.
 */
package com.dortavo.main;

import com.dortavo.pub.IMyClosePanel;
import com.dortavo.pub.IMyCloseWindow;

import javax.swing.JPanel;

public class MyCloseWindow extends JPanel implements IMyCloseWindow,IMyRightPanel{
	protected IMyClosePanel mainFrame = null;
	
	public MyCloseWindow(IMyClosePanel mainFrame) {
		super();
		this.mainFrame = mainFrame;
	}
	public void initRightUI(String mid){
		
	}
	public int myCloseWindow(int flag) {
		return 0;
	}
	
	protected void exit() {
		if (myCloseWindow(0) < 0)
			return;
		if (mainFrame != null) {
			mainFrame.myClosePanel(this);
		}
	}
}
