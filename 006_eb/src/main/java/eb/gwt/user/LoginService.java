/*
 * Declares the three password-based login calls a GWT client can make; each returns a LoginUser or
 * throws DataAccessException.
 */
package eb.gwt.user;

import eb.dao.DataAccessException;
import eb.gwt.GWTService;
import eb.user.LoginUser;

public interface LoginService extends GWTService{

	public LoginUser login(String userId, String password)
			throws DataAccessException;
	
	public LoginUser accountLogin(String userId, String password)
			throws DataAccessException;
	
	public LoginUser multiLogin(String userId, String password)
			throws DataAccessException;
}
