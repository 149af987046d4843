/*
 * Client cache named "tuser" whose data comes from eb.cache.impl.UserCacheImpl, keyed per user.
 */
package eb.cache.client;

public class UserCache extends ClientCache {
   public static UserCache cache = (UserCache)ClientCache.getCache(UserCache.class);

   public UserCache() {
      super("tuser");
   }

   protected String getImplClassName() {
      return "eb.cache.impl.UserCacheImpl";
   }

}
