/*
 * Task that reads a bundled asset file from basedata/ver/ plus the subclass file name, joins its
 * lines into one string and converts it to T with the supplied DataConvert. saveData is left to
 * subclasses. A missing converter or an unreadable asset sets ERROR and throws BaseDataException.
 */
package com.nd.k12.app.common.basedata;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.k12.app.common.util.IOUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Description 基础数据处理的基类<br>
 *
 */
public abstract class BasePreLoadingTask<T> extends BaseDataTask<T>{

    /**
     * 读取数据文件工具类的默认编码
     */
    private static String mDefaultEncoding = "UTF-8";
    //将原始数据转换为user需要的数据
    private DataConvert<T> mConvert;

    public BasePreLoadingTask(Context context, String taskName) {
        super(context, taskName);
    }

    @Override
    public T getData() {
        if (getDataConvert() == null) {
        	mStatus = TaskStatus.ERROR;
            mMessage = mTaskName + ": DataConvert is null, please call setDataConvert(DataConvert convert) to initialize..";
            throw new BaseDataException(mMessage);
        }
        
        String str = getObjectString();
        // Empty content throws here instead of handing an empty string to the converter.
        if (TextUtils.isEmpty(str)){
            Log.w(TAG, "String value is empty, please confirm.");
            throw new BaseDataException(mTaskName + "：String value is empty, please confirm.");
        }

        return getDataConvert().parseToObject(str);
    }

    private String getObjectString() {
        String localDir = getFileDir();
        String fileName = getFileName(mContext);
        String path = localDir + fileName;
        StringBuffer sb = new StringBuffer();

        //开始读取
        InputStream in = null;
        BufferedReader reader = null;
        InputStreamReader inputStreamReader = null;
        // The path is opened from the app assets, not the file system, so it is relative to the
        // assets folder.
        try {
            in = mContext.getAssets().open(path);
            inputStreamReader = new InputStreamReader(in, mDefaultEncoding);
            reader = new BufferedReader(inputStreamReader);
            String lineTxt = null;

            while ((lineTxt = reader.readLine()) != null) {
                // readLine drops line breaks, so the lines "ab" and "cd" become "abcd"; converters
                // must not rely on newlines.
                sb.append(lineTxt);
            }
        } catch (IOException e) {
            mStatus = TaskStatus.ERROR;
            // Any read failure, not only a missing file, is reported with this text and the asset
            // path.
            mMessage = mTaskName + ": FileNotFoundException, path = " + path;
            throw new BaseDataException(mMessage, e);
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(reader);
            IOUtils.closeQuietly(inputStreamReader);
        }
        return sb.toString();
    }

    //用于生成文件名，在子类中实现
    public abstract String getFileName(Context context);
    
    private String getFileDir() {
		boolean debug = false;
		if (debug) {
			return "basedata/dev/";
		} else {
			return "basedata/ver/";
		}
    }

    public void setDataConvert(DataConvert<T> convert) {
        this.mConvert = convert;
    }

    public DataConvert<T> getDataConvert() {
        return this.mConvert;
    }
}
