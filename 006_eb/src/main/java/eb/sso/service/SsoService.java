/*
 * Service contract that returns the configured single-sign-on applications as a list.
 */
package eb.sso.service;

import eb.service.Service;

import java.util.List;

public interface SsoService extends Service {

  List<SsoApp> listApps() throws Exception;
}
