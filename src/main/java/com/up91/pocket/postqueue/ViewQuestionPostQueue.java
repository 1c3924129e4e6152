/*
 * Persists question-view tasks as serialized objects named userId_itemId and reads them back,
 * handing the files out oldest first by modification time.
 */
package com.up91.pocket.postqueue;

import com.up91.common.android.helper.L;
import com.up91.common.android.io.ObjToDiskUtils;
import com.up91.common.android.postq.FilePostQ;
import com.up91.pocket.action.ViewQuestionTask;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class ViewQuestionPostQueue extends FilePostQ<ViewQuestionTask> {
    
    private static final String NAME_PATTERN = "%s_%s";
    
    private static ViewQuestionPostQueue sInstance;
    
    public static synchronized ViewQuestionPostQueue getInstance() {
        if (sInstance == null) {
            sInstance = new ViewQuestionPostQueue();
        }
        return sInstance;
    }
    
    public ViewQuestionPostQueue() {
        super();
    }

    public ViewQuestionPostQueue(String path) {
        super(path);
    }

    @Override
    protected boolean saveTask(ViewQuestionTask task) {
        HashMap<String, String> params = task.getParam().getParams();
        String userId = params.get("userid");
        String itemId = params.get("itemid");
        // Drops the content entry from the params map before the task is written.
        params.remove("content");
        // A second view of the same item by the same user maps to the same file name.
        return ObjToDiskUtils.writeToFile(task, getPath(), String.format(NAME_PATTERN, userId, itemId));
    }

    @Override
    protected ViewQuestionTask genTask(File file) {
        ViewQuestionTask task = ObjToDiskUtils.readFromFile(ViewQuestionTask.class, getPath(), file.getName());
        
        // Logs the item id; a failure here, such as a null task, is caught and the task is still
        // returned as read.
        try {
            L.d("System.out", task.getParam().getParams().get("itemid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return task;
    }
    
    @Override
    protected File[] onPrepare() {
        File[] files = super.onPrepare();
        if (files != null) {
            // LASTMODIFIED_COMPARATOR orders ascending, so the oldest saved view comes first.
            Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
        }
        return files;
    }

}
