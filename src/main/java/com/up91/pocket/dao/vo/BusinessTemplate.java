/*
 * Holds a template payload that Gson reads from JSON, where the SerializedName keys map the
 * capitalized Name, Version and Data fields; only the list of course templates has accessors.
 */
package com.up91.pocket.dao.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 *【说明】
 *
 * 模板的名称和版本号
 * 模块名称
 * 模块模板
 *
 */

public class BusinessTemplate implements Serializable
{
    @SerializedName("Name")
    private String name;

    @SerializedName("Version")
    private int version;

    @SerializedName("Data")
    private List<CourseTemplate> data;

    public List<CourseTemplate> getData()
    {
        return data;
    }

    public void setData(List<CourseTemplate> data)
    {
        this.data = data;
    }
}
