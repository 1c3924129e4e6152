/*
 * Pins StringUtil's helpers: what counts as empty, int parsing with 0 as the fallback, byte sizes
 * to and from K/MB text, and time spans in Chinese units.
 */
package com.nd.k12.app.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void emptyValuesIncludeBlankAndTheWordNull() {
		assertTrue(StringUtil.isNullOrEmpty(null));
		assertTrue(StringUtil.isNullOrEmpty("  "));
		// The literal word "NULL" counts as empty, as does text made only of spaces.
		assertTrue(StringUtil.isNullOrEmpty("NULL"));
		assertFalse(StringUtil.isNullOrEmpty("a"));
		// Blank text becomes "", while non-blank text keeps its spaces.
		assertEquals("", StringUtil.nullToString("   "));
		assertEquals(" a ", StringUtil.nullToString(" a "));
		assertEquals("", StringUtil.nullToString((Object) "null"));
	}

	@Test
	public void numbersParseOrFallBackToZero() {
		assertEquals(12, StringUtil.stringToInt("12"));
		// stringToInt does not trim, so " 12" gives 0; String2Int truncates "7.9" to 7.
		assertEquals(0, StringUtil.stringToInt(" 12"));
		assertEquals(0, StringUtil.stringToInt(null));
		assertEquals(7, StringUtil.String2Int("7.9"));
	}

	@Test
	public void sizesConvertBetweenTextAndBytes() {
		assertEquals(1536, StringUtil.parseKbOrMbToLong("1.5K"));
		assertEquals(2 * 1024 * 1024, StringUtil.parseKbOrMbToLong("2MB"));
		// With a space before the unit the result is 1, not 1 MB in bytes.
		assertEquals(1, StringUtil.parseKbOrMbToLong("1 MB"));
		assertEquals("1.5KB", StringUtil.parseLongToKbOrMb(1536, 2));
		assertEquals("2.0MB", StringUtil.parseLongToKbOrMb(2 * 1024 * 1024, 1));
		// 1536 / 1024 = 1.5, shown with two decimals and a space as "1.50 KB".
		assertEquals("1.50 KB", StringUtil.formatSize(1536L));
	}

	@Test
	public void timeSpansUseTheLargestWholeUnit() {
		assertEquals("60秒", StringUtil.formatTime(60));
		// 150 s is 2.5 minutes and shows only the whole part; 86400 s stays "24小时" rather than one
		// day.
		assertEquals("2分钟", StringUtil.formatTime(150));
		assertEquals("24小时", StringUtil.formatTime(86400));
		assertEquals("2天", StringUtil.formatTime(2 * 86400 + 5));
		assertEquals("3分钟前", StringUtil.twoDateDistance(0L, 3 * 60 * 1000L + 10));
	}
}
