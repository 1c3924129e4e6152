/*
 * Models one node of an organization tree, bound by Jackson to snake_case JSON. Its lookups build
 * a filter map from the node's orgId and nodeId and pass it to a DAO created for that call. The
 * parent, child nodes, member users, name searches, the owning Organization and the counts are all
 * fetched this way, so each call goes back to the DAO layer instead of using state held here.
 * Unknown JSON properties are kept in a side map and written back out on serialization.
 */
package com.nd.smartcan.accountclient.core;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.accountclient.dao.OrgNodeDao;
import com.nd.smartcan.accountclient.dao.OrgNodeSearchDao;
import com.nd.smartcan.accountclient.dao.OrgNodeUserDao;
import com.nd.smartcan.accountclient.dao.OrgNodeUserSearchDao;
import com.nd.smartcan.accountclient.dao.OrganizationDao;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Null-valued properties, such as an unset nodeName, are left out of serialized JSON; the long ids
 * are always written.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrgNode implements Serializable{
    
    @JsonProperty("parent_id")
    private long parentId;
    
    @JsonProperty("node_id")
    private long nodeId;
    
    @JsonProperty("org_id")
    private long orgId;
    
    @JsonProperty("node_name")
    private String nodeName;
    
    /**
     * Has no setter, so Jackson fills it through this annotated field. It starts as an empty map
     * rather than null.
     */
    @JsonProperty("org_exinfo")
    private Map<String, Object> orgExinfo = new HashMap<String, Object>();
    
    /**
     * Collects every JSON property that has no matching field through the any-setter, and the
     * any-getter writes them back out as top-level properties. It is ignored here so that it is
     * not also emitted as a nested object.
     */
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    
    @JsonProperty("parent_id")
    public long getParentId() {
        return parentId;
    }
    
    @JsonProperty("parent_id")
    public void setParentId(long parentId) {
        this.parentId = parentId;
    }
    
    @JsonProperty("node_id")
    public long getNodeId() {
        return nodeId;
    }
    
    @JsonProperty("node_id")
    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }
    
    @JsonProperty("org_id")
    public long getOrgId() {
        return orgId;
    }
    
    @JsonProperty("org_id")
    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }
    
    @JsonProperty("node_name")
    public String getNodeName() {
        return nodeName;
    }
    
    @JsonProperty("node_name")
    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }
    
    @JsonProperty("org_exinfo")
    public Map<String, Object> getOrgExinfo() {
        return orgExinfo;
    }
    
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }
    
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
    
    /**
     * 获取父节点对象
     * @return
     */
    public OrgNode getParentNode() throws DaoException{
        // Looks up the node whose node_id is this node's parentId, within the same org_id.
        Map<String, Object> filter = new HashMap<String, Object>();
        filter.put("org_id", orgId);
        filter.put("node_id", parentId);
        OrgNodeDao orgNodeDao = new OrgNodeDao();
        return orgNodeDao.get(filter);
    }
    
    /**
     * Filter keys that start with __ carry paging: __count takes size and __page takes pageNum.
     * org_id and node_id name this node.
     */
    public List<OrgNode> getSubOrgNodes(long size, long pageNum){
        Map<String, Object> filter = new HashMap<String, Object>();
        filter.put("__count", size);
        filter.put("__page", pageNum);
        filter.put("org_id", orgId);
        filter.put("node_id", nodeId);
        OrgNodeDao orgNodeDao = new OrgNodeDao();
        return orgNodeDao.list(filter, false);
    }
    
    /**
     * Uses the same filter as getSubOrgNodes but sends it to OrgNodeUserDao, so the result is
     * users rather than nodes.
     */
    public List<User> getUsers(long size, long pageNum){
        Map<String, Object> filter = new HashMap<String, Object>();
        filter.put("__count", size);
        filter.put("__page", pageNum);
        filter.put("org_id", orgId);
        filter.put("node_id", nodeId);
        OrgNodeUserDao orgNodeUserDao = new OrgNodeUserDao();
        return orgNodeUserDao.list(filter, false);
    }
    
    public List<OrgNode> searchOrgNodes(String key, long size, long pageNum) {
        Map<String, Object> filter = new HashMap<String, Object>();
        filter.put("__count", size);
        filter.put("__page", pageNum);
        filter.put("org_id", orgId);
        filter.put("node_id", nodeId);
        // The search key is URL-encoded with the platform default charset, so "a b" is sent as
        // "a+b". A null key throws NullPointerException.
        filter.put("node_name", URLEncoder.encode(key));
        OrgNodeSearchDao orgNodeDao = new OrgNodeSearchDao();
        return orgNodeDao.list(filter, false);
    }
    
    public List<User> searchUsers(String key, long size, long pageNum){
        Map<String, Object> filter = new HashMap<String, Object>();
        filter.put("__count", size);
        filter.put("__page", pageNum);
        filter.put("org_id", orgId);
        filter.put("node_id", nodeId);
        // Uses the same encoding as searchOrgNodes, but the key goes under user_name and the query
        // runs through OrgNodeUserSearchDao.
        filter.put("user_name", URLEncoder.encode(key));
        OrgNodeUserSearchDao orgNodeUserDao = new OrgNodeUserSearchDao();
        return orgNodeUserDao.list(filter, false);
    }
    
    /**
     * 根据orgId获取对应的Organization对象
     * @return
     * @throws DaoException
     */
    public Organization getOrgnization() throws DaoException {
        Map<String, Object> filter = new HashMap<String, Object>();
        filter.put("org_id", orgId);
        OrganizationDao organizationDao = new OrganizationDao();
        return organizationDao.get(filter);
    }
    
    /** <b>功能描述：</b>获取部门下面的子部门个数<br>
     * @return
     * @throws DaoException
     */
    public long getSubNodeAmount() throws DaoException {
        // Both counts are delegated to OrgNodeDao with orgId and nodeId, whereas Organization
        // counts by orgId alone.
        OrgNodeDao organizationDao = new OrgNodeDao();
        return organizationDao.getSubNodeAmount(orgId, nodeId);
    }
    
    /** <b>功能描述：</b>获取部门下面的用户个数<br>
     * @return
     * @throws DaoException
     */
    public long getUserAmount() throws DaoException {
        OrgNodeDao organizationDao = new OrgNodeDao();
        return organizationDao.getUserAmount(orgId, nodeId);
    }
}
