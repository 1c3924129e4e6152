/*
 * Marked deprecated. It fetches the course versions for the long "userid" in the incoming
 * message's data through CourseVersionBiz, which is built with the context. It sends the caller's
 * code back with the success flag, the result message, and the CourseVersion list in a DtoParcel
 * under "dto". Any exception becomes a Result with code -1 and the exception's message.
 */
package com.up91.pocket.asyncTasks;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.up91.pocket.biz.CourseVersionBiz;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.CourseVersion;
import com.up91.pocket.model.dto.DtoList;
import com.up91.pocket.model.dto.DtoParcel;

@Deprecated
public class GetCourseVersionListTask  extends NetworkTask<Message, Process, String> {
    public static String TAG = "GetCourseVersionListTask";

    private Handler mHandler;
    private int what;
    private CourseVersionBiz courseVersionBiz;
    private Result<DtoList<CourseVersion>> result;

    public GetCourseVersionListTask(Context context, Handler handler) {
        super(context, true);
        courseVersionBiz=new CourseVersionBiz(context);
        mHandler=handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Message... params) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        if (params != null && params.length > 0) {
            msg = params[0];
            what = msg.what;

            bundle = msg.getData();
            // Bundle.getLong returns 0 when "userid" is absent, so user 0 is requested in that
            // case.
            long userId=bundle.getLong("userid");
            try {
                // A single catch covers every failure, and errorResultMsg is not set here.
                result = courseVersionBiz.getCourseVersions(userId);
            } catch (Exception e) {
                result = new Result<DtoList<CourseVersion>>(-1, e.getMessage(), null);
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
        // Stored as a Parcelable, so the receiver reads "dto" with getParcelable.
        DtoParcel<DtoList<CourseVersion>> parcel = new DtoParcel<DtoList<CourseVersion>>(result.getAttachObj());
        data.putParcelable("dto", parcel);
        uiMsg.setData(data);
        mHandler.sendMessage(uiMsg);
        super.onPostExecute(r);
    }

}
