/*
 * Keeps named data sources in the order they were added and passes calls on to them.
 * makeDataSource and makeCacheProxy build a cache-proxy, incremental-cache or database source from
 * a definition (a JSON object or a stream), and seed it with a snapshot of the global argument
 * bindings. Parameters, retrieval, row movement and reset are applied to every source or to one
 * source by name. Field reads go to the current result of a named source. A name whose definition
 * could not be built stays in the map bound to null, so the all-source loops go through
 * dataSources() or skip null values. Asynchronous retrieval counts the sources down with atomic
 * counters and signals once, after the last one completes.
 */
package com.nd.smartcan.datalayer;

import android.view.View;

import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.datalayer.cache.CacheProxy;
import com.nd.smartcan.datalayer.cache.CacheProxyDataSource;
import com.nd.smartcan.datalayer.cache.CacheProxyFactory;
import com.nd.smartcan.datalayer.cache.CacheProxyIncrementDataSource;
import com.nd.smartcan.datalayer.db.DbDataSource;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IActionInterface;
import com.nd.smartcan.datalayer.interfaces.IDataLayer;
import com.nd.smartcan.datalayer.interfaces.IDataObject;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;
import com.nd.utilities.language.Json2Std;
import com.nd.utilities.language.MapHelper;
import com.nd.utilities.language.StringUtils;
import com.nd.utilities.logger.Logger;
import com.nd.utilities.network.HttpWrapper;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A set of named data sources. A source is given directly or built from its definition (a JSON
 * object, keys in DataSourceConst):
 * <pre>
 * { "type": "cacheProxy",                         cacheProxy (default), incrementCache or db
 *   "apiId": {"ns": "uc", "name": "user_detail"}, names the cache of the API
 *   "mode": "detail",                             detail or list (default)
 *   "api": {"url": "${UCBaseUrl}users/${user_id}", "header": {..}, "param": {..POST fields..}},
 *   "response_field": {"key_field": "user_id", "sort_field": ".."},
 *   "expire": 600,                                seconds the cached answer stays fresh
 *   "pagesize": 0, "alias": {..}, "action_field": {..}, "js_convertor": "..",
 *   "classId": "..CacheProxy class.." or "js_parser": "..js..",
 *   "sql": ".." (type db) }
 * </pre>
 * "${name}" placeholders take the layer's parameters and the DataSourceGlobalArgument bindings;
 * list URLs may use ${__page}, ${__count}, ${__start}, ${__lastseq} and ${__timestamp}.
 */
public class DataLayerBase implements IDataLayer {

	/**
	 * The definition key that chooses the source kind; makeDataSource falls back to the
	 * cache-proxy kind when it is absent.
	 */
	private static final String kParamNameType = "type";

	/**
	 * A LinkedHashMap, so retrieveData(boolean) results and the all-source loops follow the order
	 * of addition; putting a name again replaces its source but keeps its original position.
	 */
	private Map<String, IDataSource> mDataSources = new LinkedHashMap<String, IDataSource>();

	/**
	 * The content of one data-source definition file.
	 */
	public static class DataSourceDefine {
		/**
		 * The parsed top-level JSON object of the definition file.
		 */
		private Map<String, Object> mDefine;

		/**
		 * Private, so instances come only from loadFromJson.
		 */
		private DataSourceDefine(Map<String, Object> define) {
			mDefine = define;
		}

		/**
		 * Reads the stream as UTF-8 JSON and closes it; a stream that cannot be read gives an
		 * empty definition.
		 */
		public static DataSourceDefine loadFromJson(InputStream input) {
			// readStream gives null when the read fails, and that null goes to Json2Std as is.
			return new DataSourceDefine(new Json2Std(readStream(input)).getDataMap());
		}

		public Map<String, Object> getDefine() {
			return mDefine;
		}
	}

