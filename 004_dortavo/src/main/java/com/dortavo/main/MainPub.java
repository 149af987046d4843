/*
 * Shared static state and helpers for the client. The main window, exit hook, active-panel lookup
 * and applet flags live in static fields that MainApplet and other code read and write. exit
 * either asks the hosting applet to close the browser window or runs the exit hook and ends the
 * JVM. The SSO helpers get an rpc id from LoginService. With it they either start an app through
 * RpcApp under a progress dialog, or build an ssologin.do URL and open it in an embedded
 * BrowserPanel frame or in the system browser.
 */
package com.dortavo.main;

import chrriis.dj.nativeswing.swtimpl.components.WebBrowserAdapter;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserListener;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserNavigationEvent;

import com.dortavo.pub.IMyMainWindow;
import com.dortavo.pub.TPub;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.swing.browser.BrowserPanel;
import com.dortavo.swing.progress.ProgressExecutor;

import eb.app.AppStartMonitor;
import eb.app.RpcApp;
import eb.client.ClientFactory;
import eb.client.ClientLoginUser;
import eb.io.FileUtils;
import eb.pub.Utils;
import eb.sso.service.SsoApp;
import eb.user.LoginService;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;

import javax.swing.JOptionPane;

public class MainPub extends ClientLoginUser {
	public  static IMyMainWindow mainFrame = null;
	public static IOnExit iOnExit = null;
	public static IGetActivePanel iGetActivePanel = null;

	public static boolean isExit = false;//应用程序退出
	public static boolean isApplet = false;//applet中运行的应用
	public static Applet applet = null;
	public static boolean isAppletExit = false;
	public static boolean isLoginExit = false;//登录界面中退出,或直接返回由applet负责退出
	
	public static String appIconUrl = "com/dortavo/main/res/app.png";
	/**
	 * Holds the arguments last passed to cfgFromArgs.
	 */
	public static String specArgs[] = null;
	public static String window_welcome = null;//首界面窗口编号
	
