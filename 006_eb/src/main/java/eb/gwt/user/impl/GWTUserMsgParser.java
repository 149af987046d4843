/*
 * Implements IUserMsgParser with a parseUserMsg that ignores its arguments.
 */
package eb.gwt.user.impl;

import eb.user.IUserMsgParser;

public class GWTUserMsgParser implements IUserMsgParser{

	@Override
	public void parseUserMsg(String sid, Object obj) {
	}

}
