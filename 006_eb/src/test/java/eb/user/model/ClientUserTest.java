package eb.user.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ClientUserTest {

	private static TMenu menu(String id, int depth) {
		TMenu m = new TMenu();
		m.setMenuid(id);
		// new Short makes a fresh instance each time, and 200 and 201 lie outside the Short cache
		// of -128..127, so comparing depths by identity would never match.
		m.setDepth(new Short((short) depth));
		return m;
	}

	/** Depths held as distinct Short instances (as after deserialization) still end the scan at the next sibling. */
	@Test
	public void subMenuStopsAtTheNextSibling() {
		List<TMenu> v = new ArrayList<TMenu>();
		v.add(menu("A", 200));
		v.add(menu("A1", 201));
		v.add(menu("B", 200));
		v.add(menu("B1", 201));
		ClientUser cu = new ClientUser();
		cu.setvMenu(v);
		List<TMenu> sub = cu.getSubMenu("A");
		assertEquals(1, sub.size());
		assertEquals("A1", sub.get(0).getMenuid());
	}
}
