/*
 * Adds getClientUser to the base user service for GWT clients.
 */
package eb.gwt.user;

import eb.gwt.GWTService;
import eb.user.model.ClientUser;

public interface UserService extends eb.user.UserService, GWTService{

	public ClientUser getClientUser(String sid);
}
