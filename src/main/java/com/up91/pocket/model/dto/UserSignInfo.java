/*
 * Holds one deprecated record that pairs an egg, a bad egg and a data string with a user and the
 * time it was received. The JSON constructor fills every field from capitalized keys through
 * org.json getters. A missing key or an unconvertible value makes those getters throw
 * JSONException, so the constructor fails instead of returning a partly filled object.
 */
package com.up91.pocket.model.dto;

import com.up91.pocket.util.DateUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户识别码信息
 */
@Deprecated
public class UserSignInfo implements Serializable {

    private static final long serialVersionUID = -7060210544600464481L;

    /**
     * This empty constructor leaves the numbers at 0 and the references at null, for the setters
     * to fill.
     */
    public UserSignInfo() {
    }

    public UserSignInfo(JSONObject jobj) throws JSONException {
        this.setId(jobj.getLong("Id"));
        this.setUserId(jobj.getLong("UserId"));
        this.setEggId(jobj.getInt("EggId"));
        // The receive time comes in as text and is turned into a Date by DateUtil.strToDateLong
        // before it is stored.
        this.setReceiveTime(DateUtil.strToDateLong(jobj
                .getString("ReceiveTime")));
        this.setData(jobj.getString("Data"));
        this.setBadEggId(jobj.getInt("BadEggId"));
    }

    /**
     * 唯一编号
     */
    private long Id;

    /**
     * 用户编号
     */
    private long UserId;

    /**
     * 鸡蛋编号
     */
    private int EggId;

    /**
     * 接收时间
     */
    private Date ReceiveTime;

    /**
     * 识别码
     */
    private String Data;

    /**
     * 臭蛋编号
     */
    private int BadEggId;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        this.Id = id;
    }

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long userId) {
        this.UserId = userId;
    }

    public int getEggId() {
        return EggId;
    }

    public void setEggId(int eggId) {
        this.EggId = eggId;
    }

    public Date getReceiveTime() {
        return ReceiveTime;
    }

    public void setReceiveTime(Date receiveTime) {
        this.ReceiveTime = receiveTime;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        this.Data = data;
    }

    public int getBadEggId() {
        return BadEggId;
    }

    public void setBadEggId(int badEggId) {
        this.BadEggId = badEggId;
    }

    @Override
    public String toString() {
        // ReceiveTime is printed through Date.toString, so the output need not match the text that
        // was parsed.
        return "UserSignInfo [Id=" + Id + ", UserId=" + UserId + ", EggId="
                + EggId + ", ReceiveTime=" + ReceiveTime + ", Data=" + Data
                + ", BadEggId=" + BadEggId + "]";
    }

}
