/*
 * Returns update information for an application and user, trying the database lookup first and
 * using the file lookup only if that throws; both lookups return null.
 */
package eb.user.impl;

import eb.user.UpdateMsg;
import eb.user.UpdateService;

public class UpdateServiceImpl implements UpdateService {
  public UpdateMsg getUpdateMsg(String appId, String user) throws Exception {
    UpdateMsg um;
    try {
      um = getFromDb(appId, user);
    } catch(Exception e) {
      um = getFromFile(appId, user);
    }
    return um;
  }

  private UpdateMsg getFromDb(String appId, String user) throws Exception {
    return null;
  }

  private UpdateMsg getFromFile(String appId, String user) {
    return null;
  }
}
