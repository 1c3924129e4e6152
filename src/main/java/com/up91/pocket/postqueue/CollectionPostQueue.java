/*
 * Keeps pending favor and unfavor requests on disk as one file per user and item, each holding a
 * single op byte. saveTask names the file userId_itemId and stores 0 for collect/cancel or 1 for
 * any other method, merging with a file already there. genTask reads the byte back, splits the
 * name into the two ids and rebuilds a POST to collect/collect or collect/cancel.
 */
package com.up91.pocket.postqueue;

import com.up91.common.android.connect.Verb;
import com.up91.common.android.postq.CommonRequest;
import com.up91.common.android.postq.FilePostQ;
import com.up91.pocket.action.CollectRequestTask;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

/**
 * 收藏&取消收藏提交队列
 */
public class CollectionPostQueue extends FilePostQ<CollectRequestTask> {
    
    private static final String NAME_PATTERN = "%s_%s"; 
    /**
     * The lazy first group splits at the first underscore: "7_1024" gives user 7 and item 1024,
     * and any later underscore stays in the item id.
     */
    private static final String NAME_PATTERN_FOR_RESOLVE = "(.*?)_(.*)";
    
    private static CollectionPostQueue sInstance;
    
    public static final int OP_WIDTH = 1;
    private static final byte DISFAVOR = 0x00;
    private static final byte FAVOR = 0x01;
    private Pattern mPattern = Pattern.compile(NAME_PATTERN_FOR_RESOLVE);
    
    /**
     * Lazily creates one shared queue under the class lock; the public constructors can still
     * create others.
     */
    public static synchronized CollectionPostQueue getInstance() {
        if (sInstance == null) {
            sInstance = new CollectionPostQueue();
        }
        return sInstance;
    }
    
    public CollectionPostQueue() {
        super();
    }

    public CollectionPostQueue(String path) {
        super(path);
    }

    @Override
    protected boolean saveTask(CollectRequestTask task) {
        HashMap<String, String> params = task.getParam().getParams();
        String itemId = params.get("itemid");
        String userId = params.get("userid");
        
        String methodName = task.getParam().getMethodName();
        int opCode = ("collect/cancel".equals(methodName)) ? 0 : 1;
        
        String fileName = String.format(NAME_PATTERN, userId, itemId);
        File file = new File(getPath(), fileName);
        
        return addOp(file, ((byte)opCode));
    }

    @Override
    protected CollectRequestTask genTask(File file) {
        byte op;
        try {
            op = getOp(file);
        } catch (IllegalStateException e) {
            // A malformed or unreadable file is removed from disk and null is returned instead of
            // a task.
            file.delete();
            return null;
        }
        
        Matcher matcher = mPattern.matcher(file.getName());
        // replaceAll resets the matcher first, so one matcher serves both calls, each replacing
        // the whole name with one group.
        String userId = matcher.replaceAll("$1");
        String itemId = matcher.replaceAll("$2");
        
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", userId);
        params.put("itemid", itemId);
        
        String methodPath = (op == FAVOR) ? "collect/collect" : "collect/cancel";
        
        CommonRequest request = new CommonRequest(Verb.POST, methodPath, params);
        return new CollectRequestTask(request);
    }
    
    private boolean addOp(File file, byte op) {
        return file.exists() ? mergeOp(file, op) : newOp(file, op);
    }
    
    private boolean mergeOp(File file, byte op) {
        try {
            byte prevOp = getOp(file);
            // Opposite ops cancel out: favor then unfavor deletes the file and leaves nothing
            // pending, while the same op twice keeps the one file.
            if (prevOp != op) {
                FileUtils.forceDelete(file);
            }
            return true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return newOp(file, op);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    private boolean newOp(File file, byte op) {
        try {
            // createNewFile returns false when the file already exists, and then nothing is
            // written and false is returned.
            if (file.createNewFile()) {
                byte[] opBuffer = new byte[] { op };
                FileUtils.writeByteArrayToFile(file, opBuffer);
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    private byte getOp(File file) throws IllegalStateException {
        try {
            byte[] bytes = FileUtils.readFileToByteArray(file);
            // Valid content is exactly OP_WIDTH (one) byte equal to DISFAVOR or FAVOR; a read
            // failure also ends in the IllegalStateException below.
            if (OP_WIDTH != bytes.length || !(bytes[0] == DISFAVOR || FAVOR == bytes[0])) {
                throw new IllegalStateException();
            }
            return bytes[0];
        } catch (IOException e) {
            e.printStackTrace();
        }
        throw new IllegalStateException();
    }

}
