/*
 * A screen that runs the create-data tasks when its button is pressed and shows a running log.
 * Each click empties the log buffer, makes a new DataTaskPool, registers the listener, adds the
 * task list from BaseDataTaskFactory and executes it. Each listener callback appends its message
 * on a new line and redraws the whole text.
 */
package com.nd.k12.app.pocketlearning.basedata;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.k12.app.common.app.BaseActivity;
import com.nd.k12.app.common.basedata.DataAction;
import com.nd.k12.app.common.basedata.DataTaskPool;
import com.up91.pocket.R;

import java.util.List;

public class BasedataCreateActivity extends BaseActivity {

	TextView mProgressView;
	Button mSubmitView;
	
	/**
	 * One buffer serves every run, so it is cleared on click before a new run starts.
	 */
	StringBuilder sb = new StringBuilder();
	
	/**
	 * Every callback appends to the buffer and then sets the full buffer text on mProgressView, so
	 * earlier lines stay visible.
	 */
	DataTaskPool.OnDataActionListener mDataPreloadingListener = new DataTaskPool.OnDataActionListener() {
		
		@Override
		public void onSuccess() {
			sb.append("\r\n").append("加载成功");
			mProgressView.setText(sb.toString());
		}
		
		@Override
		public void onProgress(String progress) {
			sb.append("\r\n").append(progress);
			mProgressView.setText(sb.toString());
		}
		
		@Override
		public void onError(String message) {
			sb.append("\r\n").append(message);
			mProgressView.setText(sb.toString());
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_basedata_create;
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		mProgressView = (TextView) findView(R.id.progress);
		mSubmitView = (Button) findView(R.id.submit);
		mSubmitView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the previous run's log so the new run's progress starts empty.
				sb.delete(0, sb.length());
				createData();
			}
		});
	}
	
	private void createData() {
		// A new pool per click, so runs do not share queued tasks or listeners.
		final DataTaskPool taskPool = new DataTaskPool(mContext);
		taskPool.setOnDataActionListener(mDataPreloadingListener);
		List<DataAction<?>> tasks = BaseDataTaskFactory.getInstance().makeTask(mContext, BaseDataTaskFactory.TASK_FOR_CREATE_DATA);
		taskPool.addTask(tasks);
		taskPool.execute();
	}
}
