/*
 * Holds a user's id, account name and nickname, and loads the rest of the user's data on demand.
 * getUserExInfo and getOrgNode both call checkDetail first. While hasDetail is false, checkDetail
 * looks the user up through UserDao by user_id and the current mRealm, copies the names and both
 * extension maps, and builds the OrgNode from the org extension entries. getUserExInfo with a
 * different realm clears hasDetail, so the next call reloads for that realm. Jackson maps the
 * annotated fields by their snake_case names and leaves null fields out.
 */
package com.nd.smartcan.accountclient.core;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.accountclient.dao.UserDao;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class User implements Serializable {
	
	//用户标识
	@JsonProperty("user_id")
	private long mUid;
	//用户账号
	@JsonProperty("user_name")
	private String mUserName;
	//用户昵称
	@JsonProperty("nick_name")
	private String mNickName;
	//组织节点扩展信息
	@JsonProperty("org_exinfo")
	private Map<String, Object> mOrgExinfo = new HashMap<String, Object>();
	//域扩展信息
	@JsonProperty("realm_exinfo")
	private Map<String, Object> mRealmExinfo = new HashMap<String, Object>();
	//组织节点
	private OrgNode mOrgNode = new OrgNode();
	//是否获得详细信息
	private boolean hasDetail = false;
	/**
	 * Realm of the last getUserExInfo call, sent as the lookup's realm parameter and used as the
	 * key prefix that deleteRealmFromResult strips.
	 */
	private String mRealm = "";
	
	
	/**
	 * 构造函数
	 */
	public User() {
		
	}
	
	/**
	 * 构造函数
	 * @param uid
	 */
	public User(long uid) {
		this.mUid = uid;
	}
	
	/**
	 * 设置组织节点
	 * @param node
	 */
	public void setOrgNode(OrgNode node) {
		this.mOrgNode = node;
	}
	
	/**
	 * 设置是否获得详细信息
	 * @param hasDetail
	 */
	public void setHasDetail(boolean hasDetail) {
		this.hasDetail = hasDetail;
	}
	
	/**
	 * 获得详细信息
	 * @throws DaoException
	 */
	private void checkDetail() throws DaoException {
		
		// The load runs once per realm; if the DAO returns null, hasDetail stays false and the
		// next call tries again.
		if(!this.hasDetail) {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("user_id", mUid);
			param.put("realm", mRealm);
			
			UserDao dao = new UserDao();
			User info = dao.get(param);
			if (info != null) {
				this.mUserName = info.getUserName();
				this.mNickName = info.getNickName();
				//扩展信息
				this.mRealmExinfo.clear();
				// Realm entries are filtered and renamed before copying, so callers see keys
				// without the realm prefix.
				info.mRealmExinfo = deleteRealmFromResult(info.mRealmExinfo);
				this.mRealmExinfo.putAll(info.mRealmExinfo);//域用户扩展信息
				this.mOrgExinfo.clear();
				this.mOrgExinfo.putAll(info.mOrgExinfo);//组织节点扩展信息
				//节点
				if (!this.mOrgExinfo.isEmpty()) {
					if (this.mOrgExinfo.containsKey("node_id")) {
						// Values go through toString before Long.valueOf, so both numeric and
						// numeric-string JSON values parse; any other text throws
						// NumberFormatException.
						this.mOrgNode.setNodeId(Long.valueOf(this.mOrgExinfo.get("node_id").toString()));//节点标识
					}
					if (this.mOrgExinfo.containsKey("node_name")) {
						this.mOrgNode.setNodeName(this.mOrgExinfo.get("node_name").toString());//节点名称
					}
					if (this.mOrgExinfo.containsKey("org_id")) {
						this.mOrgNode.setOrgId(Long.valueOf(this.mOrgExinfo.get("org_id").toString()));//组织标识
					}
					// Only when both ids are positive, a probe node with parentId set to this
					// node's id and the same org id is asked for getParentNode, and that result
					// supplies the parent id and replaces the name set from node_name.
					if (this.mOrgNode.getNodeId() >= 1 && this.mOrgNode.getOrgId() >= 1) {
						//获得父节点标识和名称
						OrgNode nodeP = new OrgNode();
						nodeP.setParentId(this.mOrgNode.getNodeId());
						nodeP.setOrgId(this.mOrgNode.getOrgId());
						OrgNode node = nodeP.getParentNode();
						this.mOrgNode.setParentId(node.getParentId());//父节点标识
						this.mOrgNode.setNodeName(node.getNodeName());//节点名称
					}
				}
				//是否获得详细信息
				this.hasDetail = true;
			}
		}
	}
	
	/**
	 * Keeps only keys that start with mRealm and drops the prefix plus one following separator
	 * character; with realm "abc", key "abc.level" becomes "level" and "xyz.level" is dropped.
	 */
	private Map<String, Object> deleteRealmFromResult(final Map<String, Object> realm_ex) {
		
		HashMap<String, Object> mapResult = new HashMap<String, Object>();
		for(String key : realm_ex.keySet()) {
			
			if(key.startsWith(mRealm)) {
				String newKey = key.substring(mRealm.length() + 1);
				mapResult.put(newKey, realm_ex.get(key));
			}
		}
		return mapResult;
	}
	
	/**
	 * 获取用户组织架构扩展字段（包含当前域和组织架构相关的用户基本信息）
	 * @param realm	域名
	 * @return  扩展信息
	 */
	public Map getUserExInfo(String realm) throws DaoException {
		
		// TextUtils.equals treats two nulls as equal, so a null realm does not reset the flag
		// again on every call.
		if (!TextUtils.equals(this.mRealm, realm)) {
			this.hasDetail = false;
			this.mRealm = realm;
		}
		//获得详细信息
		this.checkDetail();
		
		// A fresh map is returned each call; org entries are added second, so on a shared key the
		// org value wins.
		Map<String, Object> rtn = new HashMap<String, Object>();
		if (this.mRealmExinfo != null) {
			rtn.putAll(this.mRealmExinfo);	//用户扩展信息
		}
		if (this.mOrgExinfo != null) {
			rtn.putAll(this.mOrgExinfo);	//组织节点扩展信息
		}
		return rtn;
	}
	
	/**
	 * 获取用户组织架构指定扩展字段
	 * @param realm 域名
	 * @param keys 指定扩展字段
	 * @return 扩展信息
	 */
	public Map getUserExInfo(String realm, String[] keys) throws DaoException {
		
		Map<String, Object> user_exinfo = this.getUserExInfo(realm);
		
		Map<String, Object> rtn = new HashMap<String, Object>();
		// Requested keys that are absent are left out of the result rather than mapped to null.
		for (String k : keys) {
			if (user_exinfo.containsKey(k)) {
				rtn.put(k, user_exinfo.get(k));
			}
		}
		return rtn;
	}
	
	/**
	 * 获取组织节点
	 * @return OrgNode 获取关联的节点信息
	 */
	public OrgNode getOrgNode() throws DaoException {
		//获得详细信息
		this.checkDetail();
		
		// The stored node itself is returned, so changes made by the caller show up in this User.
		return this.mOrgNode;
	}
	
	/**
	 * 用户唯一标识
	 * @return long 用户UID
	 */
	public long getUid() {
		return this.mUid;
	}
	
	/**
	 * 设置用户UID
	 * @param uid
	 */
	public void setUid(long uid) {
		this.mUid = uid;
	}
	
	/**
	 * 获取用户账号
	 * @return String 用户账号
	 */
	public String getUserName() {
		return this.mUserName;
	}
	
	/**
	 * 设置用户账号
	 * @param user_name	用户名
	 */
	public void setUserName(String user_name) {
		this.mUserName = user_name;
	}
	
	/**
	 * 获取用户昵称
	 * @return String 用户昵称
	 */
	public String getNickName() {
		return this.mNickName;
	}
	
	/**
	 * 设置用户昵称
	 * @param nick_name	昵称
	 */
	public void setNickName(String nick_name) {
		this.mNickName = nick_name;
	}
}
