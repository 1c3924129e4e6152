/*
 * Searches question catalogs by keyword within a catalog code and reports the outcome to a
 * Handler. doInBackground reads catalogCode and keyword from the caller Message's Bundle,
 * URL-encodes the keyword as UTF-8, and calls CatalogBiz with catalogcode and keyword parameters.
 * Each failure becomes a Result with code -1 and the exception message; encoding, server and
 * client failures also copy that message into the inherited errorResultMsg field. onPostExecute
 * posts the same what code with IsSuccessed, ResMsg and a Parcelable dto list.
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class GetQuestionCatalogByKeyWordTask extends NetworkTask<Message, java.lang.Process, String>
{
    public static String TAG = "GetQuestionCatalogByKeyWordTask";
    private Handler mHandler;
    private int what;
    private CatalogBiz catalogBiz = new CatalogBiz();
    private Result<DtoList<QuestionCatalog>> result;

    public GetQuestionCatalogByKeyWordTask(Context context, Handler handler) {
        super(context, true);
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
            String catalogcode = params.getString("catalogCode");

            String keyWOrd = params.getString("keyword");

            try {
                // UTF-8 form encoding turns spaces into "+" and non-ASCII characters into %XX
                // bytes, e.g. "a b" becomes "a+b".
                keyWOrd = URLEncoder.encode(keyWOrd, "utf-8");
            } catch (UnsupportedEncodingException e) {
                // The request still goes ahead after this, and its outcome overwrites this failure
                // result.
                result = new Result<DtoList<QuestionCatalog>>(-1, e.getMessage(), null);
                errorResultMsg = e.getMessage();
            }

            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("catalogcode", catalogcode);
            // The encoded keyword is sent; if encoding failed, the unencoded keyword goes into the
            // request instead.
            requestParams.put("keyword", keyWOrd);

            try {
                result = catalogBiz.getQuestionCatalogsByKeyWord(requestParams);
            }
            catch (ServerException ex) {
                result = new Result<DtoList<QuestionCatalog>>(-1, ex.getMessage(), null);
                errorResultMsg = ex.getMessage();
            }
            catch (ClientException ex) {
                result = new Result<DtoList<QuestionCatalog>>(-1, ex.getMessage(), null);
                errorResultMsg = ex.getMessage();
            }
            catch (Exception ex) {
                // This catch sets only result, leaving errorResultMsg as it was.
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

        // Wrapped as a Parcelable, so the receiver reads dto with getParcelable.
        DtoParcel<DtoList<QuestionCatalog>> dtoParcel = new DtoParcel<DtoList<QuestionCatalog>>(this.result.getAttachObj());
        data.putParcelable("dto", dtoParcel);

        uiMessage.setData(data);
        mHandler.sendMessage(uiMessage);

        super.onPostExecute(result);
    }
}
