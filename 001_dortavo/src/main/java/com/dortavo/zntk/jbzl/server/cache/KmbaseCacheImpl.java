/*
 * Defines how the subject cache is filled: one query reads every tkmbase row, and each row becomes
 * a Tkmbase entry keyed by its kmh.
 */
package com.dortavo.zntk.jbzl.server.cache;

import com.dortavo.zntk.jbzl.shared.model.Tkmbase;

import eb.cache.AbstractCacheImpl;
import eb.cache.CacheEntry;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class KmbaseCacheImpl extends AbstractCacheImpl<String, Tkmbase>{

	@Override
	protected String getSQL(Map asCond) {
		return "select kmh,mc,jc,kmlb from tkmbase order by kmh";
	}

	@Override
	protected CacheEntry<String, Tkmbase> rowExtractor(ResultSet rs)
			throws SQLException {
		Tkmbase km = new Tkmbase();
		km.setKmh(rs.getString("kmh"));
		km.setMc(rs.getString("mc"));
		km.setJc(rs.getString("jc"));
		// JDBC getShort returns 0 for SQL NULL, so a missing kmlb arrives as 0.
		km.setKmlb(rs.getShort("kmlb"));
		return new CacheEntry<String,Tkmbase>(km.getKmh(),km);
	}

}
