/*
 * Binds to DownloadService and, once the binding reports in, gives the service a DAO-backed state
 * keeper. It then walks every saved download record: unfinished records are queued with the
 * service again, and finished ones go to ReleaseBook for unzipping. The connection callback sets
 * mDownloadService asynchronously after startDownloadService, and onServiceDisconnected clears it.
 * endDownloadService unbinds only when that field has been set.
 */
package com.nd.k12.app.pocketlearning.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nd.k12.app.pocketlearning.download.DownLoadBean;
import com.nd.k12.app.pocketlearning.download.DownloadDaoImpl;
import com.nd.k12.app.pocketlearning.download.ReleaseBook;
import com.nd.k12.app.pocketlearning.download.core.DownLoadTask;
import com.nd.k12.app.pocketlearning.download.core.DownloadService;

import java.sql.SQLException;
import java.util.List;

/**
 * 服务类.
 */
public class PocketService {

    /**
     * Set only in onServiceConnected and cleared in onServiceDisconnected; endDownloadService
     * treats a non-null value as "bound".
     */
    private DownloadService mDownloadService = null;

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // A binder of any other type is ignored, which leaves mDownloadService null, so
            // endDownloadService will later skip the unbind.
            if (service instanceof DownloadService.MyBinder) {
                DownloadService.MyBinder binder = (DownloadService.MyBinder) service;
                mDownloadService = binder.getService();
                try {
                    DownloadDaoImpl mDownloadDaoImpl = new DownloadDaoImpl(mDownloadService,
                            DownLoadBean.class);
                    // The keeper is handed to the service before any record below is queued again.
                    mDownloadService.setStateKeeper(mDownloadDaoImpl);
                    List<DownLoadBean> lists = mDownloadDaoImpl.queryForAll();
                    for (int i = 0; i < lists.size(); i++) {
                        DownLoadBean bean = lists.get(i);
                        // 已下载完成，需解压
                        if (DownLoadTask.STATE_FINISH != bean.getState()) {
                            // Any state other than STATE_FINISH, including partly downloaded
                            // records, is queued again in the service.
                            mDownloadService.addDownloadItem(bean);
                        }
                        else {
                            ReleaseBook.getInstance(mDownloadDaoImpl).unzipBook(mDownloadService,
                                    bean);
                        }
                    }
                }
                catch (SQLException e) {
                    // A query failure is only printed, and no record is processed.
                    // mDownloadService stays set, so unbinding still happens later.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mDownloadService = null;
        }
    };

    public void startDownloadService(Context ctx) {
        Intent i = new Intent();
        i.setClass(ctx, DownloadService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the result arrives later
        // through mServiceConnection, not from this call.
        ctx.bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void endDownloadService(Context ctx) {
        // Without a connected service there is nothing to unbind; any exception from unbindService
        // is swallowed.
        if (null != mDownloadService)
            try {
                ctx.unbindService(mServiceConnection);
            }
            catch (Exception e) {
            }
    }
}
