/*
 * Saves an INI file with IniEditor and loads it back: an empty file loads with no options, and a
 * second editor reading the saved file must find sections case-insensitively and keep option names
 * in the order they were set.
 */
package com.nd.pad.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IniEditorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void savedSectionsAndOptionsLoadBackInOrder() throws Exception {
		File file = tmp.newFile("Cache.index");
		IniEditor ini = new IniEditor(false);
		ini.load(file);
		assertNull(ini.get("row", "b"));
		ini.addSection("row");
		ini.set("row", "b", "0,10");
		ini.set("row", "a", "10,4");
		// "Other" is never passed to addSection, yet the reload expects it, so the test relies on
		// set creating the section; it is later read back as "other" and "OTHER".
		ini.set("Other", "x", "1,1");
		ini.save(file);

		IniEditor loaded = new IniEditor(false);
		loaded.load(file);
		assertTrue(loaded.hasSection("row"));
		assertTrue(loaded.hasSection("other"));
		assertFalse(loaded.hasSection("none"));
		// b comes before a: the order the options were set, not alphabetical order.
		assertEquals(List.of("b", "a"), loaded.optionNames("row"));
		assertEquals("10,4", loaded.get("row", "a"));
		assertEquals("1,1", loaded.get("OTHER", "X"));
	}
}
