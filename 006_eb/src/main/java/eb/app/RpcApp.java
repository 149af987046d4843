/*
 * Specialises App for launches driven by a caller. It feeds a JRE home, a root directory and extra
 * arguments into the parsed AppParam through the `processAppParam` hook. The static `start` wires
 * these values into a new instance, always uses the per-codebase install directory, and closes the
 * monitor on failure. `test` runs the same path with a console-printing monitor.
 */
package eb.app;

import eb.io.IOUtils;

public class RpcApp extends App {
	private String rpcid;
	private String appRootDir;
	private String jreHome;
	private String startWindow; //启动窗口,默认无

	public String getRpcid() {
		return rpcid;
	}

	public void setRpcid(String rpcid) {
		this.rpcid = rpcid;
	}

	public String getAppRootDir() {
		return appRootDir;
	}

	public void setAppRootDir(String appRootDir) {
		this.appRootDir = appRootDir;
	}

	public String getJreHome() {
		return jreHome;
	}

	public void setJreHome(String jreHome) {
		this.jreHome = jreHome;
	}

	public String getStartWindow() {
		return startWindow;
	}

	public void setStartWindow(String startWindow) {
		this.startWindow = startWindow;
	}

	@Override
	public void processAppParam(AppParam ap) {
		ap.setJreHome(this.jreHome);
		ap.setRootDir(this.appRootDir);
		ap.addParam("-Rtrue:" + this.rpcid);
		if (this.startWindow != null) {
			ap.addParam("-F" + this.startWindow);
		}
	}

	/**
	 * Passing "false" means isCommon is off, so each codebase installs under its own MD5-named
	 * folder below appRootDir. Errors are printed and the monitor is closed rather than rethrown.
	 */
	public static void start(AppStartMonitor monitor, String url, String rpcid, String appRootDir, String startWindow) {
		RpcApp app = new RpcApp();
		app.setMonitor(monitor);
		app.setJreHome(IOUtils.getCurrentJreHome());
		app.setAppRootDir(appRootDir);
		app.setRpcid(rpcid);
		app.setStartWindow(startWindow);
		try {
			app.start(url, "false");
		} catch (Exception e) {
			e.printStackTrace();
			app.getMonitor().close();
		}
	}
	
	private static void test() {
		// A monitor that only prints its calls, so the update flow can be followed on the console.
		AppStartMonitor monitor = new AppStartMonitor(){
			@Override
			public void setMaxNum(long maxNum) {
				System.out.println("maxnum:" + maxNum);
			}
			@Override
			public void refresh(long num, String msg) {
				System.out.println(num + ": " + msg);
			}
			@Override
			public void close() {
				System.out.println("close");
			}
		};
		RpcApp app = new RpcApp();
		app.setMonitor(monitor);
		app.setJreHome(IOUtils.getCurrentJreHome());
		app.setAppRootDir("C:\\Program Files\\appcenter");
		app.setRpcid("test");
		String url = "http://demo.example:8001/app/pjctl.jnlp";
		try {
			app.start(url, "false");
		} catch (Exception e) {
			e.printStackTrace();
			app.getMonitor().close();
		}
	}
	
	public static void main(String[] args) {
		test();
	}
}
