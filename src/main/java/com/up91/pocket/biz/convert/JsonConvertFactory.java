/*
 * Hands out a converter for each kind of server response, and every getter builds a new instance,
 * so no converter is shared between calls. Several getters return the same Result type, so the
 * getter chosen, not the type, decides how the JSON is read. The two SchoolBag getters differ only
 * in which bag they select from the same list shape.
 */
package com.up91.pocket.biz.convert;

import com.up91.pocket.exception.ClientException;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.ActivityMsgContent;
import com.up91.pocket.model.dto.BagBizTemplate;
import com.up91.pocket.model.dto.CourseBizTemplateInfo;
import com.up91.pocket.model.dto.CourseCatalog;
import com.up91.pocket.model.dto.DtoList;
import com.up91.pocket.model.dto.KnowledgeCatalog;
import com.up91.pocket.model.dto.Question;
import com.up91.pocket.model.dto.QuestionCatalog;
import com.up91.pocket.model.dto.QuestionCatalogInfo;
import com.up91.pocket.model.dto.QuestionView;
import com.up91.pocket.model.dto.SchoolBag;

/**
 * JSON数据到实体类转换的处理工厂
 *
 */
public class JsonConvertFactory {

	/* 取课程*/
	public  static IJsonConvert<Result<DtoList<CourseCatalog>>> getCourseConvert() throws ClientException{
		return new CourseConvert();
	}
	
	public static IJsonConvert<Result<DtoList<Integer>>> getActivityMsgIdConvert() throws ClientException{
		return new ActivityMsgIdConvert();
	}

	
	public static IJsonConvert<Result<ActivityMsgContent>> getActivityMsgContentConvert() throws ClientException{
		return new ActivityMsgContentConvert();
	}
	
	/* 取课程的业务类型*/
	public  static IJsonConvert<Result<DtoList<CourseBizTemplateInfo>>> getCourseBizTemplateInfoConvert() throws ClientException{
		return new CourseBizTemplateConvert();
	}
	
	/* 取知识点目录树*/
	public static IJsonConvert<Result<DtoList<KnowledgeCatalog>>> getKnowledgeCatalogConvert() throws ClientException{
		// Its result counts only top-level catalog nodes; the children sit nested inside each
		// node.
		return new KnowledgeCatalogConvert();
	}
	
	/* 取题目目录树*/
	public static IJsonConvert<Result<DtoList<QuestionCatalog>>> getQuestionCatalogsConvert() throws ClientException{
		// The third DtoList value is the response's Page if it is positive, else its Count if
		// positive, else "0".
		return new QuestionCatalogsConvert();
	}
	
	
	public static IJsonConvert<Result<QuestionCatalogInfo>> getQuestionCatalogsHasPageConvert() throws ClientException{
		return new QuestionCatalogsHasPageConvert();
	}
	/* 按关键字搜索题目目录树*/
	public static IJsonConvert<Result<DtoList<QuestionCatalog>>> getQuestionCatalogsByKeyWordConvert() throws ClientException{
		// Unlike the others, this converter does not check for an "error" key and always reports
		// code 1.
		return new QuestionCatalogsByKeyWordConvert();
	}
	
	/* 收藏夹里的题目列表*/
	public static IJsonConvert<Result<QuestionCatalogInfo>> getCollectQuestionCatalogsConvert() throws ClientException{
		return new CollectQuestionCatalogsConvert();
		
	}
	
	/* 试题目录树的题目列表*/
	public static IJsonConvert<Result<QuestionCatalogInfo>> getQuestionCatalogConvert() throws ClientException{
		// This converter stays at code 0 on every path, and sets message "1" when there are no
		// Items.
		return new QuestionCatalogConvert();
	}
	
	/* 获取题目内容*/
	public static IJsonConvert<Result<Question>> getQuestionConvert() throws ClientException{
		return new QuestionConvert();
	}
	
	/* 下一级书包*/
	public static IJsonConvert<Result<SchoolBag>> getNextSchoolBagConvert() throws ClientException{
		// Picks the bag one grade above the user's, or the user's own bag flagged as the largest
		// when it is the last entry.
		return new NextSchoolBagConvert();
	}
	/* 当前级书包*/
	public static IJsonConvert<Result<SchoolBag>> getCurrentSchoolBagConvert() throws ClientException{
		return new CurrentSchoolBagConvert();
	}
	
	
	
	/* 取课程下特定类型的(书包里的)课程条目列表 */
	public static IJsonConvert<Result<DtoList<BagBizTemplate>>> getBagBizTemplateConvert() throws ClientException{
		return new BagBizTemplateConvert();
	}
	
	/* 取题目的查看信息 */
	public static IJsonConvert<Result<QuestionView>> getQuestionViewConvert() throws ClientException{
		return new QuestionViewConvert();
	}
	
	
}
