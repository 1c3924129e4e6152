/*
 * Builds local file paths for downloaded resources and sets Unix permissions on files under the
 * app's private storage. A path is the download directory plus a name made from name, version, id
 * and type, stripped of characters that are awkward in file names, plus a type-based extension.
 * The permission helpers run chmod only on paths that begin with
 * PocketLearningApp.private_file_dir.
 */
package com.nd.k12.app.pocketlearning.download.service;

import android.util.Log;

import com.nd.k12.app.common.util.FileUtil;
import com.nd.k12.app.pocketlearning.Constant;
import com.nd.k12.app.pocketlearning.PocketLearningApp;

import java.io.File;

public class ResourceUtility
{
	private static final String TAG = "ResourceUtility";
	public static final String EXT_APK = ".apk";		//def
	public static final String EXT_BOOK = ".zip";		//book
	public static final String EXT_TOPIC = ".zip";		//topic
	
	/**
	 * Any type that is not listed keeps the .apk default.
	 */
	private static String getExtName(int res_type) {
		String strExt = EXT_APK;
		switch (res_type) {
		case ResourceBean.RES_TYPE_BOOK:
			strExt = EXT_BOOK;
			break;
		case ResourceBean.RES_TYPE_TOPIC:
			strExt = EXT_TOPIC;
			break;
		case ResourceBean.RES_TYPE_DEF:
			strExt = EXT_APK;
			break;
		}
		return strExt;
	}
	
	public static String getPath(DownloadTask task)
	{
		String path = "";		
		String dir = getFileDir();
		String filename =  getFileName(task.bean.name, task.bean.version, task.bean.id, task.bean.res_type);
		String strExt = getExtName(task.bean.res_type);
		path = dir + filename + strExt;	
		Log.d(TAG,"path:"+path);
		// Every call also hands the path to FileUtil.createFile, so getPath does more than build a
		// string.
		FileUtil.createFile(path);
		return path;
	}

	public static String getPath(String id, String name,String version, int res_type)
	{
		String path = "";		
		String dir = getFileDir();
		String filename =  getFileName(name, version,id, res_type);		
		String strExt =getExtName(res_type);
		
		path = dir + filename + strExt;	
		Log.d(TAG,"path:"+path);
		FileUtil.createFile(path);
		return path;
	}

	public static String tmp = ".tmp";

	
	public static String getFileDir() {
		return Constant.DOWNLOAD_PATH+"/";
	}
	
	public static String getFileName(String filename,String versionName, String resId, int restpye)
	{
		StringBuffer buff = new StringBuffer();
		// A null or blank filename gives an empty name, and the path then becomes just the
		// directory plus the extension. Version and id are each added only when non-blank.
		if(filename != null && !filename.trim().equals("")){
			buff.append(filename);
			buff.append((versionName != null&& !versionName.trim().equals("")?"_"+versionName:""));
			buff.append((resId != null&& !resId.trim().equals("")?"_"+resId:""));
			buff.append("_"+restpye);
		}		
		
		// replaceAll takes a regular expression, so * and ? must be escaped. The other characters
		// are literal in a regex.
		return buff.toString().replaceAll("/", "").replaceAll("<","")
				.replaceAll(">", "").replaceAll(":", "").replaceAll("\"", "").replaceAll("\\*", "")
				.replaceAll("\\?", "");
	}
	
	
	public static void changeDirectoryPrivilege(String filePath) {
		try {
			if (isPrivateStoreDir(filePath)) {
				// 若是私有存储空间,逐级修改到存储目录的上一级为止
				String storeDir = new File(PocketLearningApp.private_file_dir).getParent();
				// Walks from the given path upward, running chmod on each level, and stops at the
				// parent of the private directory. That parent itself is left unchanged.
				while (!filePath.equals(storeDir)) {
					changeFilePrivilege(filePath);
					filePath = new File(filePath).getParent();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void changeFilePrivilege(String filePath) {
		try {
			if (isPrivateStoreDir(filePath)) {
				// 若是私有存储空间
				String[] cmds = new String[3];
				cmds[0] = "chmod";
				// Directories get 711, so others may pass through but not list them. Files get
				// 644, so others may read them. exec starts chmod without waiting for it to
				// finish.
				cmds[1] = new File(filePath).isDirectory() ? "711" : "644";
				cmds[2] = filePath;
				Runtime.getRuntime().exec(cmds);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean isPrivateStoreDir(String filePath) {
		boolean flag = false;
		// A plain string prefix test on the raw path.
		if (filePath != null && filePath.startsWith(PocketLearningApp.private_file_dir))
			flag = true;
		return flag;
	}
	
}