	/**
	 * Copies the stream into memory in 1024-byte chunks and closes it even when a read fails; any
	 * IOException, including one from close, gives null. For example, a 2500-byte stream takes
	 * reads of 1024, 1024 and 452 bytes before read returns -1.
	 */
	private static String readStream(InputStream input) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int count;
		try {
			try {
				while ((count = input.read(data)) != -1) {
					output.write(data, 0, count);
				}
			} finally {
				// Runs in finally, so the stream is closed whether the loop ends or throws; an
				// exception thrown here also reaches the catch below.
				input.close();
			}
			// The whole buffer is decoded at once, so a multi-byte UTF-8 character split across
			// two 1024-byte chunks is still joined correctly.
			return new String(output.toByteArray(), "UTF-8");
		} catch (IOException e) {
			Logger.e(DataLayerBase.class, "read data source define failed: " + e.getMessage());
			return null;
		}
	}

	///////////////////////////////// building /////////////////////////////////

	@Override
	public void addDataSource(String key, IDataSource dataSource) {
		// A null source is stored too; later calls treat that name as unknown.
		mDataSources.put(key, dataSource);
	}

	@Override
	public void addDataSource(String key, Map<String, Object> info) {
		// The name is stored even when makeDataSource returns null, so dataSourceForName then
		// gives null for it.
		mDataSources.put(key, makeDataSource(info));
	}

	@Override
	public void addDataSource(Map<String, Map<String, Object>> info) {
		// Each entry is built separately in the iteration order of the given map, and a failed
		// entry does not stop the others.
		for (Map.Entry<String, Map<String, Object>> entry : info.entrySet()) {
			addDataSource(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * The JSON is an object of data-source name to definition.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean makeDataLayer(String rawJson) {
		Json2Std json = new Json2Std(rawJson);
		// Rejects text whose top level is not a JSON object, for example an array.
		if (!json.isMap()) {
			Logger.e(getClass(), "invalid data layer define");
			return false;
		}
		// Stops at the first definition that is not an object and returns false, but the sources
		// added before it stay in the layer.
		for (Map.Entry<String, Object> entry : json.getDataMap().entrySet()) {
			if (!(entry.getValue() instanceof Map)) {
				Logger.e(getClass(), "invalid data source define: " + entry.getKey());
				return false;
			}
			addDataSource(entry.getKey(), (Map<String, Object>) entry.getValue());
		}
		return true;
	}

	@Override
	public boolean makeDataLayer(InputStream resId) {
		String json = readStream(resId);
		// A failed read (null) returns false without parsing.
		return json != null && makeDataLayer(json);
	}

	/**
	 * Null, with an error logged, for a type this layer cannot build.
	 */
	@SuppressWarnings("unchecked")
	private IDataSource makeDataSource(Map<String, Object> define) {
		String type = MapHelper.getStringValueByKey(define, kParamNameType, DataSourceConst.kTypeCacheProxy);
		DataSourceBase ds;
		// Both cache types build the same CacheProxy; only the increment type switches the proxy
		// to increment mode and wraps its data source.
		if (DataSourceConst.kTypeCacheProxy.equals(type) || DataSourceConst.kTypeIncrementCache.equals(type)) {
			// The apiId object gives the namespace and name that key this API's cache; a missing
			// key gives an empty string.
			Map<String, Object> apiId = (Map<String, Object>) define.get(DataSourceConst.kCacheProxyParamNameApiId);
			Api api = new Api(MapHelper.getStringValueByKey(apiId, DataSourceConst.kCacheProxyParamNameApiIdNameSpace, ""),
					MapHelper.getStringValueByKey(apiId, DataSourceConst.kCacheProxyParamNameApiIdName, ""));
			CacheProxy cp = makeCacheProxy(define, api);
			// A proxy that could not be built (no api url) drops the whole source.
			if (cp == null) {
				return null;
			}
			CacheProxyDataSource cpDs = new CacheProxyDataSource(cp);
			if (DataSourceConst.kTypeIncrementCache.equals(type)) {
				// Set before wrapping, so the increment data source gets a proxy that is already
				// in increment mode.
				cp.setIncrementMode(true);
				ds = new CacheProxyIncrementDataSource(cpDs, api);
			} else {
				ds = cpDs;
			}
		} else if (DataSourceConst.kTypeDb.equals(type)) {
			// A db source takes only its SQL text; the api, mode and expire keys are not read for
			// it.
			ds = new DbDataSource(MapHelper.getStringValueByKey(define, DataSourceConst.kDbParamNameSql, ""));
		} else {
			Logger.e(getClass(), "unsupported data source type: " + type);
			return null;
		}

		// From here on the settings apply to every kind built above.
		ds.setRawDefine(define);
		// Page size is set only when the key is present, so otherwise the source keeps its own
		// default.
		if (define.get(DataSourceConst.kParamNamePageSize) != null) {
			ds.setPageSize(MapHelper.getIntValueByKey(define, DataSourceConst.kParamNamePageSize, 0));
		}
		// Alias and action_field are used only when they are JSON objects; stringMap turns their
		// values into text, so {"title": 1} becomes {"title": "1"}.
		if (define.get(DataSourceConst.kParamNameAlias) instanceof Map) {
			ds.setAlias(stringMap((Map<String, Object>) define.get(DataSourceConst.kParamNameAlias)));
		}
		if (define.get(DataSourceConst.kParamNameActionField) instanceof Map) {
			ds.setActionField(stringMap((Map<String, Object>) define.get(DataSourceConst.kParamNameActionField)));
		}
		String jsConvertor = MapHelper.getStringValueByKey(define, DataSourceConst.kParamNameJsConvertor, null);
		if (jsConvertor != null) {
			ds.setJsConvertorFile(jsConvertor);
		}
		// arguments() returns a copy, so a global binding made after this point reaches the source
		// only through bindParam or applyParam.
		ds.applyParam(DataSourceGlobalArgument.arguments());
		return ds;
	}

	@SuppressWarnings("unchecked")
	private CacheProxy makeCacheProxy(Map<String, Object> define, Api api) {
		Map<String, Object> apiDefine = (Map<String, Object>) define.get(DataSourceConst.kCacheProxyParamNameApi);
		String url = MapHelper.getStringValueByKey(apiDefine, DataSourceConst.kCacheProxyParamNameApiUrl, null);
		// A definition without api.url builds no proxy.
		if (url == null) {
			Logger.e(getClass(), "cache proxy data source without api url");
			return null;
		}
		Map<String, Object> header = (Map<String, Object>) apiDefine.get(DataSourceConst.kCacheProxyParamNameApiHeader);
		Map<String, Object> post = (Map<String, Object>) apiDefine.get(DataSourceConst.kCacheProxyParamNameApiPost);

		// The second argument is true only when param has at least one field; a missing or empty
		// param gives false.
		HttpWrapper http = new HttpWrapper(url, post != null && !post.isEmpty());
		if (header != null) {
			for (Map.Entry<String, Object> entry : header.entrySet()) {
				// Header values are turned into text, so a number 1 is sent as "1".
				http.addHeader(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		if (post != null) {
			// A JSONException stops adding the remaining fields, but the proxy is still built with
			// the fields added so far.
			try {
				for (Map.Entry<String, Object> entry : post.entrySet()) {
					http.addPostField(entry.getKey(), String.valueOf(entry.getValue()));
				}
			} catch (JSONException e) {
				Logger.e(getClass(), "invalid api param: " + e.getMessage());
			}
		}

		// classId is used first; js_parser is read only when classId is missing or empty, and null
		// is passed on when both are absent.
		String optionalParam = MapHelper.getStringValueByKey(define, DataSourceConst.kCacheProxyParamNameClassId, null);
		if (StringUtils.isEmpty(optionalParam)) {
			optionalParam = MapHelper.getStringValueByKey(define, DataSourceConst.kCacheProxyParamNameJsParser, null);
		}
		String mode = MapHelper.getStringValueByKey(define, DataSourceConst.kCacheProxyParamNameMode,
				DataSourceConst.kCacheProxyParamNameModeList);
		CacheProxy cp;
		// Only the exact value "detail" picks a detail request; any other mode, or none, builds a
		// list request.
		if (DataSourceConst.kCacheProxyParamNameModeDetail.equals(mode)) {
			cp = CacheProxyFactory.initDetailRequestWithHttpWrapper(http, api, optionalParam);
		} else {
			cp = CacheProxyFactory.initListRequestWithHttpWrapper(http, api, optionalParam);
		}

		Map<String, Object> responseField = (Map<String, Object>) define.get(DataSourceConst.kCacheProxyParamNameResponseField);
		// A missing response_field object or key gives "" for the key and sort fields.
		cp.setKeyField(MapHelper.getStringValueByKey(responseField, DataSourceConst.kCacheProxyParamNameResponseFieldKey, ""));
		cp.setSortField(MapHelper.getStringValueByKey(responseField, DataSourceConst.kCacheProxyParamNameResponseFieldSort, ""));
		// A missing expire gives 0.
		cp.setExpire(MapHelper.getLongValueByKey(define, DataSourceConst.kCacheProxyParamNameExpire, 0));
		return cp;
	}

	/**
	 * String.valueOf turns each value into text, so 600 becomes "600" and a null value becomes
	 * "null".
	 */
	private static Map<String, String> stringMap(Map<String, Object> map) {
		Map<String, String> result = new HashMap<String, String>();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			result.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return result;
	}

	///////////////////////////////// parameters /////////////////////////////////

	@Override
	public IDataSource dataSourceForName(String name) {
		// Null both for an unknown name and for a name whose definition failed to build.
		return mDataSources.get(name);
	}

	/**
	 * The sources in order, without the names bound to no source.
	 */
	private List<IDataSource> dataSources() {
		// A new list on each call, in order of addition and with null entries skipped.
		List<IDataSource> list = new ArrayList<IDataSource>();
		for (IDataSource ds : mDataSources.values()) {
			if (ds != null) {
				list.add(ds);
			}
		}
		return list;
	}

	@Override
	public void bindData(String dataSourcename, Map<String, String> rowData, String... addiKeys) {
		// An unknown name is ignored without any error.
		IDataSource ds = dataSourceForName(dataSourcename);
		if (ds != null) {
			ds.bindData(rowData, addiKeys);
		}
	}

	@Override
	public void bindParam(String name, Object obj) {
		// Reaches only the sources present now; sources added later do not receive this argument.
		for (IDataSource ds : dataSources()) {
			ds.bindArgument(name, obj);
		}
	}

	@Override
	public void applyParam(Map<String, Object> params) {
		for (IDataSource ds : dataSources()) {
			ds.applyParam(params);
		}
	}

	///////////////////////////////// retrieving /////////////////////////////////

	/**
	 * Retrieves every source, cache allowed; a failure is only logged.
	 */
	@Override
	public void retrieveData() {
		// Any results are discarded, and an SdkException from one source ends the loop before the
		// remaining sources are retrieved.
		try {
			retrieveData(false);
		} catch (SdkException e) {
			Logger.e(getClass(), "retrieve data failed: " + e.getMessage());
		}
	}

	/**
	 * The flag is handed to the source's retrieveData; true sends the request without looking at
	 * the cache.
	 */
	@Override
	public IDataResult retrieveData(String dataSourceName, boolean useCache) throws SdkException {
		IDataSource ds = dataSourceForName(dataSourceName);
		// Null for an unknown name, which callers cannot tell apart from a source that returns
		// null itself.
		return ds == null ? null : ds.retrieveData(useCache);
	}

	@Override
	public Map<String, IDataResult> retrieveData(boolean useCache) throws SdkException {
		// Keyed by source name in order of addition; if a source throws, the exception propagates
		// and the results gathered so far are lost.
		Map<String, IDataResult> results = new LinkedHashMap<String, IDataResult>();
		for (Map.Entry<String, IDataSource> entry : mDataSources.entrySet()) {
			if (entry.getValue() != null) {
				results.put(entry.getKey(), entry.getValue().retrieveData(useCache));
			}
		}
		return results;
	}

	@Override
	public void retrieveDataAsync(IDataLayerRetrieveListener listener, boolean userCache) {
		List<IDataSource> sources = dataSources();
		if (sources.isEmpty()) {
			// With no sources, allDone runs at once on the calling thread.
			listener.allDone();
			return;
		}
		// One shared counter for all sources: with three sources it goes 3, 2, 1, 0, and only the
		// third done call triggers allDone.
		LayerListener layerListener = new LayerListener(listener, sources.size());
		for (IDataSource ds : sources) {
			ds.retrieveDataAsync(layerListener, userCache);
		}
	}

	@Override
	public void retrieveDataAsync(IDataSource dataSource, IDataLayerRetrieveListener listener, boolean useCache) {
		// A count of 1, so allDone follows this single source's done.
		dataSource.retrieveDataAsync(new LayerListener(listener, 1), useCache);
	}

	@Override
	public void retrieveDataAsync(VoidBlock block) {
		// Uses a snapshot of the current sources, so sources added afterwards are not loaded.
		retrieveDataAsync(dataSources(), block);
	}

	/**
	 * Loads the next page of each source on a worker thread; the block runs once, when every
	 * source has completed. A later refresh of a source does not run it again.
	 */
	@Override
	public void retrieveDataAsync(final List<IDataSource> dataSources, final VoidBlock block) {
		// The work runs on a new thread, so the caller returns at once and the block runs on a
		// thread other than the caller's.
		new Thread() {
			@Override
			public void run() {
				final AtomicInteger left = new AtomicInteger(dataSources.size());
				// An empty list triggers the block right away on the worker thread.
				if (dataSources.isEmpty()) {
					block.triggerBlock();
					return;
				}
				for (IDataSource ds : dataSources) {
					// A flag for each source, so repeated completions of one source count once.
					// With two sources, the first completing twice lowers left from 2 to 1 only
					// once; the second then brings it to 0 and triggers the block.
					final AtomicBoolean completed = new AtomicBoolean(false);
					ds.nextPageWithCompletion(new IDataSource.IDataSourceComplete() {
						@Override
						public void completion(IDataSource dataSource) {
							if (completed.compareAndSet(false, true) && left.decrementAndGet() == 0) {
								block.triggerBlock();
							}
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Passes each source's callbacks on and calls allDone after the last source is done.
	 */
	private static class LayerListener implements IDataSource.IDataSourceRetrieveListener {
		private final IDataLayerRetrieveListener mListener;
		/**
		 * Starts at the number of sources and only goes down, so allDone runs after the done call
		 * that brings it to 0.
		 */
		private final AtomicInteger mLeft;

		LayerListener(IDataLayerRetrieveListener listener, int count) {
			mListener = listener;
			mLeft = new AtomicInteger(count);
		}

		@Override
		public void onCacheDataRetrieve(IDataSource dataSource, IDataResult result, boolean isMore, SdkException e) {
			mListener.onCacheDataRetrieve(dataSource, result, isMore, e);
		}

		@Override
		public void onServerDataRetrieve(IDataSource dataSource, IDataResult result, SdkException e) {
			mListener.onServerDataRetrieve(dataSource, result, e);
		}

		@Override
		public void done(IDataSource datasource) {
			// The per-source done is passed on before the count is checked, so the listener sees
			// the last source's done before allDone.
			mListener.done(datasource);
			if (mLeft.decrementAndGet() == 0) {
				mListener.allDone();
			}
		}
	}

	@Override
	public boolean isReady() {
		// True when every present source has a result; a layer with no sources is ready.
		for (IDataSource ds : dataSources()) {
			if (ds.result() == null) {
				return false;
			}
		}
		return true;
	}

	///////////////////////////////// rows /////////////////////////////////

	private IDataResult resultOf(String dataSourceName) {
		IDataSource ds = dataSourceForName(dataSourceName);
		return ds == null ? null : ds.result();
	}

	/**
	 * Moves every source to its next row; true when at least one moved.
	 */
	@Override
	public boolean next() {
		boolean moved = false;
		// Keeps looping after the first move instead of returning early, so every source advances
		// on each call.
		for (IDataSource ds : dataSources()) {
			if (ds.result() != null && ds.result().next()) {
				moved = true;
			}
		}
		return moved;
	}

	@Override
	public boolean next(String dataSourceName) {
		IDataResult result = resultOf(dataSourceName);
		return result != null && result.next();
	}

	@Override
	public boolean moveToPosition(int position) {
		boolean moved = false;
		// Goes over every name, including names bound to null, which give false through resultOf.
		for (String name : mDataSources.keySet()) {
			if (moveToPosition(name, position)) {
				moved = true;
			}
		}
		return moved;
	}

	/**
	 * False when the source has no row at that position.
	 */
	@Override
	public boolean moveToPosition(String dataSourceName, int position) {
		IDataResult result = resultOf(dataSourceName);
		// Valid positions are 0 to count() - 1; with count 5, position 5 returns false and the
		// pointer stays where it was.
		if (result == null || position < 0 || position >= result.count()) {
			return false;
		}
		result.moveTo(position);
		return true;
	}

	/**
	 * Resets every source: paging and results are cleared, bound parameters stay.
	 */
	@Override
	public boolean reset() {
		for (IDataSource ds : dataSources()) {
			ds.reset();
		}
		return true;
	}

	@Override
	public boolean reset(String dataSourceName) {
		IDataSource ds = dataSourceForName(dataSourceName);
		if (ds == null) {
			return false;
		}
		ds.reset();
		return true;
	}

	///////////////////////////////// fields /////////////////////////////////

	@Override
	public IActionInterface actionForField(String dataSourceName, String fieldName, Object viewObj) {
		IDataResult result = resultOf(dataSourceName);
		return result == null ? null : result.actionForField(fieldName, viewObj);
	}

	/**
	 * The field of the current row; "" when there is none.
	 */
	@Override
	public String valueForField(String dataSourceName, String fieldName) {
		IDataResult result = resultOf(dataSourceName);
		// A missing source or a missing field both give "".
		return result == null ? "" : result.stringForField(fieldName, "");
	}

	/**
	 * The field of the row at the index given as text, without moving the row pointer; "" when
	 * there is none.
	 */
	@Override
	public String valueForField(String dataSourceName, String fieldName, String row) {
		// The row text is parsed with Integer.parseInt: "2" reads row index 2, and text such as
		// "2a" throws NumberFormatException.
		Object value = objectAtRow(dataSourceName, fieldName, Integer.parseInt(row));
		return value == null ? "" : value.toString();
	}

	@Override
	public int valueForFieldForInt(String dataSourceName, String fieldName, int row) {
		Object value = objectAtRow(dataSourceName, fieldName, row);
		// Null or empty text gives 0; other text is parsed, so "12" gives 12 and non-numeric text
		// throws NumberFormatException.
		return value == null || value.toString().length() == 0 ? 0 : Integer.parseInt(value.toString());
	}

	@Override
	public int valueForFieldForInt(String dataSourceName, String fieldName) {
		IDataResult result = resultOf(dataSourceName);
		return result == null ? 0 : result.intForField(fieldName, 0);
	}

	/**
	 * Reads a row by index without moving the pointer, after mapping the caller's field name
	 * through alias; with alias {"name": "nick_name"}, asking for "name" reads nick_name.
	 */
	private Object objectAtRow(String dataSourceName, String fieldName, int row) {
		IDataResult result = resultOf(dataSourceName);
		if (result == null) {
			return null;
		}
		IDataObject item = result.itemAtIndex(row);
		if (item == null) {
			return null;
		}
		Map<String, String> alias = result.alias();
		if (alias != null && alias.get(fieldName) != null) {
			fieldName = alias.get(fieldName);
		}
		return item.get(fieldName);
	}

	/**
	 * This layer binds no views, so there is never one.
	 */
	@Override
	public View viewForField(String dataSourceName, String fieldName) {
		return null;
	}

	@Override
	public String nameForField(String dataSourceName, String fieldName) {
		// "" when the source or its result is missing; otherwise the result decides the name.
		IDataResult result = resultOf(dataSourceName);
		return result == null ? "" : result.nameForField(fieldName);
	}

	/**
	 * The data-source name and the stored field name (after alias).
	 */
	@Override
	public List<String> pathForField(String dataSourceName, String name) {
		// Alias is applied only when the source has a result; otherwise the name is used as given.
		// With alias {"title": "subject"}, pathForField("news", "title") gives ["news",
		// "subject"].
		IDataResult result = resultOf(dataSourceName);
		if (result != null && result.alias() != null && result.alias().get(name) != null) {
			name = result.alias().get(name);
		}
		List<String> path = new ArrayList<String>();
		path.add(dataSourceName);
		path.add(name);
		return path;
	}
}
