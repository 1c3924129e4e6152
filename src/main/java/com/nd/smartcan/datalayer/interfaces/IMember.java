package com.nd.smartcan.datalayer.interfaces;

/**
 * The logged-in member as the data layer sees it (see MemberWrapper).
 */
public interface IMember {

	public boolean isLogin();

	public String memberSeq();

	public String getId();
}
