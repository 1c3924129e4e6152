/*
 * Holds one course template entry: a module id, a title, subject and tag ids, a tag title, a type,
 * a relationship value, a gold cost and a bank code. It can be built field by field or read from a
 * JSONObject. collectqQuestionCount is filled only through its setter, because neither constructor
 * sets it.
 */
package com.up91.pocket.model.dto;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseBizTemplate implements Serializable {

	private static final long serialVersionUID = 6187981208907735548L;
	
	/**
	 * Read from the JSON key "Id", not "ModuleId".
	 */
	private int moduleId;
	// 标题
	private String title;
	// 所属科目id
	private String subjectId;
	// 知识点题库名称
	private String tagTitle;
	// 知识点题库id
	private String tagId;
	// 业务分类
	private int type;
	private int relationShip;
	private int costGold;
	/**
	 * Neither constructor sets this count, so it stays 0 until setCollectqQuestionCount is called.
	 */
	private int collectqQuestionCount;
	private int bankCode;


    public CourseBizTemplate() {}

    /**
     * Takes every field as given except collectqQuestionCount, which is left at 0.
     */
    public CourseBizTemplate(int moduleId, String title, String subjectId, String tagTitle, String tagId,
            int type, int relationShip, int costGold, int bankCode) {
        super();
        this.moduleId = moduleId;
        this.title = title;
        this.subjectId = subjectId;
        this.tagTitle = tagTitle;
        this.tagId = tagId;
        this.type = type;
        this.relationShip = relationShip;
        this.costGold = costGold;
        this.bankCode = bankCode;
    }

    /**
     * Reads nine keys: "Id", "Title", "SubjectId", "TagTitle", "TagId", "Type", "RelationShip",
     * "CostGold" and "BankCode". It throws JSONException if any key is missing or cannot be
     * converted, so a half-filled object is never returned. For example, {"Id":3,...} sets
     * moduleId to 3.
     */
    public CourseBizTemplate(JSONObject jobj) throws JSONException {
        super();
        this.moduleId = jobj.getInt("Id");
        this.title = jobj.getString("Title");
        this.subjectId = jobj.getString("SubjectId");
        this.tagTitle = jobj.getString("TagTitle");
        this.tagId = jobj.getString("TagId");
        this.type = jobj.getInt("Type");
        this.relationShip = jobj.getInt("RelationShip");
        this.costGold = jobj.getInt("CostGold");
        this.bankCode = jobj.getInt("BankCode");
    }

    public int getModuleId() {
		return moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getTagTitle() {
		return tagTitle;
	}

	public void setTagTitle(String tagTitle) {
		this.tagTitle = tagTitle;
	}

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRelationShip() {
		return relationShip;
	}

	public void setRelationShip(int relationShip) {
		this.relationShip = relationShip;
	}

	public int getCostGold() {
		return costGold;
	}

	public void setCostGold(int costGold) {
		this.costGold = costGold;
	}

    public int getCollectqQuestionCount() {
        return collectqQuestionCount;
    }

    public void setCollectqQuestionCount(int collectqQuestionCount) {
        this.collectqQuestionCount = collectqQuestionCount;
    }

	public int getBankCode(){
		return bankCode;
	}

	public void setBankCode(int bankCode){
		this.bankCode=bankCode;
	}

    @Override
    public String toString() {
        // Lists all ten fields, including collectqQuestionCount, which is absent from JSON input.
        return "CourseBizTemplate [moduleId=" + moduleId + ", title=" + title + ", subjectId=" + subjectId +
                ", tagTitle=" + tagTitle + ", tagId=" + tagId + ", type=" + type + ", relationShip=" + relationShip
                + ", costGold=" + costGold + ", collectqQuestionCount=" + collectqQuestionCount + ", bankCode=" + bankCode + "]";
    }
}
