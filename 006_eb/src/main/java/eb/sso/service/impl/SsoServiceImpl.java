/*
 * Serves listApps straight from the shared SsoAppCache instance through sequenceValues, with no
 * query of its own.
 */
package eb.sso.service.impl;

import eb.sso.service.SsoApp;
import eb.sso.service.SsoService;

import java.util.List;

public class SsoServiceImpl implements SsoService {

  public List<SsoApp> listApps() throws Exception {
    return SsoAppCache.cache.sequenceValues();
  }
}
