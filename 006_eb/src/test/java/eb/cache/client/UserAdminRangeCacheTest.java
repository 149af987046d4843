/*
 * Gives UserAdminRangeCache user U1 and a local client cache holding two rows, one of type 20 with
 * Y1 and one of type 40 with B1, and expects getAdminYx to return a type-20 range whose list is
 * just Y1.
 */
package eb.cache.client;

import static org.junit.Assert.*;

import eb.cache.CacheEntry;
import eb.cache.IClientCache;
import eb.cache.LocalClientCacheService;
import eb.entity.AdminRange;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class UserAdminRangeCacheTest {

	/**
	 * Each row's key and value are the same two-element array: the type as a Short, then the
	 * objsid.
	 */
	private static CacheEntry<Object, Object> row(int objty, String objsid) {
		Object[] objs = new Object[] { Short.valueOf((short) objty), objsid };
		return new CacheEntry<Object, Object>(objs, objs);
	}

	@Test
	public void yxRangeIsTheRangeOfTypeTwenty() {
		UserAdminRangeCache cache = new UserAdminRangeCache() {
			private static final long serialVersionUID = 1L;

			protected String getUserId() {
				return "U1";
			}

			protected IClientCache getClientCacheService() {
				return new LocalClientCacheService<Object, Object>() {
					protected List<CacheEntry<Object, Object>> values() {
						return Arrays.asList(row(20, "Y1"), row(40, "B1"));
					}
				};
			}
		};
		cache.setObjsidToObj(null);
		AdminRange yx = cache.getAdminYx();
		assertEquals(20, yx.getType());
		assertEquals(Arrays.asList("Y1"), yx.getVRange());
	}
}
