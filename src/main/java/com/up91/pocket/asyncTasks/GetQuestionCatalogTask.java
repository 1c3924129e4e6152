/*
 * Loads a page of question catalog entries and picks one of three server methods from the caller's
 * "from" value. The caller's Message gives the what code and a Bundle with bizId, pageIndex, page
 * (the page size), from, catalogCode and userid; doInBackground builds request parameters, calls
 * the static CatalogBiz.getQuestionCatalogs with the chosen method, and keeps its Result or a code
 * -1 Result with the exception message. onPostExecute posts the same what code with IsSuccessed,
 * ResMsg and a Parcelable dto list.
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
import com.up91.pocket.model.dto.DtoList;
import com.up91.pocket.model.dto.DtoParcel;
import com.up91.pocket.model.dto.QuestionCatalog;

import java.util.HashMap;

public class GetQuestionCatalogTask extends NetworkTask<Message, java.lang.Process, String>
{
    public static String TAG = "GetQuestionCatalogTask";
    private Handler mHandler;
    private int what;
    private CatalogBiz catalogBiz = new CatalogBiz();
    private Result<DtoList<QuestionCatalog>> result;

    public GetQuestionCatalogTask(Context context, Handler handler) {
        super(context, false);
        mHandler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Message... uiMsg) {

        Message fromUIMessage = new Message();
        Bundle params = new Bundle();

        if (uiMsg != null && uiMsg.length > 0) {
            fromUIMessage = uiMsg[0];
            this.what = fromUIMessage.what;
            params = fromUIMessage.getData();
            int bizId = params.getInt("bizId");
            int pageIndex = params.getInt("pageIndex");
            // The page size is read from the key "page" and falls back to 10 when it is absent;
            // bizId, pageIndex and from default to 0.
            int pageSize = params.getInt("page", 10);
            int type = params.getInt("from");
            String catalogCode = params.getString("catalogCode");
            String userid = params.getString("userid");

            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("bid", "" + bizId);
            requestParams.put("pageindex", "" + pageIndex);
            requestParams.put("pagesize", "" + pageSize);
            requestParams.put("catalogcode", catalogCode);
            // userid and catalogcode are put in even when null, since the map stores whatever
            // getString returned.
            requestParams.put("userid", userid);

            try {
                // A from value of 2 selects question/viewlist and 1 selects collect/list; any
                // other value, including the default 0, keeps list-by-catalog.
                String methodName = "question/list-by-catalog";
                if (type == 2) {
                    methodName = "question/viewlist";
                } else if (type == 1) {
                    methodName = "collect/list";
                    // For collect/list the biz id travels as templateid instead of bid, e.g. bizId
                    // 7 gives templateid=7 and no bid key.
                    requestParams.remove("bid");
                    requestParams.put("templateid", bizId + "");
                }
                result = CatalogBiz.getQuestionCatalogs(requestParams, methodName);
            }
            catch (ServerException ex) {
                result = new Result<DtoList<QuestionCatalog>>(-1, ex.getMessage(), null);
            }
            catch (ClientException ex) {
                result = new Result<DtoList<QuestionCatalog>>(-1, ex.getMessage(), null);
            }
            catch (Exception ex) {
                result = new Result<DtoList<QuestionCatalog>>(-1, ex.getMessage(), null);
            }
        }

        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        Message uiMessage = new Message();
        uiMessage.what = what;

        Bundle data = new Bundle();
        data.putBoolean("IsSuccessed", this.result.isSuccessed());
        data.putString("ResMsg", this.result.getResMsg());

        DtoParcel<DtoList<QuestionCatalog>> dtoParcel = new DtoParcel<DtoList<QuestionCatalog>>(this.result.getAttachObj());
        data.putParcelable("dto", dtoParcel);

        uiMessage.setData(data);
        mHandler.sendMessage(uiMessage);

        super.onPostExecute(result);
    }
}
