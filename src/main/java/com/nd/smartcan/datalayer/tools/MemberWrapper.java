/*
 * Holds one process-wide IMember, set through setImplement, and forwards login, seq and id queries
 * to it. Until an implementation is set, isLogin answers false and memberSeq and getId answer "0".
 */
package com.nd.smartcan.datalayer.tools;

import com.nd.smartcan.datalayer.interfaces.IMember;
import com.nd.utilities.logger.Logger;

/**
 * 对会员接口进行封装的工具类
 */
public class MemberWrapper {
	private static MemberWrapper mInstance;
	private IMember mImpl;

	private MemberWrapper() {
	}

	/**
	 * The outer test skips locking once the instance exists. The inner test stops two threads that
	 * both passed the first check from each creating an instance.
	 */
	public static MemberWrapper instance() {
		if (mInstance == null) {
			synchronized (MemberWrapper.class) {
				if (null == mInstance) {
					mInstance = new MemberWrapper();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 设置会员的实现
	 * 
	 * @param impl
	 *            会员接口的实现
	 */
	public void setImplement(IMember impl) {
		this.mImpl = impl;
	}

	/**
	 * 判断用户是否已经登录 如果实现接口没有实现，这里会直接返回false
	 * 
	 * @return 是否已经登录
	 */
	public boolean isLogin() {
		if (null == mImpl) {
			Logger.i(getClass(), "No member implement found, assume not login");
			return false;
		}
		return mImpl.isLogin();
	}

	/**
	 * 取会员的seq，若无法取到，则返回0
	 * 
	 * @return 会员seq
	 */
	public String memberSeq() {
		if (null == mImpl) {
			Logger.i(getClass(), "No member implement found, assume not login");
			return "0";
		}
		return mImpl.memberSeq();
	}
	
	public String getId() {
		if (null == mImpl)
			return "0";
		
		return mImpl.getId();
	}
}
