/*
 * Sends question-view records to the server in the background. push adds a key/value map to a
 * concurrent queue and starts an AsyncTask when none is running and the network is up. The task
 * drains the queue, posting each record to question/view and broadcasting any egg entries it
 * finds. A successful post stores the returned gold count on the current user. When the reply
 * carries a non-zero egg id, the post enqueues an egg entry, and the same drain loop then
 * broadcasts it.
 */
package com.up91.pocket.common;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.up91.common.android.connect.NetUtil;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.biz.EggMetaFactory;
import com.up91.pocket.biz.convert.JsonConvertFactory;
import com.up91.pocket.model.dto.QuestionView;

import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PostQueue {

    private Queue<HashMap<String, String>> queue;

    private PostViewQuestionTask task;

    private static PostQueue queueInstance;

    private Context mContext;

    private PostQueue(Context context) {

        mContext = context;
        queue = new ConcurrentLinkedQueue<HashMap<String, String>>();
        task = new PostViewQuestionTask();
    }

    /**
     * The context from the first call is kept for the life of the singleton; contexts passed on
     * later calls are ignored.
     */
    public static PostQueue getInstance(Context context) {
        if (queueInstance == null) {
            queueInstance = new PostQueue(context);
        }
        return queueInstance;
    }

    public void push(HashMap<String, String> entity) {
        queue.add(entity);
        start();
    }

    private void start() {
        // An AsyncTask can run only once, so each start builds a new one; with no network the
        // entry simply waits in the queue until a later push.
        if (task.getStatus() != AsyncTask.Status.RUNNING && NetUtil.isNetworkAvailable(mContext)) {
            task = new PostViewQuestionTask();
            task.execute();
        }
    }

    /**
     * This is called after the record has been polled, so a match means another record with the
     * same itemid is still queued; that later record gets posted and the current one is dropped.
     * Queued maps without an itemid never match.
     */
    private boolean contains(HashMap<String, String> entity) {
        boolean b = false;
        for (HashMap<String, String> hs : queue) {
            if (hs.get("itemid") != null) {
                if (hs.get("itemid").equals(entity.get("itemid"))) {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    class PostViewQuestionTask extends AsyncTask<Object, Integer, Object> {
        private int error = 0;

        @Override
        protected Object doInBackground(Object... params) {
            HashMap<String, String> obj = null;
            // Drains until empty; the queue is a concurrent queue also filled from push on another
            // thread.
            while ((obj = queue.poll()) != null) {
                if (obj.containsKey("eggId")) {
                    mContext.sendBroadcast(new Intent("android.action.SCHOLARSHIP_EGG").putExtra("eggId", obj.get("eggId")).putExtra("EGG_CONTENT", obj.get("EGG_CONTENT")));
                } else if (!contains(obj)) {
                    if (!postViewQuestion(obj)) {
                        // A failed record goes back to the tail and waits for a later push,
                        // so the task stops while posts keep failing.
                        queue.add(obj);
                        break;
                    }
                }
            }
            return null;
        }

        /**
         * Tries up to three times while the server reports failure. For example, two failed
         * replies followed by a success return true with error at 2. Any exception ends the
         * attempts at once and returns false.
         */
        private boolean postViewQuestion(final HashMap<String, String> entity) {
            error = 0;
            boolean b = false;
            try {
                do {
                    String result = JsonClient.getJsonResultDoPost("question/view", entity);
                    com.up91.pocket.model.Result<QuestionView> ret = JsonConvertFactory.getQuestionViewConvert().convert(result);

                    if (ret.isSuccessed()) {
                        int eggId = ret.getAttachObj().getEggId();
                        String eggContent = EggMetaFactory.getInstance().linkMetaToByEggId(eggId);
                        int iDouble = ret.getAttachObj().getGoldCount();
                        MyApp.getInstance().getUser_2().setGoldCount(iDouble);

                        if (eggId != 0) {
                            HashMap<String, String> hs = new HashMap<String, String>();
                            hs.put("eggId", eggId + "");
                            hs.put("EGG_CONTENT", eggContent);
                            queue.add(hs);
                        }
                        b = true;
                        break;
                    } else {
                        error++;
                    }
                } while (error < 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return b;
        }
    }
}
