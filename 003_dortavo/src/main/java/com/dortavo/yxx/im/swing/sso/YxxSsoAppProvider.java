/*
 * Extends YxxAppProvider only to return an SsoLoginPresenter, built with a null view, as the login
 * presenter.
 */
package com.dortavo.yxx.im.swing.sso;

import com.dortavo.jsxx.swing.main.psr.LoginPresenter;
import com.dortavo.yxx.im.swing.YxxAppProvider;

public class YxxSsoAppProvider extends YxxAppProvider {

	@Override
	public LoginPresenter getLoginPresenter() {
		return new SsoLoginPresenter(null);
	}

	
}
