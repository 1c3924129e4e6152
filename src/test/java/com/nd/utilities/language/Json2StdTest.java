/*
 * Checks how Json2Std parses a table description. Objects and arrays become nested maps and lists,
 * and null reads back as null. With the second constructor argument true, nested values stay as
 * raw JSON text. A top-level array is exposed through getResultArray, and an empty string yields
 * an empty map. The second test checks MapHelper's conversions and its fallback to the given
 * default.
 */
package com.nd.utilities.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class Json2StdTest {

	private static final String TABLE = "{\"table_name\":\"keymap\",\"version\":\"3\",\"total\":12,"
			+ "\"columns\":[[\"id\",\"int\",\"0\"],[\"primary key\",\"id\"]],\"index\":[{\"name\":\"i1\"}],\"gone\":null}";

	@Test
	public void parsesNestedJsonOrKeepsItAsText() {
		Json2Std json = new Json2Std(TABLE);
		assertTrue(json.isMap());
		Map<String, Object> map = json.getDataMap();
		List<Object> columns = MapHelper.getListByKey(map, "columns");
		assertEquals(List.of("id", "int", "0"), columns.get(0));
		assertEquals("i1", ((Map<?, ?>) MapHelper.getListByKey(map, "index").get(0)).get("name"));
		assertNull(map.get("gone"));

		// With the flag set, columns comes back as compact JSON text instead of a list.
		String raw = MapHelper.getStringValueByKey(new Json2Std(TABLE, true).getDataMap(), "columns", null);
		assertEquals("[[\"id\",\"int\",\"0\"],[\"primary key\",\"id\"]]", raw);

		Json2Std array = new Json2Std("[1,{\"a\":2}]");
		assertFalse(array.isMap());
		assertEquals(2, array.getResultArray().size());
		assertTrue(new Json2Std("").getDataMap().isEmpty());
	}

	@Test
	public void mapHelperConvertsValuesOrGivesTheDefault() {
		Map<String, Object> map = new Json2Std(TABLE).getDataMap();
		assertEquals("keymap", MapHelper.getStringValueByKey(map, "table_name", null));
		assertEquals(3, MapHelper.getIntValueByKey(map, "version", 0));
		assertEquals(12L, MapHelper.getLongValueByKey(map, "total", 0));
		// The number 12 can also be read as the string "12".
		assertEquals("12", MapHelper.getStringValueByKey(map, "total", null));
		// "keymap" cannot be read as an int, so the given default 7 is returned.
		assertEquals(7, MapHelper.getIntValueByKey(map, "table_name", 7));
		assertEquals("d", MapHelper.getStringValueByKey(map, "gone", "d"));
		assertTrue(MapHelper.getListByKey(map, "missing").isEmpty());
	}
}
