/*
 * Downloads one resource over HTTP into a local file on a background thread. Each attempt resumes
 * from the bytes already on disk with a Range request. Progress and state go to registered
 * listeners as Android messages. start() spawns the worker, which repeats download() up to
 * RECONNECT_TIMES while downloadFlag stays set; download() checks the partial file, streams into a
 * RandomAccessFile and refreshes the speed and remaining-time strings. Every state change goes
 * through setState(), which renames a finished file, notifies listeners and DownloadMgr, and asks
 * DownloadMgr to schedule another task whenever this one is not downloading.
 */
package com.nd.k12.app.pocketlearning.download.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nd.k12.app.common.util.FileUtil;
import com.nd.k12.app.common.util.PreferenceUtil;
import com.nd.k12.app.common.util.StringUtil;
import com.nd.k12.app.common.util.TelephoneUtil;
import com.nd.k12.app.pocketlearning.Constant;
import com.nd.k12.app.pocketlearning.PocketLearningApp;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadTask
{
	/**
	 * Upper bound on passes of the worker loop; a pass that follows a no-network wait also uses up
	 * one count.
	 */
	static final int RECONNECT_TIMES=10;
	/**
	 * Connect and read timeout in milliseconds, used for both the size check request and the data
	 * request.
	 */
	static final int TIME_OUT=20000;
	static final int SLEEP_TIME=5000;
	/**
	 * Static, so the 800 ms throttle in fireProgressChangeEvent is shared by every task instance
	 * rather than kept per task.
	 */
	static long lastSendTime=System.currentTimeMillis();
	public static final int STATE_WAIT = 0;//开始下载前的等待状态
	public static final int STATE_CONNETING = 1;//连接中的状态
	public static final int STATE_DOWNLOADING = 2;//下载中的状态
	public static final int STATE_PAUSED = 3;//暂停状态
	public static final int STATE_FINISHED = 4;//下载成功的状态
	public static final int STATE_NET_ERROR = 5;//网络连接错误的状态
	public static final int STATE_FILE_ERROR = 6;//文件错误的状态
	public static final int STATE_NO_SPACE_ERROR = 7;//无空间错误的状态
	/**
	 * Set by start() and cleared by stop() or when the worker ends; the read loop in download()
	 * checks it before each read, and isDownloading() reports it.
	 */
	boolean downloadFlag=false;
	public ResourceBean bean=null;
	int percent;
	long size;
	/**
	 * Bytes written so far; each download() call resets it to the length of the file on disk
	 * before resuming.
	 */
	long loadSize=0;
	/**
	 * Normally changed through setState(), but the read loop also writes STATE_DOWNLOADING here
	 * directly, without notifying anyone.
	 */
	int state=STATE_WAIT;
	String path="";
	String headerMsg="";
	String placeId="";
	/**
	 * Set to DOWNLOAD_RES_SIZE_NOT_CONSISTENT when the server length does not add up to the
	 * expected total.
	 */
	int failCode=0;
	/** 下载的瞬时速度 */
	public String currentSpeed = "0KB/s";
	/** 剩余的时间 */
	public String remainTime = "剩12分钟";
	Handler handler;
	String tag="DownloadTask";
	/**
	 * Keyed by an owner object, so each owner has at most one listener; the concurrent map lets
	 * sendMsg iterate while other threads add or remove entries.
	 */
	Map<Object,DownloadTaskListener> listenerMap=new ConcurrentHashMap<Object,DownloadTaskListener>();
	final int WIFI=1;
	final int NO_WIFI=2;
	/**
	 * Starts false, so the first network check can never raise the no-Wi-Fi message.
	 */
	boolean lastState_IsWifi=false;
	
	public DownloadTask()
	{
	}
	
	/**
	 * Takes the starting path from the bean; download() replaces it with a new temporary path
	 * whenever no bytes exist yet.
	 */
	DownloadTask(ResourceBean bean)
	{
		this.bean=bean;
		path=bean.path;
	}
	
	public int getFailCode(){
		return failCode;
	}
	public void setFailCode(int failcode){
		this.failCode=failcode;
	}
	
	/**
	 * Clearing the flag ends the read loop after its current read, and download() then reports
	 * STATE_PAUSED; setState keeps that paused state from being replaced by later network or file
	 * errors.
	 */
	public void stop()
	{
		downloadFlag=false;
		setState(STATE_PAUSED);
	}
	/**
	 * Does not start a thread itself: it fires a type-change event for the bean and returns to
	 * waiting, and setState then asks DownloadMgr to schedule while downloadFlag is false.
	 */
	public void resume(){
		//fire resume file download
		SystemEvent.EventTypeChangeData changeData = new SystemEvent.EventTypeChangeData();
    	changeData.bean=bean;
    	changeData.multiple = false;
    	SystemEvent.fireEvent(SystemEvent.EVENT_TYPE_CHANGE, changeData);
    	setState(STATE_WAIT);
	}
	public void retry(){
		// Replaces any real URL set through setRealUrl with the bean's URL.
		urlStr=bean.downloadUrl;
		setState(STATE_WAIT);
	}

	public void addDownloadListener(DownloadTaskListener l,Object o)
	{
		listenerMap.remove(o);
		listenerMap.put(o, l);
	}
	
	public void removeDownloadListener(Object o)
	{
		if(listenerMap.containsKey(o))
		{
			listenerMap.remove(o);
		}
	}
	void fireStateChangeEvent()
	{
		// Message what 2 signals a state change and 1 a progress change.
		this.sendMsg(2);
	}
	void fireProgressChangeEvent()
	{
		long time=System.currentTimeMillis();
		// At 100 percent a message is always sent. Example: with lastSendTime at 1000, a call at
		// 1500 is dropped and a call at 1801 is sent.
		if(time-lastSendTime>800||percent==100){
			lastSendTime=time;
			this.sendMsg(1);
		}
	}
	
	/**
	 * Each listener gets its own pooled Message, because one Message cannot sit in two queues.
	 */
	void sendMsg(int what)
	{
		Iterator<Map.Entry<Object, DownloadTaskListener>> iter = listenerMap.entrySet().iterator();  

		while (iter.hasNext()) {  

		Map.Entry<Object, DownloadTaskListener> entry = iter.next();  

		entry.getKey();
		DownloadTaskListener l = entry.getValue();  
		if(l!=null)
		{
			Message msg=Message.obtain();
			msg.what=what;
			l.sendMessage(msg);
		}
	}
	}
	
	/**
	 * Removes both a same-named copy under Constant.TMP_FILE and the file at path.
	 */
	void deleteFile()
	{
		File file=new File(path);
		File tmpFile=new File(Constant.TMP_FILE+"/"+file.getName());
		if(tmpFile.exists())
		{
			tmpFile.delete();
		}

		if(file.exists())
		{
			file.delete();
		}
	}
	
	
	/**
	 * 无线网络  的  状态判断
	 * */
	void setNetworkConnectState(){
		boolean currentState_IsWifi=TelephoneUtil.isWifiEnable(PocketLearningApp.getAppContext());
		boolean isNotify=PreferenceUtil.getBoolean(PocketLearningApp.getAppContext(), "NOTIFY_LARGE_WITHOUT_WIFI", PreferenceUtil.DEFAULT_NOTIFY_LARGE_FILE_WITHOUT_WIFI);
		// Only a change from Wi-Fi to no Wi-Fi between two checks, with the large-file notice
		// enabled, hands this task to the no_wifi handler; while Wi-Fi stays off, nothing more is
		// sent.
		if (lastState_IsWifi && !currentState_IsWifi && isNotify) {
			Message msg=Message.obtain();
			msg.obj=this;
			DownloadMgr.no_wifi.sendMessage(msg);
		}
		lastState_IsWifi=currentState_IsWifi;
	}
	
	
	
    Thread mThread=null;
	/**
	 * Null until download() first copies bean.downloadUrl with spaces encoded as %20, unless
	 * setRealUrl set it earlier.
	 */
	String urlStr=null;
	
	void start()
	{
		
		downloadFlag=true;
		if(handler==null)
		{
			// The no-argument Handler binds to the calling thread's Looper, so the first start()
			// must run on a thread that has one.
			handler=new Handler();
		}
		setState(STATE_CONNETING);
		mThread=new Thread()
		{
			public void run()
			{
				try
				{		
					int i;
					Log.d(tag,Thread.currentThread().getId()+":"+"名称:"+bean.name);
					Log.d(tag,Thread.currentThread().getId()+":"+"downloadFlag:"+downloadFlag);
					boolean delayMode=false;
					// && binds tighter than ||, so a pending delay pass still runs after stop()
					// cleared downloadFlag or the count ran out.
					for(i=0;i<RECONNECT_TIMES&&downloadFlag||delayMode;i++)
					{
						Log.d(tag,Thread.currentThread().getId()+":"+"循环下载:"+i);
						if(delayMode)
						{
							// go on only if nothing resumed or removed the task during the wait
							if(DownloadTask.this.state!=STATE_PAUSED
									||!DownloadMgr.getDownloadList().contains(DownloadTask.this))
							{
								return;
							}
							// Re-arms the flag that the stop() call below cleared before the wait.
							downloadFlag=true;
						}
						delayMode=false;
						setState(STATE_CONNETING);
						if(TelephoneUtil.isNetworkAvailable(PocketLearningApp.getAppContext()))
						{
							setNetworkConnectState();
							// True means the transfer ended as finished or paused, so DownloadMgr
							// picks the next task and the thread exits; false moves on to the next
							// pass.
							boolean b=download(i);
							if(b)
							{
								downloadFlag=false;
								DownloadMgr.scheduleTask(DownloadTask.this);
								return;
							}
							
						}
						else
						{
							// Without network the task pauses, and it retries after a short wait
							// only when no other task is working.
							DownloadTask.this.stop();
							if(DownloadMgr.getWorkingTaskCount()==0)
							{
								// Example: with 10 passes, passes 0 to 8 wait 600 ms and retry,
								// and pass 9 posts the no-network message.
								if(i<RECONNECT_TIMES-1)
								{
									delayMode=true;
									sleep(600);
								}
								else
								{
									DownloadMgr.no_net.sendMessage(Message.obtain());
									break;
								}
							}
							else
							{
								break;
							}
						}
						
					}
					// Reached when the passes run out or a break left the loop; an error state at
					// this point raises a notification showing the resource name.
					downloadFlag=false;
					DownloadMgr.scheduleTask(DownloadTask.this);
					if(DownloadTask.this.isError()){
						PdNotifications.notify(PocketLearningApp.getAppContext(), DownloadTask.this.bean.name, 1);
					}
				}

				catch (Exception e)
				{
					e.printStackTrace();
				}		
			}
		};
		mThread.start();
	}
	
	/**
	 * 判断从服务器返回的数据类型,如果是xml,html,json中的一种，数据类型就不满足要求
	 * */
	boolean isContentTypeSatisfy(String contentTyp){
		// Example: application/octet-stream passes, while text/html;charset=utf-8 fails.
		if(contentTyp==null)
			return false;
		else if(contentTyp.contains("xml")||contentTyp.contains("json")||contentTyp.contains("html"))
			return false;
		else
			return true;
	}
	
	/**
	 * 到达文件末尾时  loadSize==size  
	 * */
	synchronized boolean download(int i){
		// Runs one attempt. It returns true when the file is complete or the loop stopped because
		// downloadFlag was cleared, and false after an error already recorded through setState.
		long begin=System.currentTimeMillis();
		HttpURLConnection con=null;
		int fileSize;
		InputStream is;
		int bufferSize;
		try{
			if(urlStr==null)
			{
				// The encoded URL is written back to the bean, so later attempts and retry() reuse
				// the same form.
				bean.downloadUrl=bean.downloadUrl.replaceAll(" ", "%20");
				urlStr= bean.downloadUrl;
			}
			if(urlStr==null)
			{
				setState(STATE_NET_ERROR);
				Log.d(tag,Thread.currentThread().getId()+":"+"获取不到真实下载地址  downloadUrl="+bean.downloadUrl);
				return false;
			}
			urlStr=urlStr.replaceAll(" ", "%20");
			URL url=new URL(urlStr);
			loadSize=getCurrentSize();
			//判断本地文件是否损坏
			if(loadSize!=0){
    			if(bean.size!=null)
    				size=Long.valueOf(bean.size);  			
    			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
    			connection.setConnectTimeout(TIME_OUT);
    			connection.setReadTimeout(TIME_OUT);
    			connection.connect();
    			long s=connection.getContentLength();
    			if(s!=size)
    			{
    				new File(path).delete();
    				loadSize=0;
    			}
    			connection.disconnect();         			
    		}
			
			// A partial file that already matches the expected size counts as finished without any
			// transfer.
			if(loadSize != 0 && loadSize == size)
			{
				setState(STATE_FINISHED);
				return true;
			}
			Log.d(tag,Thread.currentThread().getId()+":getCurrentSize:"+loadSize);
			// Example: 40960 bytes on disk gives bytes=40960-, which asks for everything after
			// them.
			String sProperty = "bytes=" + loadSize + "-";
			con=(HttpURLConnection)url.openConnection();
			con.setConnectTimeout(TIME_OUT);
			con.setReadTimeout(TIME_OUT);
			if(loadSize>0)
			{
				con.setRequestProperty("RANGE", sProperty);
			}
			con.connect();
			
			
			if (loadSize > 0L) {
				String requestRange=con.getRequestProperty("RANGE");
                if (!sProperty.equals(requestRange)){
                	setState(STATE_NET_ERROR);
                    Log.e(tag, "RANGE 出错：" + requestRange);
                    return false;
				}                
            }
			
			// For a range request this is the length of the remaining part, not of the whole file.
			fileSize=con.getContentLength();
			//获取当前请求文件的大小
			Log.d(tag,""+Thread.currentThread().getId()+":getContentLength:"+fileSize);
			if(fileSize<=0)
			{
				setState(STATE_NET_ERROR);
				Log.d(tag,""+Thread.currentThread().getId()
				+":获取到的文件长度小于0 "
				+" fileSize="+fileSize);
				return false;
			}
			
			// A fresh download takes the server length as the total and moves to a new temporary
			// path, stored through TaskProvider so the saved task record matches.
			if(loadSize==0)
			{
				size=fileSize;
				path=ResourceUtility.getPath(this);
				 path+=ResourceUtility.tmp;

				TaskProvider.updateTaskSizeAndPath(PocketLearningApp.getAppContext(), this);
				
			}
			
			// During the first five attempts the remaining length must add up to the total; for
			// example size 100000 with 40000 on disk needs 60000 from the server. From attempt
			// five on the check is skipped.
			if(bean!=null&&i<5&&size!=loadSize+fileSize)
			{
				setState(STATE_NET_ERROR);
				setFailCode(DownloadCode.DOWNLOAD_RES_SIZE_NOT_CONSISTENT);
				Log.e(tag,"bean.size !=(loadSize+fileSize) ,bean.size:"+bean.size+",loadSize:"+loadSize+",fileSize:"+fileSize);
				return false;
			}
			
			is=con.getInputStream();
			setHeaderMsg(con);
	      	bufferSize = 1024*4;
		}
		catch (Exception e)
		{
			if(con!=null)
			{
				con.disconnect();
			}
			e.printStackTrace();
			setState(STATE_NET_ERROR);
			Log.d(tag,Thread.currentThread().getId()+":获取真实下载或获取下载大小异常");
			return false;
		}
		@SuppressWarnings("resource")
		RandomAccessFile randomFile=null;
		try
		{
			byte buff[] = new byte[bufferSize];
			randomFile=new RandomAccessFile(path, "rw");
			// Writing begins at the resume offset, so earlier bytes stay in place.
			randomFile.seek(loadSize);
			int len=0;
			float speed = 0f;  //当前速度
			float lastSpeed = 0f ;
			long beforeTime = 0;
			long afterTime = 0;
			int second = 0; 		//下载一秒钟
			int tempLen = 0;
			int newPercent = 0;
			float tempSpeed = 0f;
			setState(STATE_DOWNLOADING);
	        while (downloadFlag)
	        {
	        	state=STATE_DOWNLOADING;
	        	if(beforeTime==0){
	        		beforeTime = System.currentTimeMillis();
	        	}
				len=is.read(buff, 0, bufferSize);
				// If the stream ends before size is reached, the catch below reports a no-space or
				// file error.
				if(len<=0)
				{
					if(loadSize!=size)
					{
						throw new Exception();
					}
					else
					{
						break;
					}
				}

				
				randomFile.write(buff, 0,len);	         			      		
				loadSize+=len;
				//计算速度和剩余时间
				afterTime = System.currentTimeMillis();
				tempLen += len;
				// Speed is recomputed once a full second has passed since beforeTime; example:
				// 512000 bytes in 1250 ms gives 409600 bytes per second.
				second = (int) (afterTime - beforeTime);
				if(second>=1000){
					if(afterTime>beforeTime){
						speed = (float)(tempLen*1000 / (afterTime-beforeTime));
					}else{
						speed = 0f;
					}
					// Averages this window with the previous one. Example: 200000 and 400000 give
					// 300000, so 600000 bytes left shows about 2 seconds.
					tempSpeed = (lastSpeed + speed) / 2;
					//计算速度:存为String类型
					currentSpeed = StringUtil.formatSize(tempSpeed) + "/s";
					//计算剩余时间:存为String类型
					String strTime="";
					if(tempSpeed==0f){
						remainTime = strTime;
					}else{
						remainTime = "剩" + StringUtil.formatTime((int)((size-loadSize)/tempSpeed));
					}	
					//重置时间和长度
					lastSpeed = speed;
					tempLen = 0;		
					// Zero makes the next pass open a new one-second window.
					beforeTime = 0;
				}
						
				/** 重置进度和速度* */
				newPercent=caculatePercent();
				// Listeners hear about progress only when the whole-number percent changes.
				if(newPercent!=percent)
				{		
					setPercent(newPercent);
				}

				if(loadSize==size)
				{
					break;
				}
				// Receiving more bytes than the expected total means the file is wrong, so it is
				// deleted and the attempt fails.
				if(loadSize>size){
					setState(STATE_FILE_ERROR);
					Log.d(tag,Thread.currentThread().getId()+":下载文件长度不匹配"+"  loadSize="+loadSize+" size="+size);
					downloadFlag=false;
					/** 删除已下载文件* */
					File file = new File(path);
					file.delete();		
					return false;
				}
			}
	        is.close();
    		randomFile.close();
    		con.disconnect();
	        // The flag is still set only if the loop left through a complete file; a cleared flag
	        // means stop() ended it early.
	        if(downloadFlag)
	        {
	        	long end=System.currentTimeMillis();
	        	Log.d(tag,Thread.currentThread().getId()+":名称:"+bean.name);
	        	Log.d(tag,""
    			+Thread.currentThread().getId()
	        	+":本次请求文件大小 ："
	        	+fileSize
	        	+"字节");
	        	Log.d(tag,Thread.currentThread().getId()
	        			+":下载的文件大小 ："+loadSize+"字节");
	        	Log.d(tag,Thread.currentThread().getId()
	        	+":下载完成的文件大小 ："+getCurrentSize()+"字节");
	        	Log.d(tag,Thread.currentThread().getId()
	        	+":耗时  ："+((end-begin)/1000)+"秒");
	        	if(end!=begin)
	        	{
	        		Log.d(tag,Thread.currentThread().getId()
	        				+":速度 ："+(fileSize/(end-begin))+"KB/秒");
	        	}
	        	setState(STATE_FINISHED);
	        }
	        else{
	        	setState(STATE_PAUSED);
	        }
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// If the bytes still needed exceed the free space in the download directory, the
			// failure is reported as out of space; otherwise as a file error.
			if((size-loadSize)>FileUtil.getAvailableSpace(ResourceUtility.getFileDir())){
				setState(STATE_NO_SPACE_ERROR);//空间不足
			}
			else{
				setState(STATE_FILE_ERROR);
			}
			Log.d(tag,Thread.currentThread().getId()+":下载文件过程异常");
			
		}
		finally
		{
			// Closing runs again even after the normal path, and errors from closing are ignored.
			try
			{
				is.close();
			}
			catch (Exception e)
			{
			}
			if(randomFile!=null)
			{
				try
				{
					randomFile.close();
				}
				catch (Exception e)
				{
				}
			}
			con.disconnect();
		}
		return false;
	}
	
	public void setIsFirst(boolean isFirst){
		this.isFirst=isFirst;
	}
	
	boolean isFirst=false;
	/**
	 * Example: 40000 of 160000 bytes gives 25; returns 0 while either size is still zero.
	 */
	int caculatePercent()
	{
		int per=0;
		if(size!=0&&loadSize!=0)
		{
			per=Long.valueOf(loadSize*100/size).intValue();
		}
		return per;
	}
	
	public int getPercent()
	{
		return percent;
	}
	
	/**
	 * Unlike deleteFile, this leaves any copy under Constant.TMP_FILE in place.
	 */
	void removeFile()
	{
		File file=new File(path);
		if(file.exists())
		{
			file.delete();
		}
	}
	
	/**
	 * Falls back to bean.path when path is empty, and gives 0 when no file exists yet, which makes
	 * download() start fresh.
	 */
	long getCurrentSize()
	{
		if(StringUtil.isNullOrEmpty(path))
		{
			path=bean.path;
		}
		File file=new File(path);
		long size=0;
		if(file.exists())
		{
			size=file.length();
		}

		return size;
	}
	
	public boolean isDownloading()
	{
		return downloadFlag;
	}
	
	public boolean isError()
	{
		return state==STATE_NET_ERROR||state==STATE_FILE_ERROR||state==STATE_NO_SPACE_ERROR;
	}
	
	public long getLoadSize()
	{
		return this.loadSize;
	}

	public long getSize()
	{
		return size;
	}

	public void setPercent(int percent)
	{
		this.percent=percent;
		fireProgressChangeEvent();
	}

	public int getState()
	{
		return state;
	}

	

	/**
	 * Cuts the path at the first occurrence of ResourceUtility.tmp and moves the file to that
	 * shorter name.
	 */
	void rename()
	{
		if(path.indexOf(ResourceUtility.tmp)>=0)
		{
			String newPath=path.substring(0,path.indexOf(ResourceUtility.tmp));
			File f=new File(path);
			f.renameTo(new File(newPath));
			path=newPath;
		}
	}
	
	/**
	 * A finished file is renamed and gets its directory privileges before listeners and
	 * DownloadMgr.onFinish see the state, so they get the final path.
	 */
	void setState(int state)
	{
		Log.d(tag,Thread.currentThread().getId()+":"+"setState:"+DownloadUtility.getStateInfo(state));
		//暂停状态不被网络错误或文件错误覆盖
		if(!(this.state==STATE_PAUSED&&(state==STATE_FILE_ERROR||state==STATE_NET_ERROR)))
		{
			this.state=state;
			if(state ==STATE_FINISHED)
			{
				rename();
				ResourceUtility.changeDirectoryPrivilege(path);
			}
			fireStateChangeEvent();
			if(state==STATE_FINISHED)
			{
				DownloadMgr.onFinish(this);
			}
			if(!isDownloading())
			{
				DownloadMgr.scheduleTask(this);
			}
		}
	}
	
	/**
	 * Builds one line per header name, holding each of its values as name:value, for getHeaderMsg.
	 */
	public void setHeaderMsg(HttpURLConnection con)
	{
		if(con!=null)
		{
			StringBuffer sbuffer=new StringBuffer();
			Map<String, List<String>> s=con.getHeaderFields();
	        Iterator<Map.Entry<String, List<String>>> entryKeyIterator
	                = s.entrySet().iterator();
	        while (entryKeyIterator.hasNext()) {
	            Map.Entry<String, List<String>> e
	                    = entryKeyIterator.next();
	            String key = e.getKey();
	            List<String> list = e.getValue();
	            StringBuffer sb = new StringBuffer();
	            for(String str : list) {
	                sb.append(key).append(":").append(str);
	                sb.append("  ");
	            }
	            sbuffer.append(sb);
	            sbuffer.append("\t\n");
	            Log.d(tag, "key=" + key + "  value=" + sb.toString());
	        }
			headerMsg=sbuffer.toString();
			Log.d(tag, "header="+headerMsg);
		}
	}
	
	public String getHeaderMsg()
	{
		return headerMsg;
	}
	
	public String getPath(){
		return path;
	}
	public void setPath(String path){
		this.path=path;
	}
	
	/**
	 * Skips the bean URL on the next attempt, though download() still encodes spaces in it.
	 */
	public void setRealUrl(String realUrl){
		urlStr=realUrl;
	}
	
	public String getRealUrl(){
		return urlStr;
	}
	
	public void setPlaceId(String placeId){
		this.placeId=placeId;
	}
	public String getPlaceId(){
		return this.placeId;
	}
	public ResourceBean getResourceInfo(){
		return bean;
	}
}
