/*
 * Bundles an HTTP verb, an "interface/method" name and a string parameter map into one
 * Serializable value, with equals and hashCode over all three so equal requests compare equal in
 * collections.
 */
package com.up91.common.android.postq;

import com.up91.common.android.connect.Verb;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 通用的请求类
 * <br/>
 * 因为所有的请求都是通过配置接口、方法、参数来完成的
 * <br/>
 * 所有在本地请求做了缓存或者有了后台的服务，在请求和返回时都使用这样的一个类来进行配置
 *
 */
public class CommonRequest implements Serializable {

	private static final long serialVersionUID = 6809046119809725689L;

	private Verb mVerb;
	
	/**
	 * like this:
	 * {interface}/{method}:
	 * 	user/login
	 * 	question/read_with_process
	 */
	private String mMethodName;
	private HashMap<String, String> mParams;
	
	public CommonRequest(Verb verb, String methodName, HashMap<String, String> params) {
		mVerb = verb;
		mMethodName = methodName;
		// The caller's map is kept, not copied, so later changes to it also change the equals and
		// hashCode results.
		mParams = params;
	}
	
	public String  getMethodName() {
		return mMethodName;
	}
	
	public HashMap<String, String> getParams() {
		return mParams;
	}

	public Verb getVerb() {
		return mVerb;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

        CommonRequest that = (CommonRequest) o;

        // mMethodName here, and mVerb in hashCode, are dereferenced directly, so both must be
        // non-null; a null params map equals only another null map.
        return mMethodName.equals(that.mMethodName) &&
                (mParams != null ? mParams.equals(that.mParams) : that.mParams == null) && mVerb == that.mVerb;
    }

    @Override
    public int hashCode() {
        int result = mVerb.hashCode();
        result = 31 * result + mMethodName.hashCode();
        result = 31 * result + (mParams != null ? mParams.hashCode() : 0);
        return result;
    }
}
