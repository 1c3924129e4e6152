/*
 * Fetches the root course catalog (resource "catalog") through CatalogBiz. It sends the caller's
 * code back with the success flag, the result message, and the catalog list under "dto". Unlike
 * the serializable replies of the other tasks, this list is wrapped in DtoParcel and stored as a
 * Parcelable, so the receiver must read "dto" with getParcelable.
 */
package com.up91.pocket.asyncTasks;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.up91.pocket.biz.CatalogBiz;
import com.up91.pocket.exception.ClientException;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.CourseCatalog;
import com.up91.pocket.model.dto.DtoList;
import com.up91.pocket.model.dto.DtoParcel;

import java.util.HashMap;

public class GetCourseCatalogTask extends NetworkTask<Message, Process, String> {
    public static String TAG = "GetCouorseCatalogTask";
    private  Handler mHandler;
    private CatalogBiz catalogBiz;
    private int what;
    public GetCourseCatalogTask(Context context, Handler handler) {
        super(context, false);
        catalogBiz = new CatalogBiz();
        mHandler = handler;
       
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    
    /**
     * Set in doInBackground and read in onPostExecute, which runs after it on the UI thread.
     */
    private Result<DtoList<CourseCatalog>> result;
    
    @Override
    protected String doInBackground(Message... params) {
        Message msg = new Message();
        if (params != null && params.length > 0) {
            msg = params[0];
            what = msg.what;
            HashMap<String, String> paramMap = new HashMap<String, String>();
            //请求的资源类型
            paramMap.put("res", "catalog");
            try {
                result = catalogBiz.getRootCatlogs(paramMap);
            } catch (ServerException e) {
                result = new Result<DtoList<CourseCatalog>>(-1, e.getMessage(), null);
            } catch (ClientException e) {
                result = new Result<DtoList<CourseCatalog>>(-1, e.getMessage(), null);
            } catch (Exception e) {
                result = new Result<DtoList<CourseCatalog>>(-1, e.getMessage(), null);
            }
        }
        return "";
    }
    @Override
    protected void onPostExecute(String r) {
        Message uiMsg = new Message();
        uiMsg.what = what;
        Bundle data = new Bundle();
        data.putBoolean("IsSuccessed", result.isSuccessed());
        data.putString("ResMsg", result.getResMsg());
        // The wrapper is built even when the attached list is null for a failure result.
        DtoParcel<DtoList<CourseCatalog>> parcel = new DtoParcel<DtoList<CourseCatalog>>(result.getAttachObj());
        data.putParcelable("dto", parcel);
        uiMsg.setData(data);
        mHandler.sendMessage(uiMsg);
        super.onPostExecute(r);
    }
   
}
