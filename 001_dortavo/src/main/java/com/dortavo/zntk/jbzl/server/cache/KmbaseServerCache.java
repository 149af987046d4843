/*
 * A named server-side cache of Tkmbase subjects keyed by kmh, exposed as one shared static
 * instance.
 */
package com.dortavo.zntk.jbzl.server.cache;

import com.dortavo.zntk.jbzl.shared.model.Tkmbase;

import eb.cache.server.ServerCache;

public class KmbaseServerCache extends ServerCache<String, Tkmbase>{
	public KmbaseServerCache(){
		super("KmbaseServerCache");
	}
	
	@Override
	protected String getImplClassName() {
		// Names KmbaseCacheImpl in this package by its full class name, so it must change if that
		// class is renamed or moved.
		return "com.dortavo.zntk.jbzl.server.cache.KmbaseCacheImpl";
	}

	private static final long serialVersionUID = 1L;
	public static KmbaseServerCache cache = new KmbaseServerCache();
}
