/*
 * Keeps cache files in one fixed directory under the device data directory, and lets callers
 * create, age-check, write, read and delete them by file name. Every method appends the given name
 * to that same directory string, so names are relative to it. Age checks compare each file's
 * last-modified time with the current time. isFileExpired uses Config.DEFAULT_EXPIRE_TIME, while
 * clearExpiredFiles uses Config.DEFAULT_FILE_EXPIRE_TIME.
 */
package com.up91.pocket.util;

import android.os.Environment;

import com.up91.pocket.common.var.Config;
import com.up91.pocket.exception.ClientException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {
	
	// 存放临时文件
	private static String interalDir = Environment.getDataDirectory() + "/data/com.up91.pocket/cache/";

	public static void createDir() {
		File dir = new File(interalDir);
		if (!dir.exists()) {
			// mkdir creates only the last path element, so the parent directory must already
			// exist.
			dir.mkdir();
		}
	}

	public static File createFile(String fileName) throws IOException {
		File file = new File(interalDir + fileName);
		file.createNewFile();
		return file;
	}

	public static boolean isFileExist(String fileName) {
		File file =  new File(interalDir + fileName);
		return file.exists();
	}
	
	public static long getFileLastModifiiedTime(String fileName){
		File file =  new File(interalDir + fileName);
		return file.lastModified();
	}
	
	public static boolean isFileExpired(String fileName) {
		File file =  new File(interalDir + fileName);
		// A missing file reports a last-modified time of 0, which makes its computed age the whole
		// current epoch time.
		return System.currentTimeMillis() - file.lastModified() > Config.DEFAULT_EXPIRE_TIME; 
	}
	
	public static boolean writeDataIntoFile(String fileName, String data, boolean isReplace) throws ClientException{
		String filePath = interalDir + fileName;
		boolean isSuccess = true;
		FileWriter writer= null;
		File isFileExist = null;
		// 仅在要求覆盖或文件不存在时写入
		if (isReplace || !isFileExist(fileName)) {
			try {
				createDir();
				createFile(fileName);
				// FileWriter without the append flag truncates, so the new data replaces any
				// previous content.
				writer = new FileWriter(filePath);
				writer.write(data);
				isFileExist = new File(filePath);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while creating or writing the file becomes a ClientException
				// instead of a false result.
				throw new ClientException(ClientException.getFilewriteexception());
			} finally{
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if (isFileExist == null || !isFileExist.exists()) {
				isSuccess = false;
			}
		}
		return isSuccess;
	}
	
	public static String readDataFromFile(String fileName) throws ClientException{
		String filePath = interalDir + fileName;
		BufferedReader reader = null;
		StringBuffer sb = new StringBuffer();
		try {
			reader = new BufferedReader(new FileReader(filePath));
			String tmpStr = null;
			while ((tmpStr = reader.readLine()) != null) {
				// Lines are joined with no separator, so line breaks in the file are lost; a
				// missing file surfaces as a ClientException.
				sb.append(tmpStr);
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			throw new ClientException(ClientException.getFilereadexception());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
		
	public static void clearExpiredFiles() {
		File file = new File(interalDir);
		File[] tempList = file.listFiles();
		if (tempList == null) {
			return;
		}
		for (int i = 0; i < tempList.length; i++) {
			// Subdirectories are skipped.
			if (tempList[i].isFile()) {
				File tempFile = tempList[i];
				if (System.currentTimeMillis() - tempFile.lastModified() > Config.DEFAULT_FILE_EXPIRE_TIME) {
					tempFile.delete();
				}
			}
		}
	}

	public static void clearFile(String fileName) {
		String filePath = interalDir + fileName;
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}	
}
