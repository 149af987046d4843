/*
 * Checks that JsonStringMap unescapes quotes, newlines and backslashes in string values and array
 * elements, and that absent keys give null from the array and map getters.
 */
package eb.service.json;

import static org.junit.Assert.*;

import org.junit.Test;

public class JsonStringMapTest {

	@Test
	public void stringValuesAreUnescaped() {
		JsonStringMap m = new JsonStringMap("{\"a\":\"say \\\"hi\\\"\\nC:\\\\tmp\",\"b\":[\"x\\\"y\",1]}");
		assertEquals("say \"hi\"\nC:\\tmp", m.get("a"));
		// The number element 1 comes back as the string "1".
		assertArrayEquals(new String[] { "x\"y", "1" }, m.getStringArray("b"));
	}

	@Test
	public void missingKeyGivesNullLikeScalarGetters() {
		JsonStringMap m = new JsonStringMap("{\"a\":1}");
		assertNull(m.getStringArray("b"));
		assertNull(m.getIntArray("b"));
		assertNull(m.getMap("b"));
	}
}
