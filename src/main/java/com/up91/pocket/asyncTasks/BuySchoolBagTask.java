/*
 * Buys a school bag with gold in the background. doInBackground reads bagId and userid from the
 * incoming Message and calls SchoolbagBiz.buySchoolBag, storing the outcome in the result field.
 * onPostExecute sends IsSuccessed, ResMsg and a parcel of the returned map to the handler under
 * the caller's what code.
 */
package com.up91.pocket.asyncTasks;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.up91.pocket.biz.SchoolbagBiz;
import com.up91.pocket.exception.ClientException;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.DtoParcel;

import java.util.HashMap;
import java.util.Map;

/**
 * Buys the bag given in the message (bagId, userid) with gold and reports {bagId, goldCount} with
 * the caller's what code.
 */
public class BuySchoolBagTask extends NetworkTask<Message, java.lang.Process, String> {
    public static String TAG = "BuySchoolBagTask";
    private Handler handler;
    private int what;
    private SchoolbagBiz schoolbagBiz;
    private Result<Map<String, Integer>> result;

    public BuySchoolBagTask(Context context, Handler handler) {
        super(context, true);
        this.handler = handler;
        schoolbagBiz = new SchoolbagBiz();
    }

    @Override
    protected String doInBackground(Message... uiMsg) {
        if (uiMsg != null && uiMsg.length > 0) {
            // Saved so the reply in onPostExecute uses the same what code as the request.
            this.what = uiMsg[0].what;
            Bundle data = uiMsg[0].getData();

            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("userid", data.getString("userid"));
                // bagId is read from the Bundle as an int and sent as the text parameter bagid. A
                // missing key reads as 0.
                params.put("bagid", data.getInt("bagId") + "");
                result = new Result<Map<String, Integer>>(1, "", schoolbagBiz.buySchoolBag(params));
            }
            catch (ServerException ex) {
                // Server and client failures are handled the same way: the result is -1 with the
                // exception's message and no map.
                result = new Result<Map<String, Integer>>(-1, ex.getMessage(), null);
            }
            catch (ClientException ex) {
                result = new Result<Map<String, Integer>>(-1, ex.getMessage(), null);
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

        // On failure the parcel wraps null, so the receiver should check IsSuccessed first.
        DtoParcel<Map<String, Integer>> dtoParcel = new DtoParcel<Map<String, Integer>>(this.result.getAttachObj());
        data.putParcelable("dto", dtoParcel);

        uiMessage.setData(data);
        handler.sendMessage(uiMessage);

        super.onPostExecute(result);
    }
}
