/*
 * Answers requests locally by handing them to LocalInterfaceFactory, whose rules each pair a
 * request matcher with an action that builds the response. initRules must run before request can
 * find anything. Until then, and for any request that no rule accepts, request returns null.
 * isOnline reports true in every case.
 */
package com.up91.pocket.common.localserver;

import com.up91.common.android.postq.CommonRequest;
import com.up91.pocket.action.CollectQuestionAction;
import com.up91.pocket.action.GetCatalogAction;
import com.up91.pocket.action.GetCollectListAction;
import com.up91.pocket.action.GetCollectMyBagAction;
import com.up91.pocket.action.GetQuestionAction;
import com.up91.pocket.action.GetQuestionListByCatalogAction;
import com.up91.pocket.action.GetQuestionListByPageAction;
import com.up91.pocket.action.UserAction;
import com.up91.pocket.action.ViewQuestionAction;
import com.up91.pocket.action.ViewQuestionListAction;
import com.up91.pocket.matcher.CollectQuestionMatcher;
import com.up91.pocket.matcher.GetCollectListMatcher;
import com.up91.pocket.matcher.GetCollectMyBagMatcher;
import com.up91.pocket.matcher.QuestionByCatalogDaoMatcher;
import com.up91.pocket.matcher.QuestionByPageDaoMatcher;
import com.up91.pocket.matcher.QuestionDaoMatcher;
import com.up91.pocket.matcher.ResourceDaoMatcher;
import com.up91.pocket.matcher.UserLoginMatcher;
import com.up91.pocket.matcher.ViewQuestionListMatcher;
import com.up91.pocket.matcher.ViewQuestionMatcher;

import java.util.LinkedList;
import java.util.List;

/**
 * 本地服务器
 */
public enum LocalServer {
	/**
	 * 单例实现
	 */
	Instance;

	/**
	 * 是否处于联机状态
	 *
	 * @return 如果处于联机状态，返回true
	 */
	public boolean isOnline() {
		return true;
	}

	/**
	 * 请求数据
	 *
	 * @param request 请求参数
	 * @return 响应类型回应
	 */
	public Responsible request(final CommonRequest request) {
		return LocalInterfaceFactory.Instance.get(request);
	}

	/**
	 * 初始化规则
	 */
	public void initRules() {
		// List order is matching order, because the factory returns the first match. For example,
		// a request accepted by both the catalog and page question matchers gets the catalog
		// action.
		List<Rule> rules = new LinkedList<Rule>();
		rules.add(new Rule(new QuestionByCatalogDaoMatcher(),
				new GetQuestionListByCatalogAction()));
		rules.add(new Rule(new ResourceDaoMatcher(), new GetCatalogAction()));
		rules.add(new Rule(new QuestionDaoMatcher(), new GetQuestionAction()));
		rules.add(new Rule(new QuestionByPageDaoMatcher(),
				new GetQuestionListByPageAction()));
		rules.add(new Rule(new CollectQuestionMatcher(),
				new CollectQuestionAction()));
		rules.add(new Rule(new UserLoginMatcher(), new UserAction()));
		rules.add(new Rule(new ViewQuestionMatcher(), new ViewQuestionAction()));
		rules.add(new Rule(new ViewQuestionListMatcher(),
				new ViewQuestionListAction()));
		rules.add(new Rule(new GetCollectMyBagMatcher(),
				new GetCollectMyBagAction()));
		rules.add(new Rule(new GetCollectListMatcher(),
				new GetCollectListAction()));

		// Rules are appended after any already registered, and nothing is cleared first. A second
		// call therefore adds a second copy of each rule, and those copies never match because the
		// first copy always wins.
		for (Rule r : rules) {
			LocalInterfaceFactory.Instance.addRule(r);
		}
	}
}
