/*
 * Models one exam question with its answer material, paging and catalog data, collection state,
 * gold cost, view history, an egg id and links to the previous and next questions. Instances come
 * either from Gson, through the @SerializedName keys and the no-argument constructor, or from the
 * JSONObject constructor, which reads the same keys by hand. The two paths differ: the
 * hand-written one also parses LastViewTime into a long, and it leaves optionList and collectTime
 * unset. The getPreItem and getNextItem helpers read through the linked QuestionOffset objects.
 */
package com.up91.pocket.model.dto;

import com.google.gson.annotations.SerializedName;
import com.up91.pocket.util.DateUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Question implements Serializable{
	private static final long serialVersionUID = 1911086120387184770L;
	@SerializedName("Id")
	private String id;
	@SerializedName("Content")
	private String content;
	@SerializedName("Explanation")
	private String explanation;
	@SerializedName("Answer")
	private String answer;
	@SerializedName("Advise")
	private String advise;
	@SerializedName("Example")
	private String example;
	@SerializedName("OptionList")
	private String[] optionList;
	@SerializedName("Page")
	private int page;
	@SerializedName("CatalogCode")
	private int catalogCode;
	@SerializedName("IsCollect")
	private boolean isCollect;
	/**
	 * 收藏时间
	 */
	@SerializedName("CollectTime")
	private Date collectTime;
	/**
	 * 收藏备注
	 */
	@SerializedName("CollectRemark")
	private String collectRemark;
	/**
	 * 栏目名称
	 */
	@SerializedName("CatalogName")
	private String catalogName;
	/**
	 * 所需金币
	 */
	@SerializedName("GoldCount")
	private int goldCount;
	/**
	 * 金币消费
	 */
	@SerializedName("Cost")
	private int cost;

	/**
	 * 浏览次数
	 */
	@SerializedName("ViewTimes")
	private int viewTimes;

	@SerializedName("LastViewTime")
	private String lastViewTime;

	@SerializedName("LastViewTimeLong")
	private long lastViewTimeLong;
	@SerializedName("EggId")
	private int eggId;
	@SerializedName("PrevItem")
	private QuestionOffset prevItem;
	@SerializedName("NextItem")
	private QuestionOffset nextItem;

	/**
	 * Holds only the id and title of a neighbouring question. As a non-static inner class, each
	 * instance keeps a reference to its enclosing Question.
	 */
	public class QuestionOffset implements Serializable {
		@SerializedName("Id")
		private String id;
		@SerializedName("Title")
		private String title;

		public QuestionOffset() {
		}

		public QuestionOffset(String id, String title) {
			this.id = id;
			this.title = title;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}

	public Question() {
		super();
	}

	/**
	 * optInt and optBoolean give 0 and false for missing keys, and optString gives an empty
	 * string. Absent scalar fields therefore never end up null here, apart from collectRemark and
	 * the two neighbour links.
	 */
	public Question(JSONObject jobj) throws JSONException {
		this.page = jobj.optInt("Page");
		this.catalogCode = jobj.optInt("CatalogCode");

		this.goldCount = jobj.optInt("GoldCount");
		this.cost = jobj.optInt("Cost");
		this.viewTimes = jobj.optInt("ViewTimes");
		this.isCollect = jobj.optBoolean("IsCollect");

		this.id = jobj.optString("Id");
		this.content = jobj.optString("Content");
		this.explanation = jobj.optString("Explanation");
		this.answer = jobj.optString("Answer");

		this.advise = jobj.optString("Advise");
		this.example = jobj.optString("Example");

		this.catalogName = jobj.optString("CatalogName");
		this.lastViewTime = jobj.optString("LastViewTime");

		// Parses the same LastViewTime string again through DateUtil, so lastViewTime and
		// lastViewTimeLong agree right after construction; the later setters change each one on
		// its own.
		this.lastViewTimeLong = DateUtil.parseDateToLongTime(jobj
				.optString("LastViewTime"));

		this.eggId = jobj.optInt("EggId");
		// Guarded by has(), so a missing CollectRemark leaves the field null instead of the empty
		// string that optString would give.
		if (jobj.has("CollectRemark")) {
			this.collectRemark = jobj.optString("CollectRemark");
		}
		if (!jobj.isNull("PrevItem")) {
			// isNull() is true both for an absent key and for a JSON null value, so either case
			// leaves the item null.
			JSONObject jsonObject = jobj.optJSONObject("PrevItem");
			// getString throws JSONException when the nested object lacks Id or Title, and the
			// constructor passes that exception on to its caller.
			prevItem = new QuestionOffset(jsonObject.getString("Id"),
					jsonObject.getString("Title"));
		}
		if (!jobj.isNull("NextItem")) {
			JSONObject jsonObject = jobj.optJSONObject("NextItem");
			nextItem = new QuestionOffset(jsonObject.getString("Id"),
					jsonObject.getString("Title"));
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getExplanation() {
		return explanation;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAdvise() {
		return advise;
	}

	public void setAdvise(String advise) {
		this.advise = advise;
	}

	public String getExample() {
		return example;
	}

	public void setExample(String example) {
		this.example = example;
	}

	public String[] getOptionList() {
		return optionList;
	}

	public void setOptionList(String[] optionList) {
		this.optionList = optionList;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getCatalogCode() {
		return catalogCode;
	}

	public void setCatalogCode(int catalogCode) {
		this.catalogCode = catalogCode;
	}

	public boolean isCollect() {
		return isCollect;
	}

	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	public Date getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(Date collectTime) {
		this.collectTime = collectTime;
	}

	/**
	 * 获取收藏的备注
	 */
	public String getCollectRemark() {
		return collectRemark;
	}

	/**
	 * 设置收藏的备注内容。
	 */
	public void setCollectRemark(String collectRemark) {
		this.collectRemark = collectRemark;
	}

	/**
	 * 获取子章节的名称
	 */
	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public int getGoldCount() {
		return goldCount;
	}

	public void setGoldCount(int goldCount) {
		this.goldCount = goldCount;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public int getViewTimes() {
		return viewTimes;
	}

	public void setViewTimes(int viewTimes) {
		this.viewTimes = viewTimes;
	}

	public String getLastViewTime() {
		return lastViewTime;
	}

	public void setLastViewTime(String lastViewTime) {
		this.lastViewTime = lastViewTime;
	}

	public long getLastViewTimeLong() {
		return lastViewTimeLong;
	}

	public void setLastViewTimeLong(long lastViewTimeLong) {
		this.lastViewTimeLong = lastViewTimeLong;
	}

	public int getEggId() {
		return eggId;
	}

	public void setEggId(int eggId) {
		this.eggId = eggId;
	}

	public QuestionOffset getPrevItem() {
		return prevItem;
	}

	public void setPrevItem(QuestionOffset prevItem) {
		this.prevItem = prevItem;
	}

	public QuestionOffset getNextItem() {
		return nextItem;
	}

	public void setNextItem(QuestionOffset nextItem) {
		this.nextItem = nextItem;
	}

	/**
	 * Requires prevItem to be set. The JSONObject constructor sets it only when PrevItem is
	 * present and not null; otherwise this call throws NullPointerException.
	 */
	public String getPreItemId() {
		return prevItem.getId();
	}

	public String getPreItemTitle() {
		return prevItem.getTitle();
	}

	/**
	 * Same precondition for nextItem, which stays null when NextItem is absent or null.
	 */
	public String getNextItemId() {
		return nextItem.getId();
	}

	public String getNextItemTitle() {
		return nextItem.getTitle();
	}

	@Override
	public String toString() {
		// optionList prints its elements through Arrays.toString, while prevItem and nextItem
		// print through Object.toString, since QuestionOffset does not override it.
		return "Question [id=" + id + ", content=" + content
				+ ", explanation=" + explanation + ", answer=" + answer
				+ ", advise=" + advise + ", example=" + example
				+ ", optionList=" + Arrays.toString(optionList) + ", page="
				+ page + ", catalogCode=" + catalogCode + ", isCollect="
				+ isCollect + ", collectTime=" + collectTime
				+ ", collectRemark=" + collectRemark + ", catalogName="
				+ catalogName + ", goldCount=" + goldCount + ", cost=" + cost
				+ ", viewTimes=" + viewTimes + ", lastViewTime=" + lastViewTime
				+ ", lastViewTimeLong=" + lastViewTimeLong + ", eggId=" + eggId
				+ ", prevItem=" + prevItem + ", nextItem=" + nextItem + "]";
	}

}
