/*
 * Loads one page of question catalogs for a catalog code and sends the result to a Handler. The
 * caller's Message provides the what code and a Bundle with page, pageoffset and catalogCode;
 * doInBackground converts the two numbers to text, calls CatalogBiz.getQuestionCatalogsByPage, and
 * keeps either its Result or a code -1 Result with the exception message. onPostExecute reads that
 * field and posts a Message with the same what code, IsSuccessed, ResMsg and the list wrapped as a
 * Parcelable under dto.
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

public class GetQuestionCatalogByPageTask extends NetworkTask<Message, java.lang.Process, String> {

    public static String TAG = "GetQuestionCatalogByPageTask";
    private Handler mHandler;
    private int what;
    private CatalogBiz catalogBiz = new CatalogBiz();
    private Result<DtoList<QuestionCatalog>> result;

    public GetQuestionCatalogByPageTask(Context context, Handler handler) {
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
            // Bundle.getInt returns 0 for a missing key, so an absent page or pageoffset is sent
            // as "0" rather than left out.
            int page = params.getInt("page");
            int pageoffset = params.getInt("pageoffset");
            String catalogCode = params.getString("catalogCode");

            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("page", "" + page);
            requestParams.put("pageoffset", "" + pageoffset);
            // catalogCode is null when its key is absent, and it is put into the map as is.
            requestParams.put("catalogcode", catalogCode);

            try {
                result = catalogBiz.getQuestionCatalogsByPage(requestParams);
            }
            catch (ServerException ex) {
                result = new Result<DtoList<QuestionCatalog>>(-1, ex.getMessage(), null);
            }
            catch (ClientException ex) {
                result = new Result<DtoList<QuestionCatalog>>(-1, ex.getMessage(), null);
            }
            catch (Exception ex) {
                // The catch-all turns any other exception, such as a runtime error from the biz
                // layer, into a failure Result as well.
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
