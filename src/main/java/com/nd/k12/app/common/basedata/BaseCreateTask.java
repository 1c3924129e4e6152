/*
 * Task that converts the result of getData to text with the supplied DataConvert and writes it to
 * a file under the external storage basedata folder. The new file replaces any earlier copy. The
 * constructor and writeToFile both delete the target file first. Failures set ERROR status and a
 * message before throwing BaseDataException, which execute passes on to its caller.
 */
package com.nd.k12.app.common.basedata;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.nd.k12.app.common.util.IOUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Description 用于在本地存在数据，在联网成功后更新本地数据的类<br>
 *
 */
public abstract class BaseCreateTask<T> extends BaseDataTask<T> {
    /**
     * 联网返回DataConvert，转化为本地存储的数据，用于保存本地数据
     */
    private DataConvert<T> mConvert;
    
    public BaseCreateTask(Context context) {
    	this(context, null);
    }

    public BaseCreateTask(Context context, String taskName) {
        super(context, taskName);
        // Clears any file left from an earlier save, so a run that later fails leaves no file at
        // this path.
        deleteFile(getFileDir() + getFileName(mContext));
    }

    @Override
    public void saveData(T data) {
    	// A null result is treated as a network failure.
    	if (data == null) {
    		mStatus = TaskStatus.ERROR;
    		mMessage = mTaskName + ": 网络异常，请检查网络...";
    		throw new BaseDataException(mMessage);
    	}
        if (getDataConvert() == null) {
        	mStatus = TaskStatus.ERROR;
			mMessage = mTaskName + "：DataConvert is null, please call setDataConvert(DataConvert convert) to initialize..";
            throw new BaseDataException(mMessage);
        }
        String str = getDataConvert().parseToString(data);
        if (TextUtils.isEmpty(str)) {
        	Log.w(TAG, mTaskName + "：String value is empty, please confirm.");
        }
        writeToFile(str);
        mStatus = TaskStatus.SUCCESS;
        // On success the message holds the full written path: the external storage root, then
        // /pocketlearning/basedata/, then the subclass file name.
        mMessage = getFileDir() + getFileName(mContext);
    }

    //生成文件名，在子类中实现
    public abstract String getFileName(Context context);

    //写入数据
    private void writeToFile(String str) {
        // 为路径下文件名准备
        String localDir = getFileDir();
        String fileName = getFileName(mContext);

        // 文件路径
        String filePath = localDir + fileName;
        // 本地存在的目录
        File dir = new File(localDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // 本地存在的文件
        File file = new File(filePath);

        deleteFile(file);//存储之前将之前文件删除

        // Empty text leaves the old file deleted and writes nothing.
        if (TextUtils.isEmpty(str)) {
            return ;
        }
        // 开始存储
        BufferedWriter bw = null;
        FileWriter fw = null;
        try {
            file.createNewFile();
            // Append mode writes onto the file that was just recreated empty, so the file holds
            // only str.
            fw = new FileWriter(filePath, true);
            bw = new BufferedWriter(fw);
            bw.write(str);
            bw.flush();
        } catch (IOException e) {
        	mStatus = TaskStatus.ERROR;
        	mMessage = mTaskName + ": 写入文件异常，path = " + filePath;
            // The thrown exception wraps the IOException, while mMessage keeps the path for
            // getMessage.
            throw new BaseDataException(e);
        } finally {
            IOUtils.closeQuietly(bw);
            IOUtils.closeQuietly(fw);
        }
    }

    private void deleteFile(String fileName) {
        File filePath = new File(fileName);
        deleteFile(filePath);
    }

    private void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    };

    protected String getFileDir() {
    	String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		boolean debug = false;
		if (debug) {
			filePath += "/pocketlearning/basedata/"; 
		} else {
			filePath += "/pocketlearning/basedata/";
		}
		return filePath;
    }

    public void setDataConvert(DataConvert<T> convert) {
        this.mConvert = convert;
    }

    public DataConvert<T> getDataConvert() {
        return this.mConvert;
    }
}
