/*
 * A serializable record for one downloadable resource: its identity, type, URLs, local path and
 * button state. It is built empty, from a row of the download_task table, or from the given fields
 * with the path derived through ResourceUtility.
 */
package com.nd.k12.app.pocketlearning.download.service;

import android.database.Cursor;

import java.io.Serializable;

public class ResourceBean implements Serializable 
{


	private static final long serialVersionUID = 1L;
	
	/**
	 * ResourceUtility uses this to pick the file extension: .zip for books and topics, .apk
	 * otherwise.
	 */
	public int res_type = RES_TYPE_DEF;						//0:def; 1:book; 2:topic
	
	public final static int RES_TYPE_DEF=0;
	public final static int RES_TYPE_BOOK=1;
	public final static int RES_TYPE_TOPIC=2;
	
	/**
	 * The BUTTON_* constants are the values held in state.
	 */
	public final static int BUTTON_ALREADY_STATE = 0;
	public final static int BUTTON_RESNOFIND_STATE = 1;
	public final static int BUTTON_DOWNLOADING_STATE = 2;
	public final static int BUTTON_DOWNLOAD_STATE = 3;
	public final static int BUTTON_PAY_STATE = 4;
	public final static int BUTTON_UPDATE_STATE = 5;
	public final static int BUTTON_CANCEL_STATE = 6;
	public final static int BUTTON_REFRESH_STATE = 7;	
	public final static int BUTTON_PAUSE = 8;
	public final static int BUTTON_ERROR = 9;
	public final static int BUTTON_NO_SPACE  = 10;
	

	public String id;							//ID
	public String name;						//名称
	public String version;			//版本号
	public String icon_url;						//图标 
	public String downloadUrl;					//下载地址
	public String path;
	public String size;							//文件大小
	public int state;							//按钮状态
	
	public ResourceBean(){
		
	}

	/**
	 * Reads columns by name from the cursor's current row, so the cursor must already be
	 * positioned. state is not loaded and stays 0.
	 */
	public ResourceBean(Cursor c)
	{
		id = c.getString(c.getColumnIndex("ID"));
		name = c.getString(c.getColumnIndex("NAME"));
		version = c.getString(c.getColumnIndex("VERSION"));
		icon_url = c.getString(c.getColumnIndex("ICON_URL"));
		downloadUrl = c.getString(c.getColumnIndex("DOWN_URL"));
		size = c.getString(c.getColumnIndex("SIZE"));
		res_type = c.getInt(c.getColumnIndex("TYPE"));
		path = c.getString(c.getColumnIndex("PATH"));
	}

	public ResourceBean(String id,String name,String version,String icon_url,String downloadUrl,int res_type)
	{		
		this.id = id;
		this.name = name;
		this.version = version;
		this.icon_url =icon_url;
		this.downloadUrl = downloadUrl;
		this.res_type = res_type;
		// Builds dir + name_version_id_type + extension + ".tmp". For example, name "Math",
		// version "2", id "7" and type 1 give "Math_2_7_1.zip.tmp" in the download directory.
		// getPath also passes this path without ".tmp" to FileUtil.createFile.
		path = ResourceUtility.getPath(id, name, version, res_type) + ResourceUtility.tmp;
	}	
}
