/*
 * Loads department rows for a cache: getSQL supplies the query, and rowExtractor turns each row
 * into a TDept keyed by its DNO.
 */
package eb.user.servercache.impl;

import eb.cache.AbstractCacheImpl;
import eb.cache.CacheEntry;
import eb.user.model.TDept;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class DeptCacheImpl extends AbstractCacheImpl {

	@Override
	protected String getSQL(Map env) {
		// Departments with status 99 are left out, and rows come ordered by ZNO, then RANK.
		return "select DNO,ZNO,STATUS,NAME,ADDR,TEL,MOBILE,MANTEL,ZIP,CONTACT,NOTE,FLAG,RANK  from TDEPT where status!=99 order by ZNO,RANK";
	}

	@Override
	protected CacheEntry rowExtractor(ResultSet rs) throws SQLException {
		TDept dept = new TDept();
		dept.setDno(rs.getString("DNO"));
		dept.setZno(rs.getString("ZNO"));
		// getShort and getInt return 0 for a SQL NULL, so a missing status or flag reads as 0.
		dept.setStatus(rs.getShort("STATUS"));
		dept.setName(rs.getString("NAME"));
		dept.setAddr(rs.getString("ADDR"));
		dept.setTel(rs.getString("TEL"));
		dept.setMobile(rs.getString("MOBILE"));
		dept.setMantel(rs.getString("MANTEL"));
		dept.setZip(rs.getString("ZIP"));
		dept.setContact(rs.getString("CONTACT"));
		dept.setNote(rs.getString("NOTE"));
		dept.setFlag(rs.getInt("FLAG"));
		return new CacheEntry(dept.getDno(), dept);
	}
}
