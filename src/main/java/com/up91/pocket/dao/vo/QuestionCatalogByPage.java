/*
 * Gson-mapped page of question catalogs, where MinPage and MaxPage bound the page numbers, Page is
 * the current page and Items holds its entries. Plain getters and setters expose every field, and
 * nothing checks that page lies between the bounds.
 */
package com.up91.pocket.dao.vo;

import com.google.gson.annotations.SerializedName;
import com.up91.pocket.model.dto.QuestionCatalog;

import java.util.List;

public class QuestionCatalogByPage
{
    @SerializedName("MinPage")
    private int minPage;

    @SerializedName("MaxPage")
    private int maxPage;

    @SerializedName("Page")
    private int page;

    /**
     * Stays null when the JSON has no Items key, because Gson leaves unmatched fields at their
     * default.
     */
    @SerializedName("Items")
    private List<QuestionCatalog> items;

    public void setMinPage(int minPage)
    {
        this.minPage = minPage;
    }

    public void setMaxPage(int maxPage)
    {
        this.maxPage = maxPage;
    }

    public void setPage(int page)
    {
        this.page = page;
    }

    public void setItems(List<QuestionCatalog> items)
    {
        this.items = items;
    }

    public int getMinPage()
    {
        return minPage;
    }

    public int getMaxPage()
    {
        return maxPage;
    }

    public int getPage()
    {
        return page;
    }

    public List<QuestionCatalog> getItems()
    {
        return items;
    }
}
