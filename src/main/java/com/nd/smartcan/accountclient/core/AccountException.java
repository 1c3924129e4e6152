/*
 * Unchecked exception that pairs an HTTP status with a business error Code, either of which may be
 * null. printStackTrace first prints whichever of the two is present to standard output, then the
 * usual stack trace to standard error.
 */
package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.core.restful.Status;

public class AccountException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;
	private Status mStatus;
	private Code mCode;

	public AccountException(Status status, Code code) {
		this.mStatus = status;
		this.mCode = code;
	}
	

	public Code getCode() {
		return mCode;
	}


	public Status getStatus() {
		return mStatus;
	}
	
	@Override
	public void printStackTrace() {
		if(mStatus != null)
			System.out.println(String.format("http status : %d , description : %s", mStatus.getCode(), mStatus.getDescription()));
		if(mCode != null)
			System.out.println(String.format("business error code : %s , description : %s", mCode.getCode(), mCode.getDescription()));
		super.printStackTrace();
	}

}
