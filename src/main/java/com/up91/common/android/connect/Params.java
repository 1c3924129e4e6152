/*
 * An ordered list of name/value pairs used as request parameters or headers. put and insert drop
 * pairs with an empty name or a null value. toString joins the pairs into a query string, and
 * appendToUrl attaches that string after a question mark. writeObject and readObject store the
 * list as a count followed by alternating name and value strings.
 */
package com.up91.common.android.connect;

import android.text.TextUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 参数集合
 */
public class Params extends ArrayList<ParamsPair<String, ?>> {

	private static final long serialVersionUID = -5300300632230989213L;
	
	public static String appendToUrl(Params params, String url) {
		return null != params ? url + "?" + params : url;
	}

	/**
	 * 建议使用
	 * 
	 * @param name
	 * @param val
	 * @return Parameters
	 */
	public <T> Params put(String name, T val) {
		// Rejected pairs are skipped silently, and this returns the same list so calls can be
		// chained.
		if (!TextUtils.isEmpty(name) && val != null) {
			super.add(new ParamsPair<String, T>(name, val));
		}
		return this;
	}
	
	/**
	 * 将某个键值加入指定的位置中
	 * 
	 * @param index
	 * @param name
	 * @param val
	 */
	public <T> void insert(int index, String name, T val) {
		if (!TextUtils.isEmpty(name) && val != null) {
			// The index follows ArrayList rules, so any value from 0 to size() is accepted and
			// anything outside throws IndexOutOfBoundsException.
			super.add(index, new ParamsPair<String, T>(name, val));
		}
	}
	
	/**
	 * 返回指定位置开始的key对应的索引号
	 * 
	 * @param fromIndex
	 * @param key
	 * @return index of key.
	 * 		if not exist, return -1
	 */
	public int indexOfByKey(int fromIndex, String key) {
		// Scans from fromIndex to the end. key must be non-null because equals is called on it,
		// and the first match wins when names repeat.
		for (int i = fromIndex; i < size(); i++) {
			ParamsPair<String, ?> pair = get(i);
			if (key.equals(pair.getName())) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Unlike the static form, this always adds "?", so an empty list gives "url?".
	 */
	public String appendToUrl(String url) {
		return url + "?" + toString();
	}
	
	@Override
	public String toString() {
		String str;
		if (isEmpty()) {
			str = "";
		} else {
			StringBuilder sb = new StringBuilder();
			for (ParamsPair<String, ?> param : this) {
				sb.append("&").append(param.getName()).append("=").append(param.getValue());
			}
			// Each pair is prefixed with "&", and substring(1) drops the first one: a=1,b=2 builds
			// "&a=1&b=2", which becomes "a=1&b=2". Values are appended through their toString with
			// no encoding.
			str = sb.toString().substring(1);
		}
		return str;
	}
	
	/**
	 * @see ArrayList#writeObject(ObjectOutputStream)
	 */
	public void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {
		// Write out element count
		int expectedModCount = size();
		// The count is written as a short, and readObject reads it back the same way.
		s.writeShort(expectedModCount);
		
		if (expectedModCount > 0) {
			for (ParamsPair<String, ?> pair : this) {
				s.writeUTF(pair.getName());
				// Every value must be a String here; any other type fails this cast with
				// ClassCastException.
				String val = (String) pair.getValue();
				s.writeUTF(val);
			}
		}
	}
	
	/**
	 * @see ArrayList#readObject(ObjectInputStream)
	 */
	public void readObject(java.io.ObjectInputStream s) throws java.io.IOException, ClassNotFoundException {
		// Read in size
		int size = s.readShort();
		for (int i = 0; i < size; i++) {
			// Java evaluates the arguments left to right, so the name is read before the value,
			// matching the write order.
			super.add(new ParamsPair<String, String>(s.readUTF(), s.readUTF()));
		}
	}
}
