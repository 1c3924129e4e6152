/*
 * Gson-mapped wrapper whose Data key carries a list of knowledge catalogs, next to a name and a
 * version that have no accessor.
 */
package com.up91.pocket.dao.vo;

import com.google.gson.annotations.SerializedName;
import com.up91.pocket.model.dto.KnowledgeCatalog;

import java.io.Serializable;
import java.util.List;

public class CatalogVo implements Serializable
{
    @SerializedName("Name")
    private String name;

    @SerializedName("Version")
    private int version;

    @SerializedName("Data")
    private List<KnowledgeCatalog> data;

    public List<KnowledgeCatalog> getData()
    {
        return data;
    }

}
