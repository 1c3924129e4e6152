/*
 * Base activity that fixes the creation order for subclasses. The final onCreate registers the
 * activity with the App and builds the loading indicator. It then calls onBeforeCreate,
 * onBaseCreate, initViews, setFieldValues and onAfterCreate in that order. The activity is its own
 * ILoading source for SimpleAsyncTask, and it offers a confirm dialog whose positive button exits
 * the whole app.
 */
package com.up91.common.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.up91.common.android.async.ILoading;
import com.up91.common.android.async.Loading;

public abstract class BaseActivity extends FragmentActivity implements ILoading {
	
	private Loading mLoading;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException unless the running application class extends App.
		App app = (App)getApplication();
        app.registerActivity(this);
        // Built before the subclass hooks so they can already use getLoading; override initLoading
        // to supply a different indicator.
        mLoading = initLoading();
        onBeforeCreate(savedInstanceState);
        onBaseCreate(savedInstanceState);
        initViews();
		setFieldValues();
		onAfterCreate(savedInstanceState);
	}
    
    public Loading initLoading() {
    	return new Loading(this);
    }

    public Loading getLoading() {
    	return mLoading;
    }
    
    public Context getLoadingContext() {
    	return this;
    }
	
	protected void onBeforeCreate(Bundle savedInstanceState) {
	}
    
	protected abstract void onBaseCreate(Bundle savedInstanceState);
	
    protected void onAfterCreate(Bundle savedInstanceStat) {
	}
    
    protected abstract void initViews();
    
    protected void setFieldValues() {
	}

	public void showExitDialog() {
        AlertDialog dialog = new AlertDialog.Builder(BaseActivity.this)
        .setTitle("确定要退出程序吗?")
        .setNeutralButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				((App)App.getApplication()).exit();
			}
		})
        .setNegativeButton("取消", null)
        .create();
        dialog.show();
	}

}
