/*
 * Plain holder for a recently viewed question, filled only through its constructor; it has no Gson
 * keys and does not implement Serializable.
 */
package com.up91.pocket.dao.vo;

public class QuestionRecent
{
    public long userId;
    public int bid;
    public String questionId;
    public long recently_time;
    public String content;
    public String catalogCode;

    /**
     * Mind the argument order: content comes before recently_time, although the fields are
     * declared the other way round.
     */
    public QuestionRecent(long userId, int bid, String questionId, String content, long recently_time, String catalogCode)
    {
        this.userId = userId;
        this.bid = bid;
        this.questionId = questionId;
        this.recently_time = recently_time;
        this.content = content;
        this.catalogCode = catalogCode;
    }
}
