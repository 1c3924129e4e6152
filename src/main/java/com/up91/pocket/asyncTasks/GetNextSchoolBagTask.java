/*
 * Fetches the next school bag and hands it back through a Handler. doInBackground records the
 * request Message's what code, calls SchoolbagBiz.getNextSchoolBag with res=bag, and keeps either
 * its Result or a code -1 Result carrying a ServerException or ClientException message.
 * onPostExecute reads that stored result and posts a new Message with the same what code, the
 * IsSuccessed flag, the ResMsg text and the SchoolBag wrapped as a Serializable under dto.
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

public class GetNextSchoolBagTask extends NetworkTask<Message, java.lang.Process, String> {
    public static String TAG = "GetNextSchoolBagTask";
    private Handler handler;
    /**
     * Copied from the caller's Message so the reply carries the same code back to the Handler.
     */
    private int what;
    private SchoolbagBiz schoolbagBiz;
    private Result<SchoolBag> result;

    public GetNextSchoolBagTask(Context context, Handler handler) {
        super(context, true);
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
                result = schoolbagBiz.getNextSchoolBag(params);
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
        // Stored with putSerializable, so the receiver must read dto with getSerializable, not as
        // a Parcelable.
        data.putSerializable("dto", dtoParcel);

        uiMessage.setData(data);
        handler.sendMessage(uiMessage);

        super.onPostExecute(result);
    }
}
