/*
 * Base AsyncTask for the app's network tasks. It keeps the Context, and when built with
 * isCheckNetWorkStatus true it asks NetworkUtil for the connection state before the background
 * work runs. If the network is unavailable, it stores a "no usable network" message in
 * errorResultMsg. Subclasses that override onPreExecute or onPostExecute must call super to keep
 * this behavior.
 */
package com.up91.pocket.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.up91.pocket.util.NetworkUtil;

public abstract class NetworkTask<Params, Process, Result> extends AsyncTask<Params, Process, Result> {
    /**
     * Instance field; RegisterTask, GetTotalPageCountTask and ViewQuestionTask declare a static
     * TAG, and SignInTask an instance TAG, that hide it.
     */
    protected String TAG = getClass().getSimpleName();
    protected Context context;
    /** 是否检测网络 */
    protected boolean isCheckNetWorkStatus;
    /** 每个子类可以进行相关的错误提示，同时可以通过该属性，返回一些操作或者页面刷新等操作的结果 */
    protected String errorResultMsg;
    /** 网络连接状态 **/
    protected boolean netStatus;

    /**
     * 设置是否一定要检测连接网络成功之后才进行操作。
     * 
     * @param isCheckNetWorkStatus
     *            true，表示任务的运行必须连接可以用的网络，否则任务将报错，并设置错误信息（errorResultMsg）
     * @param context 上下文
     */
    public NetworkTask(Context context, boolean isCheckNetWorkStatus) {
        this.context = context;
        this.isCheckNetWorkStatus = isCheckNetWorkStatus;
    }

    /**
     * 检测网络状态，网络不可用时设置错误信息（errorResultMsg）。
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isCheckNetWorkStatus) {
            // Runs on the UI thread before doInBackground, so netStatus is already set when the
            // background work starts.
            netStatus = NetworkUtil.checkNetWorkStatus(context);
        }
        if (!netStatus) {
            errorResultMsg = "没有可用的网络连接,请进行设置";
        }
    }

    /**
     * 执行完后，网络不可用时设置错误信息。
     */
    @Override
    protected void onPostExecute(Result r) {
        // errorResultMsg can also hold text written by subclasses; RegisterTask, for example,
        // stores exception messages there.
        super.onPostExecute(r);

        if (!netStatus) {
            errorResultMsg = "没有可用的网络连接,请进行设置";
        }
        if (errorResultMsg != null && !"".equals(errorResultMsg)) {
        }
    }
}
