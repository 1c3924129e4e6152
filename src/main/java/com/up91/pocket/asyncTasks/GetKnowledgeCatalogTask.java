/*
 * Loads a knowledge catalog for a caller and replies through a Handler. The caller's Message
 * supplies a what code and a Bundle with catalogCode and an optional bizId; doInBackground turns
 * them into request parameters, calls CatalogBiz, and keeps either its Result or a code -1 Result
 * holding the exception message. onPostExecute reads that shared result field and posts a Message
 * with the same what code under the keys IsSuccessed, ResMsg and dto, the last being a Parcelable
 * wrapping the list.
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
import com.up91.pocket.model.dto.KnowledgeCatalog;

import java.util.HashMap;

public class GetKnowledgeCatalogTask extends NetworkTask<Message, java.lang.Process, String>
{
    public static String TAG = "GetKnowledgeCatalogTask";
    private Handler mHandler;
    private int what;
    private CatalogBiz catalogBiz = new CatalogBiz();
    private Result<DtoList<KnowledgeCatalog>> result;

    public GetKnowledgeCatalogTask(Context context, Handler handler) {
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
            String catalogCode = params.getString("catalogCode");
            String bizId = params.getString("bizId");

            HashMap<String, String> paramsRequest = new HashMap<String, String>();
            // The resource key is built from the code, e.g. catalogCode "A1" gives res=catalog_A1;
            // a missing key makes getString return null, giving catalog_null.
            paramsRequest.put("res", "catalog_" + catalogCode);
            // bid is sent only for a non-empty bizId, so an absent or "" value leaves the key out
            // of the request.
            if (bizId != null && !"".equals(bizId))
            {
                paramsRequest.put("bid", bizId);
            }

            try {
                result = catalogBiz.getKnowledgeCatalogs(paramsRequest, catalogCode, bizId);
            }
            catch (ServerException ex) {
                result = new Result<DtoList<KnowledgeCatalog>>(-1, ex.getMessage(), null);
            }
            catch (ClientException ex) {
                result = new Result<DtoList<KnowledgeCatalog>>(-1, ex.getMessage(), null);
            }
            catch (Exception ex) {
                // Any other exception also becomes a code -1 Result, so once a request was made
                // onPostExecute finds a result to read.
                result = new Result<DtoList<KnowledgeCatalog>>(-1, ex.getMessage(), null);
            }

        }

        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        Message uiMessage = new Message();
        uiMessage.what = what;

        Bundle data = new Bundle();
        // The field is read as this.result because the method parameter named result shadows it.
        data.putBoolean("IsSuccessed", this.result.isSuccessed());
        data.putString("ResMsg", this.result.getResMsg());

        DtoParcel<DtoList<KnowledgeCatalog>> dtoParcel = new DtoParcel<DtoList<KnowledgeCatalog>>(this.result.getAttachObj());
        data.putParcelable("dto", dtoParcel);

        uiMessage.setData(data);
        mHandler.sendMessage(uiMessage);

        super.onPostExecute(result);
    }
}
