/*
 * Internal frame that hides its title bar while maximized. maximize, called by MyDesktopManager,
 * moves the frame up by the title-bar height and removes its border. A resize listener repeats the
 * move whenever a maximized frame is laid out again at y of 0 or more. minimize restores the
 * border saved on the first maximize.
 */
package com.dortavo.main;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;
import javax.swing.plaf.basic.BasicInternalFrameUI;

public class MyInternalFrame extends JInternalFrame{
	Border borderNormal = null;
	JComponent northPane = null;
	/**
	 * Measured on the first maximize; until then it is 0 and the listener's move changes nothing.
	 */
	int northPaneHeight = 0;
	public MyInternalFrame(String title, boolean resizable,
			boolean closable, boolean maximizable, boolean iconifiable) {
		super(title, resizable, closable, maximizable, iconifiable);
		init();
	}
	public MyInternalFrame(String title, boolean resizable,
			boolean closable, boolean maximizable) {
		this(title, resizable, closable, maximizable, false);
	}
	public MyInternalFrame(String title, boolean resizable, boolean closable) {
		this(title, resizable, closable, false, false);
	}
	public MyInternalFrame(String title, boolean resizable) {
		this(title, resizable, false, false, false);
	}
	public MyInternalFrame(String title) {
		this(title, false, false, false, false);
	}
	private void init(){
		// 最大化时把标题栏移出可见区域
		addComponentListener(new ComponentAdapter(){
			public void componentResized(ComponentEvent evt){
				if(isMaximum()){
					Rectangle rr = getBounds();
					// A y of 0 or more marks a fresh layout rather than one already moved. With
					// height 24, bounds (0,0,800,600) become (0,-24,800,624).
					if(rr.getY() >= 0){
						rr.setRect(rr.getX(), (int)rr.getY()-northPaneHeight, (int)rr.getWidth(), rr.getHeight()+northPaneHeight);
						setBounds(rr);
					}
				}
			}
		});
	}
	public void maximize(){
		// Title bar, height and border are captured once, before the border is removed, so later
		// calls reuse the original values.
		if(northPane == null){
			// 取得标题栏并记录其高度
			northPane = ((BasicInternalFrameUI)getUI()).getNorthPane();
			BasicInternalFrameTitlePane p = null;
			northPaneHeight = northPane.getHeight();
			borderNormal = getBorder();
		}
		Rectangle oldRec = getBounds();
		Rectangle newRec = new Rectangle((int)oldRec.getX(), (int)oldRec.getY()-northPaneHeight, 
				(int)oldRec.getWidth(), (int)oldRec.getHeight()+northPaneHeight);
		setBounds(newRec);
		setBorder(null);
	}
	public void minimize(){
		// Only the border is restored; it is null if maximize never ran.
		setBorder(borderNormal);
	}
}
