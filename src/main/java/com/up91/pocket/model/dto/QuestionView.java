/*
 * Serializable snapshot of a question's gold count, egg id, view count and last view time, keeping
 * the time both as the original string and as a long. Only the four-argument constructor derives
 * the long from the string through DateUtil; the no-argument constructor leaves every field zero
 * or null.
 */
package com.up91.pocket.model.dto;

import com.up91.pocket.util.DateUtil;

import java.io.Serializable;

public class QuestionView implements Serializable {
	private static final long serialVersionUID = 1416887109136090815L;
	private int goldCount;
	private int eggId;
	private int ViewViewTimes;
	private String lastViewTime;
	private long lastViewTimeLong;

	public QuestionView() {
	}

	public QuestionView(int goldCount, int eggId, int ViewViewTimes,
			String lastViewTime) {
		this.goldCount = goldCount;
		this.eggId = eggId;
		this.ViewViewTimes = ViewViewTimes;
		this.lastViewTime = lastViewTime;
		// The setters afterwards change lastViewTime and lastViewTimeLong independently, so a
		// caller that updates one must update the other.
		this.lastViewTimeLong = DateUtil.parseDateToLongTime(lastViewTime);
	}

	public int getGoldCount() {
		return goldCount;
	}

	public void setGoldCount(int goldCount) {
		this.goldCount = goldCount;
	}

	public int getEggId() {
		return eggId;
	}

	public void setEggId(int eggId) {
		this.eggId = eggId;
	}

	public int getViewViewTimes() {
		return ViewViewTimes;
	}

	public void setViewViewTimes(int viewViewTimes) {
		ViewViewTimes = viewViewTimes;
	}

	public String getLastViewTime() {
		return lastViewTime;
	}

	public void setLastViewTime(String lastViewTime) {
		this.lastViewTime = lastViewTime;
	}

	public long getLastViewTimeLong() {
		return lastViewTimeLong;
	}

	public void setLastViewTimeLong(long lastViewTimeLong) {
		this.lastViewTimeLong = lastViewTimeLong;
	}

	@Override
	public String toString() {
		return "QuestionView [goldCount=" + goldCount + ", eggId=" + eggId
				+ ", ViewViewTimes=" + ViewViewTimes + ", lastViewTime="
				+ lastViewTime + ", lastViewTimeLong=" + lastViewTimeLong + "]";
	}

}
