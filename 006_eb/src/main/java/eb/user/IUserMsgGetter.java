/*
 * Service contract that builds a user message object from a row set.
 */
package eb.user;

import eb.dao.BaseRowSet;
import eb.dao.DataAccessException;
import eb.service.Service;

public interface IUserMsgGetter extends Service {
	public Object getUserMsg(String uid, BaseRowSet brs, int flag) throws DataAccessException;
}
