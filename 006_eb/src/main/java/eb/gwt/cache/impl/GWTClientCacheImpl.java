/*
 * Exposes the inherited ClientCacheImpl behaviour under the GWTClientCache type without adding
 * members.
 */
package eb.gwt.cache.impl;

import eb.cache.impl.ClientCacheImpl;
import eb.gwt.cache.GWTClientCache;

public class GWTClientCacheImpl extends ClientCacheImpl implements GWTClientCache {

}
