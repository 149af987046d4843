/*
 * Hosts the client as a browser applet. init turns away a second instance by checking the shared
 * MainPub.applet. Otherwise it registers itself in MainPub, sets look and feel and fonts, copies
 * page parameters into TPub and downloads native libraries, then mounts the content pane and menu
 * bar of the frame a subclass supplies through getMainFrame. destroy clears the MainPub
 * registration and runs the exit hook, but only for an instance that got past that check.
 * Subclasses change behaviour by overriding isAutoLogout, getMainFrame, myInit and initParam.
 */
package com.dortavo.main;

import com.dortavo.pub.FileNetTransfer;
import com.dortavo.pub.TPub;
import com.dortavo.swing.UIManagerUtil;

import java.util.StringTokenizer;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import netscape.javascript.JSObject;

public class MainApplet extends JApplet {
	/**
	 * Cleared when init turns away a duplicate, so that destroy leaves the MainPub state of the
	 * applet already running untouched.
	 */
	private boolean isInit = true;
	@Override
	public void init() {
		// MainPub.applet is static, so a non-null value means another applet in this JVM has
		// already initialised; this page is then closed instead of started.
		if(MainPub.applet != null && isAutoLogout()){
			isInit = false;
			JOptionPane.showMessageDialog(this, "本系统不允许打开两个窗口,\n请先关闭已打开的系统,再新登录!");
			closeBrowser();
			return;
		}
		
		MainPub.isApplet = true;
		MainPub.applet = this;

		// Both exit flags are reset before startup so that a value left from an earlier session
		// cannot cause the empty UI to be mounted below or myInit to be skipped.
		MainPub.isAppletExit = false;
		MainPub.isLoginExit = false;
		
		// Look and feel and fonts are set before getMainFrame builds any component, so the frame
		// is created with them.
		UIManagerUtil.initUILookAndFeel();
		UIManagerUtil.initUIFont();
		
		//初始化applet参数
		initParam();

		//下载jnijars
		downloadJniJars();
		JFrame mainFrame = getMainFrame();
		// With no frame supplied, or with an exit flag raised during startup, an empty panel and
		// menu bar are mounted instead.
		if (mainFrame == null || MainPub.isAppletExit || MainPub.isLoginExit) {
			setContentPane(new JPanel());
			setJMenuBar(new JMenuBar());
		} else {
			// Only the frame's content pane and menu bar are moved into the applet.
			setContentPane(mainFrame.getContentPane());
			setJMenuBar(mainFrame.getJMenuBar());
		}
		// myInit is skipped once an applet exit has been requested.
		if(!MainPub.isAppletExit){
			myInit();
		}
	}
	@Override
	public void start() {
		System.out.println("Applet is start...");
	}
	@Override
	public void stop() {
		System.out.println("Applet is stop...");
	}
	//为true时不允许同时打开两个applet窗口,销毁时自动退出
	protected boolean isAutoLogout(){
		return true;
	}
	@Override
	public void destroy() {
		// Only an instance that passed init may clear the static MainPub state and run the exit
		// hook.
		if(isInit && isAutoLogout()){
			System.out.println("destroy.....");
			if (MainPub.iOnExit != null) {
				MainPub.iOnExit.onExit();
			}
			MainPub.isApplet = false;
			MainPub.applet = null;
			MainPub.isAppletExit = false;
		}
	}
	protected JFrame getMainFrame(){
		return null;
	}
	protected void myInit() {
	}

