/*
 * Holds the integer result codes of a download: DOWNLOAD_UNKNOWN is 0 and the others run from 9001
 * to 9007, one per failure kind. The class has only these constants and no behaviour.
 */
package com.nd.k12.app.pocketlearning.download.service;

/**
 * 
 *<pre>
 * 下载结果码
 *
 * </pre>
 */
public class DownloadCode {

	public static final int DOWNLOAD_UNKNOWN = 0;
	public static final int DOWNLOAD_RES_RESOURCE_NOT_EXIST = 9001;
	public static final int DOWNLOAD_RES_SIZE_NOT_CONSISTENT = 9002;
	/**
	 * 不属于下面的三种情况任何一种就属于返回内容不一致
	 * 1、服务器不支持403
	 * 2、get返回内容大小不一致
	 * 3、获取的header和get的返回内容大小也不一致了
	 */
	public static final int DOWNLOAD_RETURN_TYPE_MATCH = 9003;
	public static final int DOWNLOAD_EXTENDSION_NOT_MATCH = 9004;
	public static final int DOWNLOAD_CDN_HEAD_SIZE_NOT_MATCH = 9005;
	public static final int DOWNLOAD_URL_ILLEGAL = 9006;//下载URL不符合规范
	public static final int DOWNLOAD_OTHER_NETWORK_ERROR = 9007;//其它网络错误
}
