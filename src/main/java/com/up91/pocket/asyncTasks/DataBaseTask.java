/*
 * Checks the server's resource versions in the background and, for each resource whose server
 * version is higher than the one stored in the system-config preferences, drops the cached copy
 * and records the new number. A changed "BusinessTemplate" resource also triggers a refetch of the
 * course catalog, and each subject's course version is saved as JSON. After the version pass, the
 * stored view count is cleared once the date has moved on. On the UI thread, only the caller's
 * message code is sent to the handler, whether or not the work succeeded.
 */
package com.up91.pocket.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.nd.k12.app.common.util.ConfigProperty;
import com.up91.pocket.cache.CacheContext;
import com.up91.pocket.common.JsonClient;
import com.up91.pocket.common.var.SharedPreferenceConstants;
import com.up91.pocket.model.dto.CourseCatalog;
import com.up91.pocket.model.dto.ResourceVersion;
import com.up91.pocket.util.DateUtil;
import com.up91.pocket.util.HttpRequestUtil;
import com.up91.pocket.util.SharedPreferencesUtil;
import com.up91.pocket.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataBaseTask extends AsyncTask<String, android.os.Process, String>{
    private Context context;
    private Handler uiHandler;
    /**
     * Message code chosen by the caller and echoed back as an empty message when the task ends.
     */
    private int what;
    public DataBaseTask(Context context,int what,Handler handler) {
        super();
        this.context = context;
        this.uiHandler = handler;
        this.what = what;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    @Override
    protected String doInBackground(String... params) {
        // The params are not read. The returned string is "true" on success or the exception
        // message on failure, but onPostExecute does not forward it.
        SharedPreferencesUtil sp = SharedPreferencesUtil.getSyscfgSp(context);
        String resultJson = "";
        try {
            // The date is taken before the network call. The view-date check below uses
            // String.compareTo, so it depends on this format sorting in date order.
            String now = DateUtil.getStringDateShort();
            resultJson = HttpRequestUtil.doGet(ConfigProperty.get("up91.service.url") + "resource/getversion",null);
            // A non-JSON response throws here and goes to the catch, so the view-count reset below
            // is skipped for that run.
            JSONObject jo = new JSONObject(resultJson);
            //获取服务器的资源版本
            if(!StringUtil.isEmpty(jo.getString("version"))){
                Gson gson = new Gson();
                // The "version" field holds a JSON array in string form, which Gson parses into
                // ResourceVersion objects.
                ResourceVersion[] resVs = gson.fromJson(jo.getString("version"), ResourceVersion[].class);
                
                if(resVs!=null&&resVs.length>0){
                    //遍历资源版本列表
                    for(int i=0;i<resVs.length;i++){
                        ResourceVersion rv = resVs[i];
                        //取出本地缓存当前版本
                        int currentVersion = sp.getIntValue(SharedPreferenceConstants.SYSCFG_RESOURCEVERSION+rv.getName());
                        //取出新的版本号
                        int newVersion = rv.getVersionNum();
                        if(newVersion>currentVersion){
                            //删除本地缓存过期的资源
                            CacheContext.getInstance().remove(rv.getName(), true);
                            if("BusinessTemplate".equals(rv.getName())){
                                initCourseVersion(sp);
                            }
                            //写入新版本版本号
                            sp.putIntValue(SharedPreferenceConstants.SYSCFG_RESOURCEVERSION+rv.getName(), newVersion);
                            
                        }
                    }
                }
            }
            String viewDate = sp.getValue(SharedPreferenceConstants.USERINFO_VIEWDATE);
            // With no stored date (first run) or a later day, the count is removed and today is
            // stored; on the same day the count is kept.
            if(viewDate==null||now.compareTo(viewDate)>0){
                sp.remove(SharedPreferenceConstants.USERINFO_VIEWCOUNT);
                sp.putValue(SharedPreferenceConstants.USERINFO_VIEWDATE, now);
            }
            return "true";
        } catch (Exception e) {
            return e.getMessage();
        }
    }
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Sent on success and on failure alike; the receiver cannot tell them apart from this
        // message.
        uiHandler.sendEmptyMessage(what);
    }
    
    /**
     * Recursively turns a catalog JSON array into CourseCatalog objects. "Items" becomes the child
     * list, or null when the key is absent. A failure inside a child array is swallowed, and that
     * node's children are left unset. A null or empty array gives an empty list. A non-numeric
     * "Id" throws NumberFormatException out of the method.
     */
    private List<CourseCatalog> getCourseCatalog(JSONArray jsa) throws JSONException{
        List<CourseCatalog> mList = new ArrayList<CourseCatalog>();
        if(jsa != null && jsa.length() > 0){
            for (int i = 0; i < jsa.length(); i++) {
                JSONObject jobj = jsa.getJSONObject(i);
                CourseCatalog courseCatalog = new CourseCatalog();
                //给id和Name赋值
                courseCatalog.setCourseId(Integer.parseInt(jobj.getString("Id")));
                courseCatalog.setCourseName(jobj.getString("Name"));
                //给code和ParentCode赋值
                courseCatalog.setCode(jobj.getString("Code"));
                courseCatalog.setParentCode(jobj.getString("ParentCode"));
                //赋值完成后放进list
                mList.add(i,courseCatalog);
                if( jobj.has("Items") && jobj.getJSONArray("Items") != null){
                    JSONArray childenJSONArray = jobj.getJSONArray("Items");
                    try {
                        mList.get(i).setChildrenList(getCourseCatalog(childenJSONArray));
                    } catch (Exception e) {
                    }
                }else{
                    mList.get(i).setChildrenList(null);
                }
            }
        }

        return mList;
    }
    
    /**
     * 初始化客户端得到全局的SP文件中的职业信息。用来处理获取多个subject的version
     */
    private void initCourseVersion(SharedPreferencesUtil sp) throws Exception{
        try {
            // Built up in the loop; for example, codes "A" and "B" give "[A,B]".
            String courseIdJson = "[";
            HashMap<String,String> parameter = new HashMap<String,String>();
            parameter.put("res", "catalog");
            //获得所有职业信息
            String jsonData = JsonClient.getJsonResultDoGet("resource/get",parameter);
            JSONObject jobj = new JSONObject(jsonData.trim());
            // When the server reports an error, an empty string is stored as the id list.
            if(jobj.has("error")){
                courseIdJson = "";
            }
            else{
                //将SYSCFG_COURSEVERSIONLIST 职业信息存储到全局的SP文件中
                sp.putValue(SharedPreferenceConstants.SYSCFG_COURSEVERSIONLIST, jsonData);
                JSONArray jsonArray = jobj.getJSONArray("Data");
                List<CourseCatalog> courseCatalogList = getCourseCatalog(jsonArray);
                int size = courseCatalogList.size();
                for(int i = 0; i < size; i++){
                    CourseCatalog courseCatalog = courseCatalogList.get(i);
                    String subjectCode = courseCatalog.getCode();
                    if(i == size - 1){
                        courseIdJson += subjectCode + "]";
                    }
                    else{
                        courseIdJson += subjectCode + ",";
                    }
                    // Hashtable rejects null values, so a null course name, publish, version or
                    // code throws a NullPointerException here.
                    Map<String,String> map = new Hashtable<String,String>();
                    map.put("subjectCode", subjectCode);
                    map.put("courseName", courseCatalog.getCourseName());
                    CourseCatalog tempCourseCatalog = courseCatalog.getChildrenList().get(0);
                    map.put("publish", tempCourseCatalog.getCourseName());
                    tempCourseCatalog = tempCourseCatalog.getChildrenList().get(0);
                    map.put("version", tempCourseCatalog.getCourseName());
                    map.put("code", tempCourseCatalog.getCode());
                    JSONObject jsonObject = new JSONObject(map);
                    String jsonString = jsonObject.toString();
                    sp.putValue(SharedPreferenceConstants.SYSCFG_COURSEVERSION + subjectCode, jsonString);
                }
            }
            sp.putValue(SharedPreferenceConstants.SYSCFG_COURSEVERSIONIDLIST, courseIdJson);
        } catch (Exception e) {
            throw e;
        }
    }
}
