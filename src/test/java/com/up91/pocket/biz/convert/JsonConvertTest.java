/*
 * Feeds hand-built JSON to the converters and checks the Result each returns. An {"error": ...}
 * reply becomes code 0 with the message and no payload, and broken JSON raises ClientException.
 * Each converter's tree, count and date handling is checked too. Some inputs are written by Gson
 * from the same DTO classes, so the converters must read back what the app itself stores. No
 * Android runtime is involved, so it runs as plain JUnit.
 */
package com.up91.pocket.biz.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.up91.pocket.exception.ClientException;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.BagBizTemplate;
import com.up91.pocket.model.dto.CourseBizTemplateInfo;
import com.up91.pocket.model.dto.CourseCatalog;
import com.up91.pocket.model.dto.DtoList;
import com.up91.pocket.model.dto.KnowledgeCatalog;
import com.up91.pocket.model.dto.QuestionCatalog;
import com.up91.pocket.model.dto.QuestionCatalogInfo;
import com.up91.pocket.model.dto.QuestionView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The rules of the JSON converters in biz/convert (plain org.json/Gson code).
 */
public class JsonConvertTest {

	@Test
	public void errorReplyGivesCodeZeroWithTheMessage() throws ClientException {
		String error = "{\"error\":\"您的账号已在别处登录\"}";
		Result<DtoList<CourseCatalog>> course = new CourseConvert().convert(error);
		Result<DtoList<KnowledgeCatalog>> knowledge = new KnowledgeCatalogConvert().convert(error);
		Result<QuestionView> view = new QuestionViewConvert().convert(error);
		// The same three assertions hold for list, tree and single-object converters, so an error
		// reply is handled alike whatever the converter's target type.
		for (Result<?> r : Arrays.asList(course, knowledge, view)) {
			assertEquals(0, r.getResCode());
			assertEquals("您的账号已在别处登录", r.getResMsg());
			assertNull(r.getAttachObj());
		}
	}

	@Test(expected = ClientException.class)
	public void malformedJsonIsAClientException() throws ClientException {
		// The text ends after "Data":, so parsing fails, and the expected exception is
		// ClientException, not the parser's own exception type.
		new CourseConvert().convert("{\"Data\":");
	}

	@Test
	public void courseCatalogTreeIsReadFromItems() throws ClientException {
		// A root with one entry nested under Items: nesting in Items becomes the children list.
		String json = "{\"Data\":[{\"Id\":\"1\",\"Name\":\"数学\",\"Code\":\"01\",\"ParentCode\":\"\",\"Items\":["
				+ "{\"Id\":\"2\",\"Name\":\"人教版\",\"Code\":\"0101\",\"ParentCode\":\"01\"}]}]}";
		DtoList<CourseCatalog> list = new CourseConvert().convert(json).getAttachObj();
		assertEquals(1, list.getCount());
		CourseCatalog child = list.getList().get(0).getChildrenList().get(0);
		assertEquals("人教版", child.getCourseName());
		assertEquals("0101", child.getCode());
		// A node with no Items key gets a null children list, not an empty one, so callers must
		// check for null.
		assertNull(child.getChildrenList());
	}

	/** The offline rule (ResourceDao) writes KnowledgeCatalog with Gson; the converter must read it back. */
	@Test
	public void knowledgeCatalogsWrittenByGsonAreReadBack() throws ClientException {
		KnowledgeCatalog leaf = new KnowledgeCatalog(12, "数与式", "1010000", "1000000", 1);
		KnowledgeCatalog root = new KnowledgeCatalog(11, "初二", "1000000", "", 0);
		root.setChildrenList(Arrays.asList(leaf));
		// The envelope has Name and Version beside Data, and Data holds Gson's output for the
		// one-root tree.
		String json = "{\"Name\":\"catalog_1\",\"Version\":1,\"Data\":" + new Gson().toJson(Arrays.asList(root)) + "}";

		DtoList<KnowledgeCatalog> list = new KnowledgeCatalogConvert().convert(json).getAttachObj();
		assertEquals(1, list.getCount());
		KnowledgeCatalog read = list.getList().get(0).getChildrenList().get(0);
		assertEquals(12, read.getId());
		assertEquals("数与式", read.getName());
		assertEquals("1000000", read.getParentCode());
		assertEquals(1, read.getIsHasQuestion());
		// As with course trees, a leaf reads back with null children.
		assertNull(read.getChildrenList());
	}

	/** Templates with Count 0 are dropped but still counted; the bag JSON CollectionDao writes with Gson is readable. */
	@Test
	public void bagTemplatesDropEmptyOnesButCountThem() throws ClientException {
		List<BagBizTemplate> bags = Arrays.asList(new BagBizTemplate(3, "真题", "数学", 5),
				new BagBizTemplate(4, "练习", "英语", 0));
		String gsonList = new Gson().toJson(bags);
		// JsonClient strips the outer brackets of an array reply.
		String reply = gsonList.substring(1, gsonList.length() - 1);

		// Gson's array with its brackets cut off leaves "{...},{...}". Two templates go in, and
		// the one with Count 0 is left out of the list while getCount still reports 2.
		DtoList<BagBizTemplate> list = new BagBizTemplateConvert().convert(reply).getAttachObj();
		assertEquals(2, list.getCount());
		assertEquals(1, list.getList().size());
		BagBizTemplate bag = list.getList().get(0);
		assertEquals(3, bag.getId());
		assertEquals("真题", bag.getTitle());
		assertEquals("数学", bag.getSubjectTitle());
		assertEquals(5, bag.getCount());
	}

