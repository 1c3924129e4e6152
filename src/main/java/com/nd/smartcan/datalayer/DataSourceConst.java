/*
 * String keys and type names used to read data source definitions: source types, common parameter
 * names, the SQL key and the cache proxy definition keys.
 */
package com.nd.smartcan.datalayer;

/**
 * 定义常量
 *
 */
public class DataSourceConst
{
	// current supported type
	public static final String kTypePendingRequest = "PenddingRequest";
	/**
	 * Type names compared against a definition's type string, apart from the pending-request name
	 * above.
	 */
	public static final String kTypeDb = "db";
	public static final String kTypeCombine = "combine";
	public static final String kTypeCacheProxy = "cacheProxy";
	public static final String kTypeCacheSearch = "cacheSearch";
	public static final String kTypeList = "listMap";
	public static final String kTypeIncrementCache = "incrementCache";

	// common parameter
	public static final String kParamNameAlias = "alias";
	/**
	 * Keys that any data source definition may carry, applied through setPageSize, setAlias,
	 * setActionField and setJsConvertorFile on the base class.
	 */
	public static final String kParamNamePageSize = "pagesize";
	public static final String kParamNameActionField = "action_field";
	public static final String kParamNameJsConvertor = "js_convertor";

	// DbParamName
	public static final String kDbParamNameSql = "sql";

    // cache proxy declare define
    public static final String kCacheProxyParamNameApi = "api";
    /**
     * Sub-keys of the "api" entry: the request URL, its headers and its post parameters.
     */
    public static final String kCacheProxyParamNameApiUrl = "url";
    public static final String kCacheProxyParamNameApiHeader = "header";
    public static final String kCacheProxyParamNameApiPost = "param";
    public static final String kCacheProxyParamNameMode = "mode";
        /**
         * These two indented values are the settings listed under the "mode" key: list or
         * single-record detail.
         */
        public static final String kCacheProxyParamNameModeList = "list";
        public static final String kCacheProxyParamNameModeDetail = "detail";
    public static final String kCacheProxyParamNameResponseField = "response_field";
    /**
     * Sub-keys under "response_field" that name the record key field and the sort field.
     */
    public static final String kCacheProxyParamNameResponseFieldKey = "key_field";
    public static final String kCacheProxyParamNameResponseFieldSort = "sort_field";
    public static final String kCacheProxyParamNameApiId = "apiId";
    /**
     * Sub-keys of "apiId": a namespace and a name.
     */
    public static final String kCacheProxyParamNameApiIdNameSpace = "ns";
    public static final String kCacheProxyParamNameApiIdName = "name";
    public static final String kCacheProxyParamNameExpire = "expire";
    public static final String kCacheProxyParamNameClassId = "classId";
    public static final String kCacheProxyParamNameJsParser = "js_parser";
}
