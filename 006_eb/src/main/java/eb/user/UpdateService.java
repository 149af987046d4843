/*
 * Service contract that returns an UpdateMsg for a user and a last update time.
 */
package eb.user;

import eb.service.Service;

public interface UpdateService extends Service{
	public UpdateMsg getUpdateMsg(String userid, String lastUpdateTime) throws Exception;
}
