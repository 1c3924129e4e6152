/*
 * Confirmation dialog for saving personal info that answers its caller through setResult and then
 * closes. Both buttons return RESULT_OK with an "operType" extra, 0 to save and 1 to cancel, so
 * the caller tells them apart only by that extra. Saving is refused with a toast while no network
 * is available, and the dialog then stays open. The layout is sized with the same screen ratios as
 * the other dialogs.
 */
package com.up91.pocket.view.componet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.up91.common.android.connect.NetUtil;
import com.up91.pocket.R;
import com.up91.pocket.common.BaseActivity;
import com.up91.pocket.view.ProfileActivity;
import com.up91.pocket.view.helper.ToastHelper;

//"个人资料"保存时提示框
public class SaveInfoChangeDialogActivity extends BaseActivity {

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View layout = inflater.inflate(R.layout.save_info_change_dialog, null); 
        // 243/280 of the screen width by 185/437 of the height, computed in integer math.
        setContentView(layout,new RelativeLayout.LayoutParams(getScreenWidth()*243/280, getScreenHeight()*185/437));
	}

	@Override
	protected void onBeforeCreate(Bundle savedInstanceState) {
		super.onBeforeCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		findViewById(R.id.btn_save_info).setOnClickListener(new View.OnClickListener() {

		     public void onClick(View arg0) {
		    	 // Without a network no result is set and nothing is finished, so the user must
		    	 // choose again.
		    	 if (!NetUtil.isNetworkAvailable(getBaseContext())) {
						ToastHelper.displayToastLong(getBaseContext(), R.string.no_network);
						return;
				  }
		    	//保存个人资料  
		     Intent intent=new Intent();
		     // The component on a result intent launches nothing; setResult only hands the extras
		     // to the activity that started this one for a result.
		     intent.setClass(SaveInfoChangeDialogActivity.this.getBaseContext(), ProfileActivity.class);
			 Bundle bundle = new Bundle();
			 //标志操作码标识保存操作
			 bundle.putInt("operType", 0);
			 intent.putExtras(bundle);
		     // Leaving with the back key instead gives the caller RESULT_CANCELED and no operType.
		     setResult(RESULT_OK, intent);
		     finish();
		     }
		});
		
		findViewById(R.id.btn_cancel_save).setOnClickListener(new View.OnClickListener() {

		     public void onClick(View arg0) {
		    	//取消保存个人资料
		    	 Intent intent=new Intent();
			     intent.setClass(SaveInfoChangeDialogActivity.this.getBaseContext(), ProfileActivity.class);
				 Bundle bundle = new Bundle();
				 bundle.putInt("operType", 1);
				 intent.putExtras(bundle);
			     setResult(RESULT_OK, intent);
			     finish();
		     	
		     }
		});
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceStat) {

	}

}
