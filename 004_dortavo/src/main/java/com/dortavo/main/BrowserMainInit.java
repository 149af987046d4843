/*
 * Opens the native interface in start and, in end, hands the calling thread to its event pump.
 */
package com.dortavo.main;

import chrriis.dj.nativeswing.swtimpl.NativeInterface;

/**
 * 使用内嵌浏览器时的主程序初始化：启动前打开NativeInterface，界面建立后运行其事件泵
 */
public class BrowserMainInit implements SpecMainInit {
	public void start() {
		NativeInterface.open();
	}

	public void end() {
		NativeInterface.runEventPump();
	}
}
