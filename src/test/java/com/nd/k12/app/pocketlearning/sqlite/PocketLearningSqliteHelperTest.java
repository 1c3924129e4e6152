/*
 * Checks the schema that PocketLearningSqliteHelper creates and the base-data DAOs built on it.
 * The first test prepares a select for each table and column list the DAOs use, inserts a
 * catalogue row, and counts the ORMLite tables; the second loads subjects, properties and
 * relations, then checks the version, status filtering and parent lookups. Between tests the
 * helper's static instance is reset so each one opens a fresh database.
 */
package com.nd.k12.app.pocketlearning.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.nd.k12.app.pocketlearning.api.response.BasedataBook;
import com.nd.k12.app.pocketlearning.api.response.PropertyResp;
import com.nd.k12.app.pocketlearning.api.response.SubjectResp;
import com.nd.k12.app.pocketlearning.download.DownLoadBean;
import com.nd.k12.app.pocketlearning.download.DownloadDaoImpl;
import com.nd.k12.app.pocketlearning.sqlite.dao.AppTaskDao;
import com.nd.k12.app.pocketlearning.sqlite.dao.PropertyDaoImpl;
import com.nd.k12.app.pocketlearning.sqlite.dao.SubjectDaoImpl;
import com.nd.k12.app.pocketlearning.sqlite.dao.SubjectPropertyRelationDaoImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PocketLearningSqliteHelperTest {

	@After
	public void forgetHelper() throws Exception {
		// the helper is a process-wide singleton; each test gets a fresh app and database
		Field f = PocketLearningSqliteHelper.class.getDeclaredField("sInstance");
		// setAccessible lets the test write the field whatever its declared access; setting null
		// on a static field needs no instance.
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void createsEveryTableTheDaosQuery() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = PocketLearningSqliteHelper.getHelper(c).getWritableDatabase();
		// the tables and columns named in the DAOs' SQL
		String[] queries = {
				"select id,name,book_count,status,last_modified from sdp_subject",
				"select * from sdp_property where id in ( select property_id from sdp_subject_property_relation where subject_id = ?) and status = ?",
				"select id,parent_id,name,status,last_modified from sdp_property",
				"select BOOK_ID,EDITION,VERSION,REMOTE_COVER,LOCAL_COVER,TYPE,BOOK_NAME,SUBJECT_ID,SUBJECT_NAME,BRIEF,AUTHOR,PROFILE,STYPE,DOWNS,PRICE,QUESTIONS,ZIPURL from book_info",
				"select ActivityId,Title,Content,IconUrl,timstamp from Activity",
				"select USER_ID,BOOK_ID,PROGRESS,QUESTION_ID,PATH,DTIME from BOOKMARKS",
				"select USER_ID,BOOK_ID,IS_BUY,IS_COLLECT from BOOK_SHEL",
				"select BOOK_ID,QUESTION_ID,LABEL,PATH,TYPE,DTIME,Uid from COLLECT_INFO",
				"select ID,QUESTION_ID,BOOK_ID,SAVE_PATH,ATTRIBUTES,READ,SERIAL,BRIEF from CATALOGUE",
				"select ID,QUESTION_ID,BOOK_ID,SAVE_PATH from ONLINE_CATALOGUE",
				"select ID,TYPE,NAME,SIZE,PATH,DOWN_URL,ICON_URL,VERSION,START_TIME,END_TIME from download_task" };
		for (String sql : queries) {
			// compileStatement prepares the SQL without running it, so an unknown table or column
			// throws here; each statement is closed at once.
			db.compileStatement(sql).close();
		}
		// CatalogueDAO inserts without an ID
		db.execSQL("insert into CATALOGUE(QUESTION_ID,BOOK_ID,SAVE_PATH,ATTRIBUTES,READ,BRIEF,SERIAL) values(?,?,?,?,?,?,?)",
				new String[] { "77", "12", "12/3/77", "", "0", "b", "1" });
		// The row is found by SERIAL and BOOK_ID, and its ID must be positive, so the database
		// assigned it.
		Cursor cursor = db.rawQuery("select ID from CATALOGUE where SERIAL >= ? and BOOK_ID=?", new String[] { "1", "12" });
		assertTrue(cursor.moveToFirst());
		assertTrue(cursor.getInt(0) > 0);
		cursor.close();
		// tables reached only through ORMLite
		assertEquals(0, new AppTaskDao(c).countOf());
		// A count of 0 on a fresh database shows the tables exist and start empty.
		assertEquals(0, new DownloadDaoImpl(c, DownLoadBean.class).countOf());
	}

	@Test
	public void baseDataKeepsVersionStatusAndParent() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// Subject 2 has status 1 and last_modified 30; property 8 has parent 7; only subject 1 is
		// related, to property "7".
		BasedataBook book = new Gson().fromJson("{\"subjects\":["
				+ "{\"id\":1,\"name\":\"语文\",\"book_count\":4,\"status\":0,\"last_modified\":10},"
				+ "{\"id\":2,\"name\":\"旧\",\"book_count\":0,\"status\":1,\"last_modified\":30}],"
				+ "\"propertys\":[{\"id\":7,\"name\":\"人教版\",\"parent_id\":0,\"status\":0,\"last_modified\":11},"
				+ "{\"id\":8,\"name\":\"必修一\",\"parent_id\":7,\"status\":0,\"last_modified\":12}],"
				+ "\"subject_property_relates\":[{\"id\":1,\"subject_id\":1,\"property_id\":\"7\",\"status\":0,\"last_modified\":5}]}",
				BasedataBook.class);
		SubjectDaoImpl subjects = new SubjectDaoImpl(c);
		PropertyDaoImpl properties = new PropertyDaoImpl(c);
		assertTrue(subjects.preloading(book.getSubjects()));
		assertTrue(properties.preloading(book.getPropertys()));
		assertTrue(new SubjectPropertyRelationDaoImpl(c).preloading(book.getSubject_property_relates()));

		// The version is 30, subject 2's last_modified, even though that row is left out of
		// queryForAll below.
		assertEquals(30, subjects.getVersion());
		List<SubjectResp> normal = subjects.queryForAll();
		// Only the status-0 subject comes back.
		assertEquals(1, normal.size());
		assertEquals("语文", normal.get(0).getName());
		// The lookup goes through the relation table: subject 1 maps to property 7, and property 8
		// has no relation.
		List<PropertyResp> ofSubject = properties.queryForSubjectId(1);
		assertEquals(1, ofSubject.size());
		assertEquals(7, ofSubject.get(0).getId());
		// Property 8 is the one whose parent_id is 7, so this lookup goes by parent id.
		assertEquals("必修一", properties.queryForPropertyId(7).get(0).getName());
	}
}
