/*
 * An unbindable started service that, on every start command, fetches the bookshelf for all
 * subjects with GetBookShelfCommand posted through a PageDelegate. It writes the response locally
 * with BookshelfBiz.syncData. When that reports success, it sets a static flag on
 * BookRackContentFragment and broadcasts "com.nd.edu.bookrack" with extra flag=1 so the rack
 * screen can refresh. Failures are only logged.
 */
package com.nd.k12.app.pocketlearning.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nd.k12.app.pocketlearning.api.response.BookshelfBookResp;
import com.nd.k12.app.pocketlearning.business.BookshelfBiz;
import com.nd.k12.app.pocketlearning.command.HandleExcpCommandCallback;
import com.nd.k12.app.pocketlearning.command.user.GetBookShelfCommand;
import com.nd.k12.app.pocketlearning.view.fragment.BookRackContentFragment;
import com.nd.pad.common.utils.Log;
import com.nd.smartcan.frame.view.PageDelegate;

import java.util.List;

/**
 * 服务：同步书架数据
 */
public class SynchronousBookRack extends Service {

    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means clients cannot bind; the service runs only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        getData();
        // The request finishes later in the callback, and nothing here stops the service; the
        // superclass decides the restart mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 用于请求Net，修改同步标记
     */
    private void getData() {

        PageDelegate mPageDelegate = new PageDelegate(this);

        // An empty subject id asks for the books of every subject.
        String subjectId = "";

        GetBookShelfCommand getBookShelfCommand = new GetBookShelfCommand(subjectId,
                getApplicationContext());

        mPageDelegate.postCommand(getBookShelfCommand,
                new HandleExcpCommandCallback<List<BookshelfBookResp>>() {

                    @Override
                    public void onSuccess(List<BookshelfBookResp> data) {

                        // A null or empty response leaves local data untouched and sends no
                        // broadcast.
                        if (null == data || data.isEmpty()) {
                            return;
                        }
                        boolean isSynchronous = BookshelfBiz.syncData(data,
                                getApplicationContext());
                        // 同步成功
                        if (isSynchronous) {
                            // 发送广播，通知更新本地RackBook界面
                            BookRackContentFragment.isSynBookRack = true;
                            // The static flag is set before the broadcast goes out, so a receiver
                            // that reads it sees true.
                            Intent intent = new Intent("com.nd.edu.bookrack");
                            intent.putExtra("flag", 1);
                            sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onFail(Exception e, String code, String msg) {
                        // Failures are logged only, with no retry and no broadcast.
                        Log.e("SynchronousBookRack", e.getMessage());
                    }

                });
    }
}
