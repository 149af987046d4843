/*
 * Service interface combining IClientCache and GWTService; RPCUtils.createService on it yields the
 * asynchronous proxy that the caches use.
 */
package eb.gwt.cache;

import eb.cache.IClientCache;
import eb.gwt.GWTService;

public	interface	GWTClientCache extends IClientCache, GWTService{

}