	@Test
	public void questionListPicksConstructorByKeysAndPageBeforeCount() throws ClientException {
		// Both Page (3) and Count (25) are present. The items cover the three LastViewTime forms:
		// /Date(ms+zone)/, a plain date-time text, and none.
		String json = "{\"Page\":3,\"Count\":25,\"Items\":["
				+ "{\"Id\":\"a\",\"Content\":\"A\",\"LastViewTime\":\"/Date(1329747484987+0800)/\",\"CatalogCode\":\"c1\"},"
				+ "{\"Id\":\"b\",\"Content\":\"B\",\"LastViewTime\":\"2012-02-20 22:18:04\"},"
				+ "{\"Id\":\"c\",\"Content\":\"C\"}]}";
		DtoList<QuestionCatalog> list = new QuestionCatalogsConvert().convert(json).getAttachObj();
		// Page wins over Count, so the extra info is "3", not "25".
		assertEquals("3", list.getExtraInfo());
		// The /Date(...)/ value is read as its millisecond count, 1329747484987, with the +0800
		// suffix not added to it.
		assertEquals(1329747484987L, list.getList().get(0).getLastViewTime().getTime());
		assertEquals("c1", list.getList().get(0).getCatalogCode());
		assertTrue(list.getList().get(1).getLastViewTime() != null);
		// With no LastViewTime key the field stays null.
		assertNull(list.getList().get(2).getLastViewTime());

		// Without Page the extra info falls back to Count, giving "25".
		String countOnly = "{\"Count\":25,\"Items\":[]}";
		assertEquals("25", new QuestionCatalogsConvert().convert(countOnly).getAttachObj().getExtraInfo());
	}

	@Test
	public void pagedQuestionListTakesPageAsCount() throws ClientException {
		// This converter puts Page (7) into the info's count field, and no Count key is needed.
		String json = "{\"Page\":7,\"Items\":[{\"Id\":\"a\",\"Content\":\"A\"}]}";
		QuestionCatalogInfo info = new QuestionCatalogsHasPageConvert().convert(json).getAttachObj();
		assertEquals(7, info.getCount());
		assertEquals("a", info.getQuestionCatalogs().get(0).getId());
	}

	@Test
	public void keywordReplyOfBareObjectsIsOneList() throws ClientException {
		// Objects are separated by commas with no enclosing brackets, as JsonClient leaves array
		// replies, and all become one list. With no Page or Count key the extra info is "0".
		String json = "{\"Id\":\"a\",\"Content\":\"A\"},{\"Id\":\"b\",\"Content\":\"B\"}";
		DtoList<QuestionCatalog> list = new QuestionCatalogsByKeyWordConvert().convert(json).getAttachObj();
		assertEquals(2, list.getCount());
		assertEquals("b", list.getList().get(1).getId());
		assertEquals("0", list.getExtraInfo());
	}

	@Test
	public void bizTemplatesAreGroupedBySubjectAndRelationShip10Wins() throws ClientException {
		// Templates 1 and 3 share subject 7 and template 2 has subject 8. Only template 3 has
		// RelationShip 10.
		String json = "{\"Data\":[" + template(1, "7", 0) + "," + template(2, "8", 0) + "," + template(3, "7", 10) + "]}";
		DtoList<CourseBizTemplateInfo> list = new CourseBizTemplateConvert().convert(json).getAttachObj();
		// Count counts templates (3) and the list counts subjects (2). The subject-7 group comes
		// first and keeps its first template's id (1). It holds two templates and takes
		// RelationShip 10 from template 3, though template 1 had 0.
		assertEquals(3, list.getCount());
		assertEquals(2, list.getList().size());
		CourseBizTemplateInfo subject7 = list.getList().get(0);
		assertEquals(1, subject7.getId());
		assertEquals(2, subject7.getCourseBizTemplates().size());
		assertEquals(10, subject7.getRelationShip());
	}

	@Test
	public void questionViewParsesLastViewTime() throws ClientException {
		String json = "{\"GoldCount\":12,\"LastViewTime\":\"/Date(1329747484987+0800)/\",\"EggId\":1}";
		QuestionView view = new QuestionViewConvert().convert(json).getAttachObj();
		assertEquals(12, view.getGoldCount());
		// Same /Date(...)/ form as the question list, read as 1329747484987 ms.
		assertEquals(1329747484987L, view.getLastViewTimeLong());
	}

	@Test
	public void collectListKeepsCollectTime() throws ClientException {
		String json = "{\"Count\":1,\"Items\":[{\"Id\":\"a\",\"Content\":\"A\",\"CollectTime\":\"/Date(1330000000000+0800)/\"}]}";
		QuestionCatalogInfo info = new CollectQuestionCatalogsConvert().convert(json).getAttachObj();
		assertEquals(1, info.getCount());
		// CollectTime also uses the /Date(...)/ form and comes out as its millisecond count.
		assertEquals(1330000000000L, info.getQuestionCatalogs().get(0).getCollectTime().getTime());
	}

	/**
	 * Builds one template object whose Title is "T" plus the id and SubjectTitle "S" plus the
	 * subject id; every other key is fixed.
	 */
	private static String template(int id, String subjectId, int relationShip) {
		return "{\"Id\":" + id + ",\"Title\":\"T" + id + "\",\"SubjectId\":\"" + subjectId + "\",\"SubjectTitle\":\"S"
				+ subjectId + "\",\"TagTitle\":\"\",\"TagId\":\"\",\"Type\":1,\"RelationShip\":" + relationShip
				+ ",\"CostGold\":0,\"BankCode\":0}";
	}
}