	/**
	 * Only a Yes answer proceeds; No or closing the dialog keeps the system running.
	 */
	public static void exit(Component parent){
		int r = JOptionPane.showConfirmDialog(parent, "您确实要退出系统吗?", "警告",
				JOptionPane.YES_NO_OPTION);
		if (r == JOptionPane.YES_OPTION){
			exit();
		}
	}
	public static void exit(){
		// Inside an applet the JVM keeps running. isAppletExit is set when closeBrowser returns 0
		// or 1, and not when it returns -1.
		if(MainPub.isApplet && MainPub.applet instanceof MainApplet){
			int r = 0;
			if (MainPub.applet instanceof MainApplet) {
				r = ((MainApplet) MainPub.applet).closeBrowser();
			}
			System.gc();
			if (r >= 0) {
				MainPub.isAppletExit = true;
			}
		}else{
			// Outside an applet the exit hook runs first, then the JVM ends with status 0.
			if(MainPub.iOnExit != null){
				MainPub.iOnExit.onExit();
			}
			System.exit(0);
		}
	}
	public static void cfgFromArgs(String args[]){
		specArgs = args;
		TPub.cfgFromArgs(args);
	}
	/**  启动环境初始化  **/
	public static void initServer() {
		TPub.initServer();
	}
	/**
	 * The rpc id is created on the calling thread before the dialog starts. RpcApp.start then runs
	 * inside execute, where the monitor forwards the maximum, the progress and completion to the
	 * dialog, casting long counts to int.
	 */
	public static void ssoOpen(Component owner,String jnlp,String startWindow,String title) throws Exception{
			LoginService service = ClientFactory.createService(LoginService.class);
			final String rpcid = service.createRpcSsoLogin(startWindow);
			ProgressExecutor<Void> pe = new ProgressExecutor<Void>(owner,
					title == null ? ("正在打开系统") : title) {
				public Void execute() throws Exception {
					AppStartMonitor monitor = new AppStartMonitor() {
						@Override
						public void setMaxNum(long num) {
							fireMaxValue((int) num);
						}
						@Override
						public void refresh(long num, String msg) {
							fireCurValue((int) num, msg);
						}
						@Override
						public void close() {
							fireMessage("执行完成");
						}
					};
					RpcApp.start(monitor,jnlp, rpcid, ClientLoginUser.curDir,startWindow);
					return null;
				}
			};
			pe.start();
	}
	public static void ssoOpenWeb(String url) throws Exception{
		String ssoUrl = getSsoUrl(url);
		openWithBrowse(ssoUrl);
	}
	public static String getSsoUrl(String url) throws Exception{
		LoginService service = ClientFactory.createService(LoginService.class);
		String rpcid = service.createRpcSsoLogin(null);
		StringBuilder sb = new StringBuilder();
		String url0 = url;
		if(url.startsWith("https://")){
			sb.append("https://");
			url0 = url0.substring(8);
		}else{
			sb.append("http://");
		}
		// Tested on the original url, so an https address is not shortened a second time.
		if(url.startsWith("http://")){
			url0 = url0.substring(7);
		}
		String ss[] = url0.split("[/]");
		sb.append(ss[0]);
		if(ss.length > 1){
			sb.append("/").append(ss[1]);
		}
		sb.append("/ssologin.do?rpc=").append(rpcid).append("&url=").append(URLEncoder.encode(url, "UTF-8"));
		return sb.toString();
	}
	public static void ssoOpenWebWithSwing(String url,String title) throws Exception{
		ssoOpenWebWithSwing(url, title, null);
	}
	public static void ssoOpenWebWithSwing(String url,String title,WebBrowserListener listener) throws Exception{
		String ssoUrl = getSsoUrl(url);
		openWebWithSwing(ssoUrl, title, listener);
	}
	public static void openWebWithSwing(String url,String title) throws Exception{
		openWebWithSwing(url, title, null);
	}
	public static void openWebWithSwing(String url,String title,WebBrowserListener listener){
		// An empty title falls back to the URL, and the listener is attached before open so it
		// sees the first navigation.
		String ssoTitle = Utils.isEmpty(title) ? url : title;
		BrowserPanel paBrowser = new BrowserPanel();
		if(listener != null){
			paBrowser.getBrowser().addWebBrowserListener(listener);
		}
		paBrowser.open(url);
		TSwingUtil.showFrame(paBrowser, ssoTitle, -1, -1);
	}
	/**
	 * Dispatches on lx: 0 starts a desktop app with cs as start window and mc as title; 1 and 2
	 * open an SSO URL, embedded when dkfs is 0, otherwise in the system browser; 3 opens the plain
	 * URL without SSO. Any other lx does nothing.
	 */
	public static void ssoOpen(Component owner,SsoApp app) throws Exception{
		String url = app.getDz();
		if(app.getLx() == 0){
			ssoOpen(owner,url, app.getCs(), app.getMc());
		}else if(app.getLx() == 1){
			if(app.getDkfs() == 0){
				ssoOpenWebWithSwing(url, app.getMc());
			}else{
				ssoOpenWeb(url);
			}
		}else if(app.getLx() == 2){
			if(app.getDkfs() == 0){
				WebBrowserListener listener = new WebBrowserAdapter(){
					// cnt counts location changes in this browser; the page reloads once, on the
					// second change, and later changes do nothing.
					int cnt = 0;
					public void locationChanged(
							WebBrowserNavigationEvent e) {
						cnt ++;
						if(cnt == 2){
							e.getWebBrowser().reloadPage();
						}
					}
				};
				ssoOpenWebWithSwing(url, app.getMc(),listener);
			}else{
				ssoOpenWeb(url);
			}
		}else if(app.getLx() == 3){
			if(app.getDkfs() == 0){
				openWebWithSwing(url, app.getMc());
			}else{
				openWithBrowse(url);
			}
		}
	}
	public static boolean openWithBrowse(String url){
		try {
			// When Desktop or BROWSE is unsupported, or browse throws IOException, control falls
			// through to the search for a local browser executable.
			if (Desktop.isDesktopSupported()) {
				URI uri = URI.create(url);
				Desktop dp = Desktop.getDesktop();
				if (dp.isSupported(Desktop.Action.BROWSE)) {
					dp.browse(uri);
					return true;
				}
			}
		} catch (IOException e) {
			// 失败时改用本地浏览器程序打开
		}
        
		// The drive comes from user.home: "C:\Users\x" has its colon at index 1, giving "C:"; a
		// home without a colon, such as "/home/x", defaults to "C:".
		String home = System.getProperty("user.home");
		int idx = home.indexOf(":");
		String root;
		if(idx > 0){
			root = home.substring(0, idx + 1);
		}else{
			root = "C:";
		}
		String appDir[] = {"\\Program Files (x86)","\\Program Files"};
		// The x86 directory is tried first. In each directory one browser path is checked, then a
		// second, and a directory holding neither is skipped. The first executable found is
		// started with the URL, and an exec failure returns false without trying further.
		for(int i = 0; i < appDir.length; i ++){
			String dirPath = root + appDir[i];
			if(FileUtils.exists(dirPath)){
				//先找Google
				String path = dirPath + "\\Google\\Chrome\\Application\\chrome.exe";
				if(!FileUtils.exists(path)){
					//后找IE
					path = dirPath + "\\Internet Explorer\\iexplore.exe";
					if(!FileUtils.exists(path)){
						continue;
					}
				}
				try {
					Runtime.getRuntime().exec(new String[]{path, url});
					return true;
				} catch (IOException e) {
					return false;
				}
			}
		}
		return false;
	}
	public static boolean startInitWindow(){
		if(TPub.startWindow != null && !"".equals(TPub.startWindow)){
			// Format "window:param": "orders:5" opens window "orders" with param "5". Without a
			// colon, or with one at index 0, the whole string is the window and param is null.
			int idx = TPub.startWindow.indexOf(":");
			String w,p;
			if(idx > 0)
			{
				w = TPub.startWindow.substring(0,idx);
				p = TPub.startWindow.substring(idx+1);
			}
			else{
				w = TPub.startWindow;
				p = null;
			}
			// The welcome window is activated first so that the start window is activated last.
			if(window_welcome != null)
				MainPub.mainFrame.activeInternalFrame(MainPub.window_welcome, "1");
			MainPub.mainFrame.activeInternalFrame(w,p);
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Test entry point that only calls openWithBrowse.
	 */
	public static void main(String args[]){
		try {
			openWithBrowse("http://www.qq.com");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
