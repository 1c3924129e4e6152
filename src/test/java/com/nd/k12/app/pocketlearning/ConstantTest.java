/*
 * Checks that Constant.getCodeMessage finds CODE_MAP entries by int or string code, falls back to
 * the "-99" entry, and gives null when nothing matches.
 */
package com.nd.k12.app.pocketlearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConstantTest {

	@After
	public void clear() {
		// CODE_MAP is static, so it is emptied after each test to keep entries from leaking into
		// others.
		Constant.CODE_MAP.clear();
	}

	@Test
	public void codeMessagesFallBackToTheGeneralOne() {
		assertNull(Constant.getCodeMessage("404"));
		Constant.CODE_MAP.put("404", "not found");
		Constant.CODE_MAP.put("-99", "general");
		assertEquals("not found", Constant.getCodeMessage(404));
		assertEquals("not found", Constant.getCodeMessage("404"));
		assertEquals("general", Constant.getCodeMessage(500));
	}
}
