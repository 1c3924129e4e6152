/*
 * An egg record read from JSON (ids, receive time, a data string and a bad-egg id) that is joined
 * later, through setMeta, with an EggFlyWeight.Meta supplying its name, picture and message
 * templates. The text getters take a template from meta and replace "{0}" with data, or an empty
 * string, and "{USERNAME}" with the current user's name from MyApp. When meta is unset, the
 * NullPointerException is caught and printed, and the getter falls back to "" or 0.
 */
package com.up91.pocket.model.dto;

import com.google.gson.annotations.SerializedName;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.util.StringUtil;

import java.util.Date;

public class Egg {
	@SerializedName("Id")
	private long id;

	@SerializedName("UserId")
	private long userId;

	/**
	 * The JSON key "EggId" goes into metaId.
	 */
	@SerializedName("EggId")
	private int metaId;

	@SerializedName("ReceiveTime")
	private Date receiveTime;

	@SerializedName("Data")
	private String data;

	@SerializedName("BadEggId")
	private int badEggId;

	/**
	 * Has no SerializedName and is filled by setMeta.
	 */
	private EggFlyWeight.Meta meta;

	public long getId() {
		return id;
	}

	public long getUserId() {
		return userId;
	}

	public int getMetaId() {
		return metaId;
	}

	public Date getReceiveTime() {
		return receiveTime;
	}

	public int getBadEggId() {
		return badEggId;
	}

	public String getName() {
		String name = "";
		try {
			name = meta.getName();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return name;
	}

	public int getPicResId() {
		int picId = 0;
		try {
			picId = meta.getPicResId();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return picId;
	}


	@Deprecated
	public String getContent() {
		// Uses the "get" message first and falls back to the "store" message when that is empty.
		// This getter fills "{USERNAME}" from getUserName, while replacePlaceholder uses
		// getRealName.
		String content = "";
		try {
			content = meta.getMessageForGet();

			if (StringUtil.isEmpty(content)) {
				content = meta.getMessageForStore();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return content.replace("{0}", data != null ? data : "")
				.replace("{USERNAME}", MyApp.getInstance().getUser_2().getUserName());
	}

	public String getMessageForGet() {
		String content = "";
		try {
			content = meta.getMessageForGet();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return replacePlaceholder(content);
	}

	public String getMessageForStore() {
		String content = "";
		try {
			content = meta.getMessageForStore();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return replacePlaceholder(content);
	}

	/**
	 * Replaces every occurrence of each placeholder. For example, "{USERNAME} got {0} gold" with
	 * data "5" gives the real name followed by " got 5 gold", and with null data it gives " got
	 * gold".
	 */
	private String replacePlaceholder(String content) {
		return content.replace("{0}", data != null ? data : "")
				.replace("{USERNAME}", MyApp.getInstance().getUser_2().getRealName());
	}

	public void setMeta(EggFlyWeight.Meta meta) {
		this.meta = meta;
	}




	@Override
	public String toString() {
		return "Egg [id=" + id + ", userId=" + userId + ", metaId=" + metaId
				+ ", receiveTime=" + receiveTime + ", data=" + data
				+ ", badEggId=" + badEggId + ", meta=" + meta + "]";
	}

}
