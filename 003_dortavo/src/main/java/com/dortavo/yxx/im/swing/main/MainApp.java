/*
 * Launches the standard app: opens the native interface, loads the ping manager and installs
 * YxxAppProvider, all ahead of Startup.start.
 */
package com.dortavo.yxx.im.swing.main;

import chrriis.dj.nativeswing.swtimpl.NativeInterface;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.swing.main.Startup;
import com.dortavo.yxx.im.swing.YxxAppProvider;

public class MainApp {
	public static void main(String[] args) {
		NativeInterface.open();
		IMManager.loadPingManager();
		IMManager.getInstance().setAppProvider(new YxxAppProvider());
		Startup.start(args);
		// Kept last because in DJ Native Swing this call blocks while running the native event
		// loop.
		NativeInterface.runEventPump();
	}
}
