package com.nd.k12.app.pocketlearning.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a book's catalog tree as CatalogActivity shows it: name, path (ids from the book
 * down, joined by "/"), depth, whether it has children and is expanded, and its children.
 */
public class Catalog {

	/* 是否为题目节点 */
	public boolean isQuestion;

	private String name;
	private String path;
	private int deepth;
	private boolean hasChilren;
	private boolean expand;
	/**
	 * Starts empty, not null, so a leaf can be iterated without a check. setCatalogs replaces the
	 * list itself.
	 */
	private List<Catalog> catalogs = new ArrayList<Catalog>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Ids from the book down, for example "3/12/45" for an item under chapter 12 of book 3.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	public int getDeepth() {
		return deepth;
	}

	public void setDeepth(int deepth) {
		this.deepth = deepth;
	}

	public boolean isHasChilren() {
		return hasChilren;
	}

	public void setHasChilren(boolean hasChilren) {
		this.hasChilren = hasChilren;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public List<Catalog> getCatalogs() {
		return catalogs;
	}

	public void setCatalogs(List<Catalog> catalogs) {
		this.catalogs = catalogs;
	}
}
