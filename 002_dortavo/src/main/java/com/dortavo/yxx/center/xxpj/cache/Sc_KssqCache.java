/*
 * Keeps a client-side cache of SC_Kssq records, each stored as both key and value, and fills Swing
 * combo boxes from it. The shared instance comes from getCache. When the cache needs its contents,
 * values() loads them through the YxxCenterService RPC proxy, filtered to the configured khid.
 * setComboBox then reads them back in sequence order.
 */
package com.dortavo.yxx.center.xxpj.cache;

import com.dortavo.yxx.center.entity.SC_Kssq;
import com.dortavo.yxx.center.pub.Constants;
import com.dortavo.yxx.center.rpc.YxxCenterService;
import com.dortavo.yxx.center.xxpj.pub.YxxCenterRpcFactory;

import eb.cache.CacheEntry;
import eb.cache.IClientCache;
import eb.cache.LocalClientCacheService;
import eb.cache.client.ClientCache;
import eb.dao.FindSqlParamGener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;

public class Sc_KssqCache extends ClientCache<SC_Kssq,SC_Kssq>{
	public static final Sc_KssqCache cache = (Sc_KssqCache) getCache(Sc_KssqCache.class);

	public Sc_KssqCache() {
		super("center_sc_Kssq");
	}

	@Override
	protected IClientCache getClientCacheService() {
		return new LocalClientCacheService<SC_Kssq,SC_Kssq>() {
						protected java.util.List<eb.cache.CacheEntry<SC_Kssq,SC_Kssq>> values() throws Exception {
								FindSqlParamGener gener = FindSqlParamGener.genAndGener();
								// Only rows whose sqkhid equals the khid system parameter are
								// loaded, so each client sees just its own records.
								gener.addParam("sqkhid = ?", YxxCenterRpcFactory.getKhid());
								List<eb.cache.CacheEntry<SC_Kssq,SC_Kssq>> entries = new ArrayList<eb.cache.CacheEntry<SC_Kssq,SC_Kssq>>();
								YxxCenterService c = YxxCenterRpcFactory.RPC.createService(YxxCenterService.class);
								List<SC_Kssq> vList = c.queryList(gener);
								for (SC_Kssq entity : vList) {
									// Each entity serves as its own key and value, matching the
									// SC_Kssq,SC_Kssq type parameters of the cache.
									entries.add(new eb.cache.CacheEntry<SC_Kssq, SC_Kssq>(entity, entity));
								}
								return entries;
						};
				};
	}

	/**
	 * Adds only entries whose zt equals the short key of Constants.SC_KSSQ_ZT_YSH, after any items
	 * already in the box. The renderer is given this cache and the flas flag.
	 */
	public void setComboBox(JComboBox cb,boolean flas) {
		for (Iterator iter = sequenceValues().iterator(); iter.hasNext();) {
			Object key = iter.next();
			if(key instanceof SC_Kssq){
				SC_Kssq entity = (SC_Kssq) key;
				if(entity.getZt() == Constants.SC_KSSQ_ZT_YSH.getShortKey())
					cb.addItem(entity);
			}
		}
		cb.setRenderer(new MyListCellRenderer(this,flas));
	}
	
	
	
	
	
	
	
}
