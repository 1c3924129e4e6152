/*
 * A feedback entry and its reply, mapped by Gson from PascalCase JSON keys. AddTime and
 * LastProcessTime are parsed into Dates using Gson's date handling. isFromUser separates entries
 * by author id.
 */
package com.up91.pocket.model.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Advice implements Serializable {
    @SerializedName("QuestionID") public String questionID;
    @SerializedName("QuestionTitle") public String questionTitle;
    @SerializedName("AddAccount") public String addAccount;
    @SerializedName("AddUserID") public int addUserID;
    @SerializedName("AddTime") public Date addTime;
    @SerializedName("QuestionDescript") public String questionDescript;
    @SerializedName("Reply") public String reply;
    @SerializedName("IsOpen") public boolean isOpen;
    @SerializedName("FunName") public String funName;
    @SerializedName("SoftwarePlatform") public String softwarePlatform;
    @SerializedName("AddSource") public String addSource;
    @SerializedName("QuestionState") public String questionState;
    @SerializedName("LastProcessTime") public Date lastProcessTime;
    @SerializedName("ConsultDetailsCount") public String consultDetailsCount;

    /**
     * Gson can use this no-argument constructor when it builds instances from JSON.
     */
    public Advice(){}

    @Override
    public String toString() {
        // addUserID is left out of this text, even though isFromUser depends on it.
        return "Advice [questionID=" + questionID + ", questionTitle=" + questionTitle + ", addAccount=" + addAccount +
                ", addTime=" + addTime + ", questionDescript=" + questionDescript + ", reply=" + reply + ", isOpen=" +
                isOpen + ", funName=" + funName + ", softwarePlatform=" + softwarePlatform + ", addSource=" +
                addSource + ", questionState=" + questionState + ", lastProcessTime=" + lastProcessTime +
                ", consultDetailsCount=" + consultDetailsCount +"]";
    }

    public static final long serialVersionUID = -8428677367438411020L;

    /**
     * Returns true for every addUserID except 999999999; an entry whose JSON lacks AddUserID keeps
     * the default 0 and so counts as from the user.
     */
    public boolean isFromUser() {return 999999999 != addUserID;}
}
