package com.nd.k12.app.pocketlearning;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nd.k12.app.pocketlearning.sqlite.PocketLearningSqliteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = PocketLearningApp.class)
public class AppCreateTest {

	@Test
	public void appCreates() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof PocketLearningApp);
		assertNotNull(PocketLearningApp.getAppContext());
		assertTrue(new File(Constant.CACHE_PATH).isDirectory());
		PocketLearningSqliteHelper.getHelper(PocketLearningApp.getAppContext()).getWritableDatabase();
	}
}
