/*
 * Main window that lays out optional top, left and center components in a BorderLayout and
 * forwards page requests to the center. Each slot is built lazily by a protected getter that a
 * subclass can override. A null result leaves that region empty.
 */
package com.dortavo.webmain;

import chrriis.dj.nativeswing.swtimpl.NativeInterface;

import com.dortavo.pub.TSwingUtil;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class Main extends JFrame{
	public static Main app=null;
	private TopComponent paTop;
	private LeftComponent paLeft;
	private CenterComponent paCenter;
	public Main() {
		init();
	}
	
	private void init(){
		this.setLayout(new BorderLayout());
		TopComponent top= this.getTopComponent();
		if(top!=null){
			this.add(top.asComponent(),BorderLayout.NORTH);
		}
		LeftComponent left=this.getLeftComponent();
		if(left!=null){
			this.add(left.asComponent(),BorderLayout.WEST);
		}
		CenterComponent center=this.getCenterComponent();
		if(center!=null){
			this.add(center.asComponent(),BorderLayout.CENTER);
		}
	}
	protected TopComponent getTopComponent(){
		if(paTop==null){
			paTop=new TestTopComponent();
		}
		return paTop;
	}
	/**
	 * paLeft is never assigned here, so this returns null and init adds no west component.
	 */
	protected LeftComponent getLeftComponent(){
		if(paLeft==null){
		}
		return paLeft;
	}
	protected CenterComponent getCenterComponent(){
		if(paCenter==null){
			paCenter=new DefaultCenterComponent();
		}
		return paCenter;
	}
	
	public void showPage(String id){
		if(this.paCenter!=null){
			this.paCenter.showPage(id);
		}
	}
	public static void main(String[] args){
		// The native interface is opened before any Swing work, and runEventPump then drives its
		// event loop on the calling thread.
		NativeInterface.open();
		SwingUtilities.invokeLater(new Runnable() {
            public void run() {
            	Main main=new Main();
            	main.setSize(800,600);
            	// App.app must be set before any click, since the top bar's listeners go through
            	// it.
            	App.app=main;
        		TSwingUtil.setFrameCenter(main);
        		main.setVisible(true);
            }
        });
		NativeInterface.runEventPump();
	}
}
