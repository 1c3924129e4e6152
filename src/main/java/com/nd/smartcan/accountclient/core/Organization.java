/*
 * Models an organization, bound by Jackson to snake_case JSON, and mirrors OrgNode's lookups at
 * organization level. Each query method builds a filter map with the paging keys, the orgId and a
 * node_id of 0, then passes it to a new DAO instance, so results come from the DAO layer on every
 * call. Counts go to OrganizationDao keyed by orgId alone. Properties that have no field are
 * retained and re-emitted, as in OrgNode.
 */
package com.nd.smartcan.accountclient.core;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.nd.smartcan.accountclient.dao.OrgNodeDao;
import com.nd.smartcan.accountclient.dao.OrgNodeSearchDao;
import com.nd.smartcan.accountclient.dao.OrgNodeUserDao;
import com.nd.smartcan.accountclient.dao.OrgNodeUserSearchDao;
import com.nd.smartcan.accountclient.dao.OrganizationDao;
import com.nd.smartcan.frame.exception.DaoException;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serialization writes org_id, org_name and org_exinfo first, in that order, then any retained
 * extra properties. A null orgName is omitted.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "org_id",
    "org_name",
    "org_exinfo"
})
public class Organization {
    
    @JsonProperty("org_id")
    private long orgId;
    
    @JsonProperty("org_name")
    private String orgName;
    
    // Has no setter, so Jackson fills it through the annotated field. It starts as an empty map.
    @JsonProperty("org_exinfo")
    private Map<String, Object> orgExinfo = new HashMap<String, Object>();
    
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    
    @JsonProperty("org_id")
    public long getOrgId() {
        return orgId;
    }
    
    @JsonProperty("org_id")
    public void setOrgId(long org_id) {
        this.orgId = org_id;
    }
    
    @JsonProperty("org_name")
    public String getOrgName() {
        return orgName;
    }
    
    @JsonProperty("org_name")
    public void setOrgName(String orgName) {
        this.orgName = orgName;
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
    
    // Uses the same DAO and filter keys as OrgNode.getSubOrgNodes, with node_id fixed at 0 in
    // place of a node's own id. The 0 is boxed as an Integer, whereas OrgNode puts a Long.
    public List<OrgNode> getSubOrgNodes(long size, long pageNum) {
        Map<String, Object> filter = new HashMap<String, Object>();
        filter.put("__count", size);
        filter.put("__page", pageNum);
        filter.put("org_id", orgId);
        filter.put("node_id", 0);
        OrgNodeDao orgNodeDao = new OrgNodeDao();
        return orgNodeDao.list(filter, false);
    }
    
    // Fetches users through OrgNodeUserDao with the same paging pair, __count for size and __page
    // for pageNum, and node_id 0.
    public List<User> getUsers(long size, long pageNum) {
        Map<String, Object> filter = new HashMap<String, Object>();
        filter.put("__count", size);
        filter.put("__page", pageNum);
        filter.put("org_id", orgId);
        filter.put("node_id", 0);
        OrgNodeUserDao orgNodeUserDao = new OrgNodeUserDao();
        return orgNodeUserDao.list(filter, false);
    }
    
    // The key is URL-encoded with the platform default charset before it goes into node_name; for
    // example, "R&D" becomes "R%26D". A null key throws NullPointerException.
    public List<OrgNode> searchOrgNodes(String key, long size, long pageNum) {
        Map<String, Object> filter = new HashMap<String, Object>();
        filter.put("__count", size);
        filter.put("__page", pageNum);
        filter.put("org_id", orgId);
        filter.put("node_id", 0);
        filter.put("node_name", URLEncoder.encode(key));
        OrgNodeSearchDao orgNodeDao = new OrgNodeSearchDao();
        return orgNodeDao.list(filter, false);
    }
    
    // Works like searchOrgNodes, but the encoded key goes under user_name and the search runs
    // through OrgNodeUserSearchDao.
    public List<User> searchUsers(String key, long size, long pageNum) {
        Map<String, Object> filter = new HashMap<String, Object>();
        filter.put("__count", size);
        filter.put("__page", pageNum);
        filter.put("org_id", orgId);
        filter.put("node_id", 0);
        filter.put("user_name", URLEncoder.encode(key));
        OrgNodeUserSearchDao orgNodeUserDao = new OrgNodeUserSearchDao();
        return orgNodeUserDao.list(filter, false);
    }
    
    /** <b>功能描述：</b>获取部门个数<br>
     * @return
     * @throws DaoException
     */
    public long getSubNodeAmount() throws DaoException {
        // Delegates to OrganizationDao with only orgId; no node_id is involved.
        OrganizationDao organizationDao = new OrganizationDao();
        return organizationDao.getSubNodeAmount(orgId);
    }
    
    /** <b>功能描述：</b>获取用户个数<br>
     * @return
     * @throws DaoException
     */
    public long getUserAmount() throws DaoException {
        OrganizationDao organizationDao = new OrganizationDao();
        return organizationDao.getUserAmount(orgId);
    }

}
