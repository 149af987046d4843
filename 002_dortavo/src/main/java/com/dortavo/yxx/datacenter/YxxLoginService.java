/*
 * Declares a login call that turns a login code and password into a LoginResult.
 */
package com.dortavo.yxx.datacenter;

import eb.service.Service;

public interface YxxLoginService extends Service{
	public LoginResult login(String loginCode, String password)
			throws Exception;
}
