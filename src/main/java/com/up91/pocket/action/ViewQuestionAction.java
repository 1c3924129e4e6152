/*
 * Handles a question-view request in two steps: it always upserts a QuestionRecent row, then
 * either queues a ViewQuestionTask or drains ViewQuestionPostQueue, depending on connectivity. The
 * reply body is always "{}", and hasConsumed answers from a fresh network check.
 */
package com.up91.pocket.action;

import com.up91.common.android.connect.NetUtil;
import com.up91.common.android.postq.CommonRequest;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.common.localserver.Responsible;
import com.up91.pocket.dao.QuestionRecentDao;
import com.up91.pocket.dao.vo.QuestionRecent;
import com.up91.pocket.postqueue.ViewQuestionPostQueue;
import com.up91.pocket.util.NetworkUtil;

import java.util.HashMap;

/**
 * Records a viewed question locally and, with no network, queues the count update for later;
 * online, sends the queued ones before the request goes through.
 */
public class ViewQuestionAction implements Responsible {

    @Override
    public String response(CommonRequest commonRequest) {
        // 插入或更新
        saveOrUpdate2Table(commonRequest);
        // 无网络不同步
        if (!NetworkUtil.isNetworkAvailable(MyApp.getApplication())) {
        	// 统计服务器计数 + 1
            ViewQuestionTask task = new ViewQuestionTask(commonRequest);
            // Only offline views are queued; when online, this request's own view is not queued
            // here.
            ViewQuestionPostQueue.getInstance().post(task);
        } else {
            // Online (inside JsonClient's background call): views queued offline go first.
            ViewQuestionPostQueue.getInstance().loop();
        }
        return "{}";
    }

    @Override
    public boolean hasConsumed() {
        // The network is checked again when this is called, using NetUtil, so if connectivity
        // changed after response ran, this can disagree with the branch response took.
        return !NetUtil.isNetworkAvailable(MyApp.getInstance());
    }

    private void saveOrUpdate2Table(CommonRequest commonRequest) {
        HashMap<String, String> params = commonRequest.getParams();
        String userid = params.get("userid");
        // userid is parsed as an int and then widened, so it must fit the int range. bid must
        // parse too, or NumberFormatException stops the upsert.
        long userId = Integer.valueOf(userid);
        int bid = Integer.valueOf(params.get("bid"));
        String questionId = params.get("itemid");
        String content = params.get("content");
        String catalogCode = params.get("catalogcode");
        long recently_time = System.currentTimeMillis(); 
        QuestionRecent questionRecent = new QuestionRecent(userId, bid, questionId, content, recently_time, catalogCode);
        QuestionRecentDao recentDao = new QuestionRecentDao(MyApp.getApplication());
        recentDao.saveOrUpdate(questionRecent);
    }
}
