/*
 * Represents one node of a chapter tree that Gson builds from nested JSON, each node carrying its
 * own code and its parent's code. Being Serializable, a node carries its whole subtree of children
 * with it when serialized.
 */
package com.up91.pocket.model.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A node of a knowledge (chapter) catalog tree; children are under "Items", null for a leaf.
 */
public class KnowledgeCatalog implements Serializable {
	private static final long serialVersionUID = 3408512283374165871L;

	@SerializedName("Id")
	private int id;
	@SerializedName("Name")
	private String name;
	@SerializedName("Code")
	private String code;
	@SerializedName("ParentCode")
	private String parentCode;
	/**
	 * Kept as the int the JSON sends under IsHasQuestion; a missing field reads as 0.
	 */
	@SerializedName("IsHasQuestion")
	private int isHasQuestion;
	@SerializedName("Items")
	private List<KnowledgeCatalog> childrenList;

	public KnowledgeCatalog() {
	}

	/**
	 * Leaves childrenList null, so the node is a leaf until setChildrenList is called.
	 */
	public KnowledgeCatalog(int id, String name, String code, String parentCode, int isHasQuestion) {
		this.id = id;
		this.name = name;
		this.code = code;
		this.parentCode = parentCode;
		this.isHasQuestion = isHasQuestion;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public int getIsHasQuestion() {
		return isHasQuestion;
	}

	public void setIsHasQuestion(int isHasQuestion) {
		this.isHasQuestion = isHasQuestion;
	}

	public List<KnowledgeCatalog> getChildrenList() {
		return childrenList;
	}

	public void setChildrenList(List<KnowledgeCatalog> childrenList) {
		this.childrenList = childrenList;
	}
}
