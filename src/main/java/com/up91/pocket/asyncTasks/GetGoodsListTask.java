/*
 * Task bound to the charge-amount selection screen: it shows a progress message on that screen
 * before loading and dismisses the screen's progress dialog when an error is handled.
 */
package com.up91.pocket.asyncTasks;

import com.up91.common.android.async.ILoading;
import com.up91.common.android.async.SimpleAsyncTask;
import com.up91.pocket.R;
import com.up91.pocket.model.dto.PriceAndGold;
import com.up91.pocket.view.ChargedMoneySelectActivity;

import java.util.List;

/*
 * 获取商品列表
 */
public class GetGoodsListTask extends SimpleAsyncTask<Object, Object, List<PriceAndGold>>
{

	private ChargedMoneySelectActivity mChargedMoneySelectActivity;

	public GetGoodsListTask(ILoading loading, boolean showDlg)
	{
		super(loading, false);
		// The cast throws ClassCastException unless the ILoading given is a
		// ChargedMoneySelectActivity, so only that screen can start this task.
		mChargedMoneySelectActivity = (ChargedMoneySelectActivity) loading;
	}

	@Override
	protected void onPreExecute() 
	{

		super.onPreExecute();
		mChargedMoneySelectActivity.showProgress(mChargedMoneySelectActivity.getString(R.string.alix_getting_autograph));  
	}

	@Override
	protected List<PriceAndGold> onLoad(Object... params) throws Exception 
	{
		return null;
	}

	@Override
	protected void onUI(List<PriceAndGold> goods)
	{
	
	}

	@Override
	protected void onHandleError(String errorMsg) 
	{
		super.onHandleError(errorMsg);
		// The dialog is closed after the base class has handled the error message.
		mChargedMoneySelectActivity.dismissProgressDialog();
	}

	
	
	
	
}
