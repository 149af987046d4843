package eb.cache.impl;

import eb.cache.AbstractCacheImpl;
import eb.cache.CacheEntry;
import eb.user.User;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * Loads tuser rows ordered by userid into User objects. The id, name and dno columns are copied,
 * and the userid column fills both the public userid field and userUid.
 */
public class UserCacheImpl extends AbstractCacheImpl {

   public UserCacheImpl() {
      super();
   }
   
   protected String getSQL(Map env){
      return "select * from tuser order by userid";
   }
   
   protected CacheEntry rowExtractor(ResultSet rs) throws SQLException{
      User user=new User();
      user.userid = rs.getString("userid");
      user.setUserUid(rs.getString("userid"));
      user.setUserName(rs.getString("name"));
      user.setUserDno(rs.getString("dno"));
      return new CacheEntry(User.getUserUid(),user);
   }
}
