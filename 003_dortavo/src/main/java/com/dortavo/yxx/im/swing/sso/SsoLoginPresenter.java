/*
 * Signs in twice. First a YxxLoginService login yields a LoginUser and an app URL. Then
 * Login.login is called with the result's getRpcid value against that URL. Any check that fails
 * throws Exception to the LoginPresenter caller.
 */
package com.dortavo.yxx.im.swing.sso;

import com.dortavo.jsxx.swing.main.psr.LoginPresenter;
import com.dortavo.jsxx.swing.main.ui.LoginPanel;
import com.dortavo.login.Login;
import com.dortavo.main.MainPub;
import com.dortavo.yxx.datacenter.LoginResult;
import com.dortavo.yxx.datacenter.YxxLoginService;

import eb.client.ClientFactory;
import eb.client.ParamProviderFactory;
import eb.client.PropertiesParamProvider;
import eb.http.HttpClientManager;
import eb.user.LoginUser;

public class SsoLoginPresenter extends LoginPresenter {

	public SsoLoginPresenter(LoginPanel view) {
		super(view);
	}

	@Override
	protected void loginApp(String userid, String password) throws Exception {
		MainPub.initServer();
		YxxLoginService yxxLogin = ClientFactory
				.createService(YxxLoginService.class);
		LoginResult lr = yxxLogin.login(userid, password);
		if (lr == null) {
			throw new Exception("登录失败，返回空");
		}
		LoginUser lu = lr.getLu();
		if (lu == null) {
			throw new Exception("登录失败， lu为空");
		}
		// A multi-user status goes to processMultiUser, and unless that throws, login continues
		// below as if logged in. Any status other than these two aborts.
		if (lu.getStatus() == LoginUser.STATUS_MULTIUSER) {
			processMultiUser(userid, password);
		} else if (lu.getStatus() != LoginUser.STATUS_LOGINED) {
			throw new Exception("登录中心失败，返回值：" + lu.getStatus());
		}
		HttpClientManager.getInstance().resetHttpClient();
		
		// Only a PropertiesParamProvider can take the returned URL, so any other provider class
		// aborts the login.
		if (ParamProviderFactory.getParamProvider() instanceof PropertiesParamProvider) {
			((PropertiesParamProvider) ParamProviderFactory.getParamProvider()).setAppURL(lr.getUrl());
			int r = Login.login(lr.getRpcid(), null, null, null,
					5, null);
			// Any nonzero result counts as failure, and its value goes into the exception message.
			if (r != 0) {
				throw new Exception("登录失败，返回值：" + r);
			}
		} else {
			throw new Exception("不支持的参数Factory:"
					+ ParamProviderFactory.getParamProvider().getClass());
		}

	}
	
	@Override
	protected void processMultiUser(String userid, String pwd) throws Exception {
		super.processMultiUser(userid, pwd);
	}
}
