/*
 * One collected question, built either by Gson from the Bid, Id, Content and CollectTime keys, or
 * directly through the four-argument constructor.
 */
package com.up91.pocket.dao.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Collection implements Serializable
{
    /** 学生ID */
    public long userId;

    /** 课程ID */
    @SerializedName("Bid")
    public int bid;

    /** 题目ID */
    @SerializedName("Id")
    public String questionId;

    /** 题目内容 */
    @SerializedName("Content")
    public String content;

    /**
     * Only Gson fills this field; the four-argument constructor leaves it null, so getCollectTime
     * returns null for items built locally.
     */
    @SerializedName("CollectTime")
    private Date collectTime;

    public Collection()
    {
        // no-arg constructor for deserialization
    }

    public Collection(long userId, int bid, String questionId, String content)
    {
        this.userId = userId;
        this.bid = bid;
        this.questionId = questionId;
        this.content = content;
    }

    public Date getCollectTime()
    {
        return collectTime;
    }

    @Override
    public String toString()
    {
        // The text leaves out collectTime, so two items that differ only in collection time print
        // the same.
        return "Collection{" +
                "userId=" + userId +
                ", bid=" + bid +
                ", questionId='" + questionId + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
