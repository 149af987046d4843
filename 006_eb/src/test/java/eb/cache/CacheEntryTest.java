/*
 * Tests the cache layer. MapCache lookup and duplicate handling are covered, as are put and update
 * events. A ClientCache loads through a local service and reports a service error. A ConstantCache
 * maps integer codes to names for table cells.
 */
package eb.cache;

import static org.junit.Assert.*;

import eb.cache.client.ClientCache;
import eb.cache.client.ConstantCache;
import eb.entity.ConstantEntity;
import eb.entity.Sysparam;
import eb.pub.Ack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Test;

public class CacheEntryTest {

	/**
	 * Every parameter shares system and section, so items differ only by fitem and fvalue.
	 */
	private static Sysparam param(String item, String value) {
		Sysparam p = new Sysparam();
		p.setFsysid("sys");
		p.setFsection("sec");
		p.setFitem(item);
		p.setFvalue(value);
		return p;
	}

	@Test
	public void entriesAreFoundByAnEqualKeyAndTheLaterDuplicateWins() {
		List<CacheEntry<Sysparam, Sysparam>> l = new ArrayList<CacheEntry<Sysparam, Sysparam>>();
		for (Sysparam p : Arrays.asList(param("a", "1"), param("b", "2"), param("a", "3")))
			l.add(new CacheEntry<Sysparam, Sysparam>(p, p));
		MapCache<Sysparam, Sysparam> cache = new MapCache<Sysparam, Sysparam>("Sysparam", l);
		// Lookup with a null value finds the entry, so the test relies on Sysparam equality
		// ignoring fvalue. Entries a=1, b=2, a=3 leave a mapped to 3.
		assertEquals("3", cache.get(param("a", null)).getFvalue());
		assertEquals("2", cache.get(param("b", null)).getFvalue());
		assertNull(cache.get(param("c", null)));
	}

	@Test
	public void putOnExistingKeyIsAnUpdateThatKeepsTheKey() {
		final List<String> events = new ArrayList<String>();
		MapCache<String, String> cache = new MapCache<String, String>("t");
		cache.addCacheEventListener(new CacheEventListener() {
			public void notifyElementRemoved(Cache<?, ?> c, CacheEntry<?, ?> e) {
				events.add("remove " + e.getKey());
			}

			public void notifyElementPut(Cache<?, ?> c, CacheEntry<?, ?> e) {
				events.add("put " + e.getKey() + "=" + e.getValue());
			}

			public void notifyElementUpdate(Cache<?, ?> c, CacheEntry<?, ?> e) {
				events.add("update " + e.getKey() + "=" + e.getValue());
			}

			public void notifyElementDestroy(Cache<?, ?> c) {
			}
		});
		cache.put("k", "1");
		cache.put("k", "2");
		assertEquals("2", cache.get("k"));
		// The second put on "k" fires an update with the new value and no remove, and the key list
		// keeps a single "k". The listener runs before put returns, or the list would still be
		// empty here.
		assertEquals(Arrays.asList("put k=1", "update k=2"), events);
		assertEquals(Arrays.asList("k"), cache.keys());
		try {
			// A null value is rejected with CacheException rather than stored.
			cache.put("k", null);
			fail();
		} catch (CacheException e) {
		}
	}

	static class LocalCache extends ClientCache<String, String> {
		private static final long serialVersionUID = 1L;
		/**
		 * loads counts service creations, and a negative errcode makes the service return an error
		 * Ack instead of data.
		 */
		int loads;
		int errcode;

		LocalCache() {
			super("local");
		}

		@Override
		protected IClientCache getClientCacheService() {
			loads++;
			return new LocalClientCacheService<String, String>() {
				protected List<CacheEntry<String, String>> values() {
					return Arrays.asList(new CacheEntry<String, String>("b", "B"), new CacheEntry<String, String>("a", "A"));
				}

				public Ack getCache(Map<?, ?> env, CacheVersion cv) {
					return errcode < 0 ? new Ack(errcode, "不存在") : super.getCache(env, cv);
				}
			};
		}
	}

	@Test
	public void clientCacheLoadsOnceFromItsServiceInOrder() {
		LocalCache cache = new LocalCache();
		assertEquals("A", cache.get("a"));
		// The service lists b before a and the data comes back B then A, so the load keeps the
		// service's order. One load also serves both get and getData.
		assertEquals(Arrays.asList("B", "A"), new ArrayList<String>(cache.getData()));
		assertEquals(1, cache.loads);

		LocalCache bad = new LocalCache();
		// errcode is set after construction yet still takes effect, which holds only because
		// loading waits for the first get. The error Ack's message becomes the CacheException
		// message.
		bad.errcode = -1000;
		try {
			bad.get("a");
			fail();
		} catch (CacheException e) {
			assertEquals("不存在", e.getMessage());
		}
	}

	@Test
	public void constantCacheShowsNamesOfIntegerCodes() {
		ConstantCache<Integer> cache = new ConstantCache<Integer>("zt") {
			private static final long serialVersionUID = 1L;

			protected void initConstantCache() {
				addConstantEntity(new ConstantEntity(0, "创建"));
				addConstantEntity(new ConstantEntity(1, "运行"));
			}
		};
		assertEquals("运行", cache.getMc(1));
		// A cell value given as the string "1" still finds the entry for integer 1. A code with no
		// entry, such as 7, is shown as its own text.
		JLabel l = (JLabel) cache.getIntegerCellRenderer().getTableCellRendererComponent(new JTable(), "1", false,
				false, 0, 0);
		assertEquals("运行", l.getText());
		l = (JLabel) cache.getIntegerCellRenderer().getTableCellRendererComponent(new JTable(), 7, false, false, 0, 0);
		assertEquals("7", l.getText());
	}
}
