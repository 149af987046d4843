/*
 * Launches the SSO variant with the same startup order as MainApp, but installs YxxSsoAppProvider,
 * which returns an SsoLoginPresenter as its login presenter.
 */
package com.dortavo.yxx.im.swing.sso;

import chrriis.dj.nativeswing.swtimpl.NativeInterface;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.swing.main.Startup;

public class SsoMainApp {
	public static void main(String[] args) {
		NativeInterface.open();
		IMManager.loadPingManager();
		IMManager.getInstance().setAppProvider(new YxxSsoAppProvider());
		Startup.start(args);
		NativeInterface.runEventPump();
	}
}