	/** 初始化applet参数 **/
	protected void initParam() {
		// Each parameter replaces its TPub value only when present and non-empty; a missing or
		// blank parameter leaves TPub as it was.
		String s = getParameter("AppServerURL");
		if (s != null && !"".equals(s)) {
			TPub.specAppServerURL = s;
		}
		s = getParameter("AppServerWeight");
		if (s != null && !"".equals(s)) {
			TPub.specAppServerWeight = s;
		}
		s = getParameter("WebAppName");
		if (s != null && !"".equals(s)) {
			TPub.specWebAppName = s;
		}
		s = getParameter("BackupAppServerURL");
		if (s != null && !"".equals(s)) {
			TPub.specBackupAppServerURL = s;
		}
		s = getParameter("BackupAppServerEnabled");
		if (s != null && !"".equals(s)) {
			TPub.specBackupAppServerEnabled = s;
		}
		s = getParameter("useSSLMode");
		if (s != null && !"".equals(s)) {
			TPub.specUseSSLMode = s;
		}
		s = getParameter("SSLPort");
		if (s != null && !"".equals(s)) {
			TPub.specSSLPort = s;
		}
		s = getParameter("useSecurityPwd");
		if (s != null && !"".equals(s)) {
			TPub.specUseSecurityPwd = s;
		}
		s = getParameter("useUpperUserid");
		if (s != null && !"".equals(s)) {
			TPub.specUseUpperUserid = s;
		}
		s = getParameter("useZip");
		if (s != null && !"".equals(s)) {
			TPub.specUseZip = s;
		}
		s = getParameter("modifyLocalTime");
		if (s != null && !"".equals(s)) {
			TPub.specModifyLocalTime = s;
		}
		s = getParameter("theme");
		if (s != null && !"".equals(s)) {
			TPub.specTheme = s;
		}
	}

	/**
	 * 下载applet参数jni_win或jni_lnx中列出的jni包
	 * 
	 * 格式: 以逗号分隔的相对codebase的路径,版本号写在{}中,
	 *      如 lib/win/a.jar, lib/win/b.dll{2}
	 * 版本号不正确时按0处理
	 */
	protected void downloadJniJars() {
		String osName = System.getProperty("os.name");
		String jnijars = null;
		// os.name containing "window" in any case selects jni_win; every other system uses
		// jni_lnx.
		if (osName.toLowerCase().indexOf("window") >= 0) {
			jnijars = this.getParameter("jni_win");
		} else {
			jnijars = this.getParameter("jni_lnx");
		}
		if (jnijars != null) {
			String codeBase = getCodeBase().toString();
			StringTokenizer st = new StringTokenizer(jnijars, ",");
			while (st.hasMoreTokens()) {
				String jarfile = st.nextToken().trim();
				int version = 0;
				// Example: "lib/win/b.dll{2}" gives the path "lib/win/b.dll" and version 2. A
				// brace at position 0 is not read as a version, and a non-numeric version leaves
				// the entry unchanged with version 0.
				int idx = jarfile.lastIndexOf("{");
				if(idx > 0){
					int idx2 = jarfile.lastIndexOf("}");
					if(idx2 > idx){
						try {
							version = Integer.parseInt(jarfile.substring(idx + 1, idx2));
							jarfile = jarfile.substring(0, idx);
						} catch (NumberFormatException e) {
							//不正确的版本号认为版本为0
							version = 0;
						}
					}
				}
				try {
					// The entry is appended directly to the code base string; a failed copy is
					// printed and the loop goes on with the next entry.
					FileNetTransfer.appletJnijarCopy(codeBase + jarfile,version);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 退出系统
	 * @return   0 - 关闭成功 , -1 -关闭失败 , 1 - 其他原因
	 */
	public int closeBrowser() {
		// A null os.name returns 1. Linux gets a message and -1. Other systems close the window
		// through JavaScript.
		String osname = System.getProperty("os.name");
		if (osname == null)
			return 1;
		osname = osname.toLowerCase();
		if (osname.indexOf("linux") >= 0) {
			JOptionPane.showMessageDialog(this,
					"系统不支持Linux下的退出系统操作!\n请返回直接单击浏览器的关闭按钮退出!");
			return -1;
		} else {
			try {
				// getWindow is called by reflection, and any Throwable from the lookup, the call
				// or eval is printed and returned as -1.
				JSObject js = (JSObject) JSObject.class.getMethod("getWindow", java.applet.Applet.class).invoke(null, this);
				js.eval("window.close()");
				return 0;
			} catch (Throwable t) {
				t.printStackTrace();
				return -1;
			}
		}
	}
}
