/*
 * Checks that the admin range from UserAdminRangeCache.getAdminBmd holds type 40 and only that
 * type's object id, B1, even though the same user also has a type 2 row.
 */
package com.dortavo.cache2;

import static org.junit.Assert.*;

import com.dortavo.entity.AdminRange;
import com.dortavo.test.LocalH2;

import java.util.Arrays;

import org.junit.Test;

public class UserAdminRangeCacheTest {
	@Test
	public void bmdRangeIsTheRangeOfTypeForty() throws Exception {
		LocalH2.open("bmd", "create table vuseradminrange(userid varchar(32), objty smallint, objsid varchar(32))",
				"insert into vuseradminrange values('U1',2,'S1')", "insert into vuseradminrange values('U1',40,'B1')");
		// getUserId is overridden so the cache reads the rows of U1, the user both rows belong to.
		UserAdminRangeCache cache = new UserAdminRangeCache() {
			protected String getUserId() {
				return "U1";
			}
		};
		cache.setObjsidToObj(null);
		AdminRange bmd = cache.getAdminBmd();
		assertEquals(40, bmd.getType());
		assertEquals(Arrays.asList("B1"), bmd.getVRange());
	}
}
