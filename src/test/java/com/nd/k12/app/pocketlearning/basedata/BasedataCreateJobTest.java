package com.nd.k12.app.pocketlearning.basedata;

import static com.up91.pocket.AppTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nd.k12.app.pocketlearning.api.response.BasedataBook;
import com.nd.k12.app.pocketlearning.UserSessionSupport;
import com.up91.pocket.AppTestSupport;
import com.up91.pocket.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

/**
 * The base-data tool, opened by its own intent, fetches every config row and writes the
 * base-data file under /sdcard/pocketlearning/basedata/.
 */
@RunWith(RobolectricTestRunner.class)
public class BasedataCreateJobTest {

	private static StandInServer server;

	/**
	 * One server serves every test in the class and is stopped after the last one.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		server = AppTestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void writesTheBaseDataFile() throws Exception {
		BasedataCreateActivity a = Robolectric.buildActivity(BasedataCreateActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BasedataCreateActivity.class)).setup().get();
		TextView log = a.findViewById(R.id.progress);
		a.findViewById(R.id.submit).performClick();
		// waitFor allows 10000 ms for "加载成功" to show up in the progress text, which marks the end
		// of the job.
		assertTrue(waitFor(() -> log.getText().toString().contains("加载成功"), 10000));

		// The file name comes from a string resource, so the test follows whatever name the
		// activity writes.
		File file = new File(Environment.getExternalStorageDirectory(), "pocketlearning/basedata/"
				+ a.getString(R.string.basedata_filename_bookconfig));
		assertTrue(file.exists());
		// Reading the file back with Gson shows that it parses into BasedataBook, the same shape
		// the asset is read into.
		BasedataBook data = new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
				BasedataBook.class);
		assertFalse(data.getSubjects().isEmpty());
		assertNotNull(data.getSubjects().get(0).getName());
		assertFalse(data.getPropertys().isEmpty());
		assertFalse(data.getSubject_property_relates().isEmpty());
	}
}
