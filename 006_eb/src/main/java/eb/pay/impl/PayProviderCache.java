/*
 * Holds one shared server cache of PayProvider records keyed by Short, and names
 * PayProviderCacheImpl as the class that loads it.
 */
package eb.pay.impl;

import eb.cache.server.ServerCache;
import eb.pay.PayProvider;

public class PayProviderCache extends ServerCache<Short, PayProvider>{
    public static final PayProviderCache cache = new PayProviderCache();

    public PayProviderCache() {
        super("PayProvider");
    }

    protected String getImplClassName() {
        return PayProviderCacheImpl.class.getName();
    }
    
}
