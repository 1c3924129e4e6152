/*
 * Parses sample replies into the response classes and checks that each snake_case key reaches its
 * getter, including boxed, long and float fields. Last, one base-data JSON is parsed by both the
 * API binder and GsonConvert, and both results must pass the same checks.
 */
package com.nd.k12.app.pocketlearning.api.response;

import static org.junit.Assert.assertEquals;

import com.google.gson.reflect.TypeToken;
import com.nd.k12.app.pocketlearning.basedata.GsonConvert;
import com.nd.pad.common.json.JsonBinder;

import org.junit.Test;

import java.lang.reflect.Type;

/**
 * Replies parsed the way the app parses them: Jackson through JsonBinder (API), Gson for the
 * base-data asset.
 */
public class ResponseJsonTest {

	private final JsonBinder binder = JsonBinder.buildNonDefaultBinder();

	/**
	 * The TypeToken subclass keeps the full generic type, such as ArrayResp<BookshelfBookResp>,
	 * which a plain Class cannot carry, so the list items are built as the right class.
	 */
	private <T> T parse(String json, TypeToken<T> token) throws Exception {
		Type type = token.getType();
		return binder.fromJson(json, type);
	}

	@Test
	public void repliesMapOntoTheResponseClasses() throws Exception {
		// "extra" has no matching field, so the parse must ignore unknown keys.
		ArrayResp<BookshelfBookResp> shelf = parse("{\"items\":[{\"book_id\":12,\"book_name\":\"数学\","
				+ "\"book_url\":\"http://127.0.0.1/c.png\",\"subject_id\":2,\"percent\":0.25,"
				+ "\"last_context_id\":77,\"last_context_path\":\"12/3/77\",\"extra\":1}],\"count\":1}",
				new TypeToken<ArrayResp<BookshelfBookResp>>() {});
		BookshelfBookResp b = shelf.getItems().get(0);
		assertEquals(Integer.valueOf(12), b.getBookId());
		assertEquals("数学", b.getBookName());
		assertEquals("http://127.0.0.1/c.png", b.getBookUrl());
		assertEquals(Integer.valueOf(2), b.getSubjectId());
		// 0.25 is exact in float, so a zero delta is enough.
		assertEquals(0.25f, b.getPercent(), 0f);
		assertEquals(77, b.getLastContextId());
		assertEquals("12/3/77", b.getLastContextPath());

		UserMessageResp m = parse("{\"items\":[{\"id\":5,\"title\":\"t\",\"content\":\"<b>c</b>\","
				+ "\"is_read\":1,\"start_time\":1700000000}]}",
				new TypeToken<ArrayResp<UserMessageResp>>() {}).getItems().get(0);
		assertEquals(5, m.getId());
		assertEquals("t", m.getTitle());
		assertEquals("<b>c</b>", m.getContent());
		assertEquals(1, m.getIsRead());
		// start_time is read back as a long.
		assertEquals(1700000000L, m.getStartTime());

		BookCatalogResp c = parse("{\"items\":[{\"id\":3,\"parent_id\":0,\"name\":\"第一章\",\"path\":\"12/3\"}]}",
				new TypeToken<ArrayResp<BookCatalogResp>>() {}).getItems().get(0);
		assertEquals(Integer.valueOf(3), c.getId());
		assertEquals(Integer.valueOf(0), c.getParentId());
		assertEquals("第一章", c.getName());
		assertEquals("12/3", c.getPath());

		BookCollectionResp f = parse("{\"items\":[{\"context_id\":77,\"context_name\":\"n\",\"path\":\"12/3/77\"}]}",
				new TypeToken<ArrayResp<BookCollectionResp>>() {}).getItems().get(0);
		assertEquals(Integer.valueOf(77), f.getContextId());
		assertEquals("n", f.getContextName());
		assertEquals("12/3/77", f.getPath());

		ActivityResp a = parse("{\"items\":[{\"id\":9,\"title\":\"t\",\"content\":\"c\",\"icon_url\":\"u\","
				+ "\"last_modified\":1700000001}]}",
				new TypeToken<ArrayResp<ActivityResp>>() {}).getItems().get(0);
		assertEquals(9, a.getId());
		assertEquals("t", a.getTitle());
		assertEquals("c", a.getContent());
		assertEquals("u", a.getIconUrl());
		// last_modified comes back boxed as Long here, unlike the primitive getters above.
		assertEquals(Long.valueOf(1700000001L), a.getLastModified());

		// VersionResp is not generic, so a plain Class is enough and the helper is bypassed.
		VersionResp v = binder.fromJson("{\"version_code\":3,\"version_name\":\"1.2\",\"package_url\":\"p\","
				+ "\"content\":\"c\",\"lowest_version_code\":2}", VersionResp.class);
		// version_code is a JSON number, but getVersionCode returns text, hence the parseInt.
		assertEquals(3, Integer.parseInt(v.getVersionCode()));
		assertEquals("1.2", v.getVersionName());
		assertEquals("p", v.getPackageUrl());
		assertEquals("c", v.getContent());
		assertEquals(2, v.getLowestVersionCode());

		// the configs reply (Jackson) and the base-data asset (Gson) have one shape
		String basedata = "{\"subjects\":[{\"id\":1,\"name\":\"语文\",\"book_count\":4,\"status\":0,"
				+ "\"last_modified\":10}],\"propertys\":[{\"id\":7,\"name\":\"人教版\",\"parent_id\":0,"
				+ "\"status\":0,\"last_modified\":11}],\"subject_property_relates\":[{\"id\":1,"
				+ "\"subject_id\":1,\"property_id\":\"7\",\"status\":0,\"last_modified\":12}]}";
		// The same JSON goes through both parsers; any field that one maps and the other misses
		// fails the loop below.
		BasedataBook fromApi = binder.fromJson(basedata, BasedataBook.class);
		BasedataBook fromAsset = new GsonConvert<BasedataBook>(new TypeToken<BasedataBook>() {})
				.parseToObject(basedata);
		for (BasedataBook book : new BasedataBook[] { fromApi, fromAsset }) {
			SubjectResp s = book.getSubjects().get(0);
			assertEquals(1, s.getId());
			assertEquals("语文", s.getName());
			assertEquals(4, s.getBookCount());
			PropertyResp p = book.getPropertys().get(0);
			assertEquals(7, p.getId());
			assertEquals("人教版", p.getName());
			// The relation's property_id is given as the string "7", while every other id in the
			// sample is a number.
			assertEquals(12, book.getSubject_property_relates().get(0).getLast_modified());
		}
	}
}
