/*
 * Exposes the inherited login implementation through the GWT LoginService interface unchanged.
 */
package eb.gwt.user.impl;

import eb.gwt.user.LoginService;

public class LoginServiceImpl extends eb.user.impl.LoginServiceImpl implements LoginService{
	
}
