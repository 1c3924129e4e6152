/*
 * Persists download records through the inherited generic DAO and acts as the StateKeeper for
 * downloads. The read methods return fallback values when a SQLException occurs. save writes a
 * record, and once the record's state is 3 it hands the item to ReleaseBook for unzipping and
 * import.
 */
package com.nd.k12.app.pocketlearning.download;

import android.content.Context;

import com.nd.k12.app.pocketlearning.download.core.IDownloadItem;
import com.nd.k12.app.pocketlearning.download.core.StateKeeper;
import com.nd.k12.app.pocketlearning.sqlite.PocketlearningDaoImpl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO数据操作类
 */
public class DownloadDaoImpl extends
		PocketlearningDaoImpl<DownLoadBean, Integer> implements StateKeeper {
	private Context mContext;
	public DownloadDaoImpl(Context context, Class<DownLoadBean> dataClass)
			throws SQLException {
		super( context, dataClass);
		mContext = context;
	
	}

	
	/**
	 * Copies all stored records into a new list; on a SQLException the list comes back empty.
	 */
	public List<DownLoadBean> getDownLoadList() {
		List<DownLoadBean> lists = new ArrayList<DownLoadBean>();

		try {
			lists.addAll(queryForAll());
		} catch (SQLException exception) {
			exception.printStackTrace();
		}

		return lists;
	}

	/*
	 * 依据id值来获得相应的下载对象
	 * 
	 * @param id
	 * 
	 * @return
	 */
	public DownLoadBean getDownLoadBean(Integer id) {
		DownLoadBean downloadApp = null;
		try {
			// Returns null when the query fails.
			downloadApp = queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return downloadApp;
	}

	/**
	 * 获取某条记录的状态
	 * 
	 * @param id
	 * @return
	 */
	public int getState(Integer id) {
		// Returns 0 both for an unknown id and when the query fails.
		int state = 0;
		try {
			DownLoadBean b = queryForId(id);
			if(b != null) {
				state = b.getState();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return state;
	}

   

	@Override
	public void save(IDownloadItem downLoadBean) {
		// Only DownLoadBean items are written and other IDownloadItem types are ignored. Every
		// exception is caught here, so the caller never sees a failure.
		try {
			if(downLoadBean instanceof DownLoadBean){
				DownLoadBean b = (DownLoadBean)downLoadBean;
				createOrUpdate(b);
				// state 3: download finished
				if(3 == b.getState()){
					
					// The first getInstance call binds a DAO to ReleaseBook, and later calls keep
					// that first DAO.
					ReleaseBook.getInstance(this).unzipBook(mContext, downLoadBean);
				}
			}
		} catch (Exception e) {
		}
		
	}
}
