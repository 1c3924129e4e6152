/*
 * Serializable holder for one available update, filled by SoftUpdateTask and turned into intent
 * extras for SoftUpdateDialog.
 */
package com.nd.k12.app.pocketlearning.update;

import java.io.Serializable;

public class UpDateBean implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Holds SoftUpdateTask.UPDATE_NORMAL or UPDATE_MUST as set in checkVersion; AppUrl is the
	 * package URL and Des the update text shown in the dialog.
	 */
	private String ForcedUpgrade;
	private String AppUrl;
	private String NewVersion;
	private String Des;
	
	
	public String getForcedUpgrade() {
		return ForcedUpgrade;
	}
	public void setForcedUpgrade(String forcedUpgrade) {
		ForcedUpgrade = forcedUpgrade;
	}
	public String getAppUrl() {
		return AppUrl;
	}
	public void setAppUrl(String appUrl) {
		AppUrl = appUrl;
	}
	public String getNewVersion() {
		return NewVersion;
	}
	public void setNewVersion(String newVersion) {
		NewVersion = newVersion;
	}
	public String getDes() {
		return Des;
	}
	public void setDes(String des) {
		Des = des;
	}
	
	
}
