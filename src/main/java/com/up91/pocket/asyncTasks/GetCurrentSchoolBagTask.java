/*
 * Fetches the current school bag for a caller and hands it back through a Handler. doInBackground
 * copies the request Message's what code into a field, asks SchoolbagBiz for the bag with the
 * resource key "bag", and keeps either its Result or a code -1 Result built from a ServerException
 * or ClientException message. onPostExecute then reads that shared result field and posts a new
 * Message with the same what code, a success flag, the response text and the SchoolBag wrapped for
 * Serializable transport.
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
import com.up91.pocket.model.dto.DtoSerializ;
import com.up91.pocket.model.dto.SchoolBag;

import java.util.HashMap;

public class GetCurrentSchoolBagTask extends NetworkTask<Message, java.lang.Process, String> {
    public static String TAG = "GetCurrentSchoolBagTask";
    private Handler handler;
    /**
     * Request code copied from the caller's Message so the reply can be matched to the request
     * that asked for it.
     */
    private int what;
    private SchoolbagBiz schoolbagBiz;
    private Result<SchoolBag> result;

    public GetCurrentSchoolBagTask(Context context, Handler handler) {
        super(context, false);
        this.handler = handler;
        schoolbagBiz = new SchoolbagBiz();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Message... uiMsg) {
        if (uiMsg != null && uiMsg.length > 0) {
            this.what = uiMsg[0].what;

            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("res", "bag");
                // Only the first Message's what code is used; its Bundle is not read, so the
                // request always carries just res=bag.
                result = schoolbagBiz.getCurrentSchoolBag(params);
            }
            catch (ServerException ex) {
                result = new Result<SchoolBag>(-1, ex.getMessage(), null);
            }
            catch (ClientException ex) {
                result = new Result<SchoolBag>(-1, ex.getMessage(), null);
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

        DtoSerializ<SchoolBag> dtoParcel = new DtoSerializ<SchoolBag>(this.result.getAttachObj());
        data.putSerializable("dto", dtoParcel);

        uiMessage.setData(data);
        handler.sendMessage(uiMessage);

        super.onPostExecute(result);
    }
}
