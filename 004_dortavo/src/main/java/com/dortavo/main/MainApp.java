/*
 * Starts the application: it reads configuration from the command-line arguments, initializes the
 * server, and then places the UI start between start and end calls on a SpecMainInit chosen by
 * browser mode. The UI work is queued on the Swing event thread. There it sets the look and feel,
 * centres and shows the frame from getMainFrame, runs the myInit hook and starts the main window
 * stored in MainPub. Because invokeLater returns at once, end may run before that queued work
 * does.
 */
package com.dortavo.main;

import com.dortavo.pub.TPub;
import com.dortavo.swing.UIManagerUtil;

import eb.io.IOUtils;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class MainApp{
	protected String[] args = null;
	protected boolean packFrame = false;

	public MainApp(boolean packFrame, String[] args) {
		this.packFrame = packFrame;
		this.args = args;
		this.packFrame = packFrame;
		MainPub.cfgFromArgs(args);
		MainPub.initServer();
		SpecMainInit smi = getSpecMainInit();
		smi.start();
		show();
		smi.end();
	}

	private SpecMainInit getSpecMainInit(){
		SpecMainInit smi = null;
		if(TPub.useBrowser){
			try {
				// The browser variant is loaded reflectively; any failure falls back to
				// DefaultMainInit.
				smi = (SpecMainInit) IOUtils.newInstance("com.dortavo.main.BrowserMainInit");
			} catch (Exception e) {
				smi = new DefaultMainInit();
			}
		} else {
			smi = new DefaultMainInit();
		}
		return smi;
	}
	private void show(){
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				init();
			}
		});
	}

	private void init(){
		initLookAndFeel();
		JFrame frame = getMainFrame();
		if (frame != null) {
			centerFrame(frame);
		}
		myInit();
		if(MainPub.mainFrame!=null){
			MainPub.mainFrame.startInitWindow();
		}
	}

	protected void initLookAndFeel(){
		UIManagerUtil.initUILookAndFeel();
		UIManagerUtil.initUIFont();
	}

	public MainApp(String[] args){
		this(false,args);
	}

	public MainApp(){
		this(false,null);
	}

	/**
	 * Pack or validate fixes the size, which is clamped to the screen and centred, e.g. a 1024x768
	 * frame on a 1920x1080 screen goes to (448, 156).
	 */
	private void centerFrame(JFrame frame) 	{
		if (packFrame) {
			frame.pack();
		} else {
			frame.validate();
		}

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = frame.getSize();
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		frame.setLocation( (screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		frame.setVisible(true);
	}

	/**
	 * A subclass returning null skips the centring and showing step.
	 */
	protected JFrame getMainFrame(){
		return new JFrame();
	}

	protected void myInit(){
	}

	public static void main(String[] args) {
		new MainApp(args);
	}
}
