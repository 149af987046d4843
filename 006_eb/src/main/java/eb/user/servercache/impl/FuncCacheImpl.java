/*
 * Loads every function row, ordered by menu id and then sequence, into TFunc objects keyed by
 * their FID. The env argument is not used.
 */
package eb.user.servercache.impl;

import eb.cache.AbstractCacheImpl;
import eb.cache.CacheEntry;
import eb.user.model.TFunc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class FuncCacheImpl extends AbstractCacheImpl {

	@Override
	protected String getSQL(Map env) {
		return "select MID,FID,NAME ,NOTE ,SEQ,FLAG  from TFUNC order by MID, SEQ";
	}

	@Override
	protected CacheEntry rowExtractor(ResultSet rs) throws SQLException {
		TFunc func = new TFunc();
		func.setMid(rs.getString("MID"));
		func.setFid(rs.getString("FID"));
		func.setName(rs.getString("NAME"));
		func.setNote(rs.getString("NOTE"));
		// A NULL SEQ or FLAG column reads as 0 through getShort and getInt.
		func.setSeq(rs.getShort("SEQ"));
		func.setFlag(rs.getInt("FLAG"));
		return new CacheEntry(func.getFid(), func);
	}
}
