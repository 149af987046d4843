/*
 * Returns a two-element array holding the given row set and the user's role id list, looked up by
 * uid; flag is ignored.
 */
package eb.user;

import eb.dao.BaseRowSet;
import eb.dao.DataAccessException;
import eb.user.impl.LoginDAO;

import java.util.List;

public class DefaultUserMsgGetter implements IUserMsgGetter {

	@Override
	public Object getUserMsg(String uid, BaseRowSet obj, int flag) throws DataAccessException {
		List<String> vRid = new LoginDAO().getUserRoleId(uid);
		return new Object[]{obj, vRid};
	}

}
