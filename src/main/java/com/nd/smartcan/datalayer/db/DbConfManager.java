/*
 * Reads a JSON table-schema description from an input stream on a background thread, decodes it as
 * UTF-8 and passes the text to a DbDict bound to a database. shareInstance lazily builds one
 * shared instance on DbManager's database, while newInstance builds a separate one on any given
 * database. updateDB is the entry point, and readFile and updateTable run only inside the worker
 * thread that updateDB starts.
 */
package com.nd.smartcan.datalayer.db;

import android.database.sqlite.SQLiteDatabase;

import com.nd.smart.commons.util.database.DbDict;
import com.nd.utilities.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
  * <p>Title: DbConfManager</p>
  * <p>Description: 数据库配置文件的解析</p>
  */
public class DbConfManager{

	private DbDict 				mDict;
	/**
	 * Created on the first shareInstance call and returned by every later call.
	 */
	private static 				DbConfManager manager = null;
	private static final int 	READ_BUFFER = 1024;		//定义文件读取的缓存大小

	private DbConfManager(SQLiteDatabase db){
		mDict = DbDict.getInstance(db);
	}

	public static DbConfManager shareInstance(){
		if(manager==null){
			manager = new DbConfManager(DbManager.instance().getDb());
		}

		return manager;
	}

	public static DbConfManager newInstance(SQLiteDatabase db){
		return new DbConfManager(db);
	}
	/**
	  * <p>Description: 读取字节流并转换编码为UTF-8</p>
	  * @param streamIn 字节流
	  * @return 读取的字符串
	  */
	private String readFile(final InputStream streamIn){

    	//读取文件到缓冲区
    	ByteArrayOutputStream output = new ByteArrayOutputStream();	//用于缓存文件内容
    	byte[] data = new byte[READ_BUFFER];
    	int count = 0;
    	try {
			// read returns -1 at end of stream, and only the bytes actually read are copied, so a
			// final chunk of 300 bytes adds 300 bytes rather than 1024.
			while((count = streamIn.read(data,0,READ_BUFFER)) != -1)
				output.write(data,0,count);
			// The stream is closed here on success, so the caller must not reuse it. Decoding
			// waits until every byte is gathered, so a multibyte character split across two reads
			// is still decoded whole.
			streamIn.close();
			return new String(output.toByteArray(),"UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// A read failure yields null, which updateDB logs instead of passing on.
			return null;
		}
	}

	/**
	  * <p>Description: 更新表schema</p>
	  * @param db_json
	  */
	private void updateTable(String db_json){
		mDict.updateTableDict(db_json);
	}

	/**
	 * <p>Description: 调用解析更新表schema</p>
	 * @param file
	 */
	public void updateDB(final InputStream file){
		// Null is rejected on the calling thread, before any worker is started.
		if(file == null){
			throw new NullPointerException();
		}

		// Returns at once; reading and the schema update finish later on this thread, and the
		// caller gets no completion signal.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String db_json = readFile(file);
				if (db_json != null) {
					Logger.i(getClass(), "解析出来的数据表结果" + db_json);
					updateTable(db_json);
				} else {
					Logger.e(getClass(), "movie table init failed!!!");
				}
			}
		}).start();
	}
}
