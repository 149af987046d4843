/*
 * Implements IUserMsgGetter by returning null for every uid, row set and flag.
 */
package eb.gwt.user.impl;

import eb.dao.BaseRowSet;
import eb.dao.DataAccessException;
import eb.user.IUserMsgGetter;

public class GWTUserMsgGetter implements IUserMsgGetter{

	@Override
	public Object getUserMsg(String uid, BaseRowSet rs, int flag)
			throws DataAccessException {

		return null;
	}

}
