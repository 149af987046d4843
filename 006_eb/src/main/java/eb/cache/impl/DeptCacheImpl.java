/*
 * Loads every tdept row, ordered by dno, into a Dept keyed by its dno. The status column is read
 * as a short, and zno is copied as text.
 */
package eb.cache.impl;

import eb.cache.AbstractCacheImpl;
import eb.cache.CacheEntry;
import eb.user.Dept;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class DeptCacheImpl extends AbstractCacheImpl {

   public DeptCacheImpl() {
      super();
   }
   
   protected String getSQL(Map env){
      return "select * from tdept order by dno";
   }
   
   protected CacheEntry rowExtractor(ResultSet rs) throws SQLException{
      Dept dept=new Dept();
      dept.setDeptId(rs.getString("dno"));
      dept.setName(rs.getString("name"));
      dept.setNote(rs.getString("note"));
      dept.setStatus(rs.getShort("status"));
      dept.setZno(rs.getString("zno"));
      return new CacheEntry(dept.getDeptId(),dept);
   }
}
