/*
 * Holds OAProcess records in a client cache keyed by process id. The cache service it supplies
 * loads entries by asking an OAService, obtained from ClientFactory, for the full process list and
 * wrapping each process as an entry under its id. The static instance gives callers one shared
 * cache.
 */
package com.dortavo.oa.swing.process.cache;

import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.im.service.OAService;

import eb.cache.CacheEntry;
import eb.cache.IClientCache;
import eb.cache.LocalClientCacheService;
import eb.cache.client.ClientCache;
import eb.client.ClientFactory;

import java.util.ArrayList;
import java.util.List;

public class OAProcessCache extends ClientCache<String, OAProcess> {

	private static final long serialVersionUID = 1L;

	public static final OAProcessCache cache = new OAProcessCache();

	public OAProcessCache() {
		super("OAProcessCache");
	}

	@Override
	protected IClientCache getClientCacheService() {
		return new LocalClientCacheService<String, OAProcess>() {
			@Override
			protected List<CacheEntry<String, OAProcess>> values()
					throws Exception {
				OAService s = ClientFactory.createService(OAService.class);
				List<OAProcess> pList = s.listProcess();
				List<CacheEntry<String, OAProcess>> list = new ArrayList<CacheEntry<String, OAProcess>>();
				for (OAProcess it : pList) {
					// The key is getId(), so a lookup by id returns the process object itself.
					list.add(new CacheEntry<String, OAProcess>(it.getId(), it));
				}
				return list;
			}

		};
	}
}
