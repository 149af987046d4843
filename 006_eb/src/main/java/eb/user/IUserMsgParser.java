/*
 * Service contract that consumes a user message object for a uid.
 */
package eb.user;

import eb.service.Service;

public interface IUserMsgParser extends Service {
	public void parseUserMsg(String uid, Object obj);
}
