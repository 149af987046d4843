/*
 * Server-side cache of SsoApp entries keyed by appid. It is shared through one static instance,
 * named "ssoapp" from the lowercased simple class name, and loaded by SsoAppCacheImpl.
 */
package eb.sso.service.impl;

import eb.cache.server.ServerCache;
import eb.sso.service.SsoApp;

public class SsoAppCache extends ServerCache<String, SsoApp> {

  public static final SsoAppCache cache = new SsoAppCache();

  public SsoAppCache() {
    super(SsoApp.class.getSimpleName().toLowerCase());
  }

  protected String getImplClassName() {
    return SsoAppCacheImpl.class.getName();
  }
}
