/*
 * Lets a user open an account by entering an email, a mobile number and a password, and offers two
 * extra rows that lead to login or registration. open() validates the three fields, shows a
 * progress dialog and runs an AccountOpenTask with a Message that carries the trimmed inputs. The
 * task reports back through mainHandler, which closes the dialog. On success the handler stores
 * the returned User on the application object and moves to MainActivity; on failure it shows the
 * error text. The back key and both extra rows start another activity and finish this one, and
 * onDestroy cancels any running task.
 */
package com.up91.pocket.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.k12.app.pocketlearning.view.activity.LoginActivity;
import com.nd.k12.app.pocketlearning.view.activity.RegisterActivity;
import com.nd.k12.app.pocketlearning.view.activity.main.MainActivity;
import com.umeng.analytics.MobclickAgent;
import com.up91.pocket.R;
import com.up91.pocket.asyncTasks.AccountOpenTask;
import com.up91.pocket.common.BaseActivity;
import com.up91.pocket.common.var.OperationVar;
import com.up91.pocket.model.dto.DtoParcel;
import com.up91.pocket.model.dto.User;
import com.up91.pocket.util.Validator;
import com.up91.pocket.view.helper.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class AccountOpenActivity extends BaseActivity {
	private EditText mEdtAccount = null;
	private EditText mEdtMobile = null;
	private EditText mEdtPassword = null;
	private Button mBtnOpen = null;

	/**
	 * Labels of the extra rows; a label's list index is the position that goToActivity switches
	 * on.
	 */
	private List<String> otherWayData = new ArrayList<String>();
	private MyAdapter mMyAdapter;
	private ListView mListView;

	private AccountOpenTask task;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		activityLabel = "AccountOpenActivity";
		setContentView(R.layout.account_open);
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
	}

	@Override
	protected void initViews() {
		super.initHeader(3, this);
		mEdtAccount = (EditText) findViewById(R.id.account_open_edt_account);
		mEdtMobile = (EditText) findViewById(R.id.account_open_edt_mobile);
		mEdtPassword = (EditText) findViewById(R.id.account_open_edt_password);
		mBtnOpen = (Button) findViewById(R.id.btn_open);
		mListView = (ListView) findViewById(R.id.account_open_other_type_list);
		
		mBtnOpen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				open();
			}
		});
	}

	@Override
	protected void setFieldValues() {
		// Uses mListView, which initViews sets. The labels mean account login (row 0) and new user
		// registration (row 1), in the same order as the cases in goToActivity.
		mHeaderTitleTv.setText(R.string.txt_accountOpenTitle);
		otherWayData.add("帐号登录");
		otherWayData.add("新用户注册");
		mMyAdapter = new MyAdapter(this, otherWayData);
		mListView.setAdapter(mMyAdapter);
		mListView.postInvalidate();
	}

	public void open() {
		String email = mEdtAccount.getText().toString().trim();
		String mobile = mEdtMobile.getText().toString().trim();
		// Each value is trimmed, so leading and trailing spaces are not put into the request.
		String password = mEdtPassword.getText().toString().trim();

		// When any field fails validation, nothing is sent and no dialog appears.
		if (isValid()) {
			showProgressDialog();
			// The task is kept in a field so onDestroy can cancel the request if the screen closes
			// first.
			task = new AccountOpenTask(this, mainHandler);

			Message msg = new Message();
			// The same code ACCOUNT_OPEN is checked in mainHandler; both must stay equal or the
			// result is dropped.
			msg.what = OperationVar.ACCOUNT_OPEN;
			Bundle data = new Bundle();
			data.putString("email", email);
			data.putString("mobile", mobile);
			data.putString("password", password);
			msg.setData(data);
			task.execute(msg);
		}
	}

	private boolean isValid() {
		Validator validator = new Validator(this);
		// Checks run in the order email, mobile, password, and && stops at the first failure, so
		// the later validators are not called.
		return validator.validateEmail(mEdtAccount)
				&& validator.validateMobileNumber(mEdtMobile)
				&& validator.validatePassword(mEdtPassword, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first, non-repeated back press is handled. It returns to LoginActivity, and
		// returning true consumes the key; every other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goback();
			result = true;
		}
		return result;
	}

	private void goback() {
		Intent intent = new Intent();
		intent.setClass(AccountOpenActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Position 0 logs an analytics event and opens LoginActivity, and position 1 logs another
	 * event and opens RegisterActivity. This activity is finished after the start.
	 */
	public void goToActivity(int position) {
		Intent intent = new Intent();
		switch (position) {
		case 0:
			MobclickAgent.onEvent(this, "A002", activityLabel);
			intent.setClass(this, LoginActivity.class);
			break;
		case 1:
			MobclickAgent.onEvent(this, "A001", activityLabel);
			intent.setClass(this, RegisterActivity.class);
			break;

		default:
			break;
		}

		startActivity(intent);
		finish();
	}

	private final Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();

			switch (msg.what) {
			case OperationVar.ACCOUNT_OPEN:
				dismissProgressDialog();
				// The task reports success under "IsSuccessed"; on success the User is wrapped in
				// a DtoParcel under "dto", otherwise the message is under "ResMsg".
				boolean isSuccessed = data.getBoolean("IsSuccessed");
				if (isSuccessed) {
					@SuppressWarnings("unchecked")
					final DtoParcel<User> parcel = (DtoParcel<User>) data
							.getParcelable("dto");
					User user = parcel.getValue();
					// The User is stored on the application object before MainActivity starts, and
					// the "from" extra names this screen.
					mMyApp.setUser(user);

					Intent intent = new Intent();
					intent.putExtra("from", "AccountOpenActivity");
					intent.setClass(AccountOpenActivity.this,
							MainActivity.class);
					startActivity(intent);
					MobclickAgent.onEvent(AccountOpenActivity.this, "A006");
					finish();
				} else {
					String errMsg = data
							.getString("ResMsg");
					// An error text of exactly "IOException" is replaced with a message saying the
					// server is busy and to try again later; any other text is shown as it is.
					if("IOException".equals(errMsg)){
						ToastHelper.displayToastLong(AccountOpenActivity.this, "服务器繁忙，请稍后再试");
					}else{
						ToastHelper.displayToastLong(AccountOpenActivity.this,
								errMsg);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	private final class ViewHolder {
		public TextView title;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (task != null) {
			// cancel(true) also allows the worker thread to be interrupted if the task is already
			// running.
			task.cancel(true);
		}
	}

	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<String> adapterData;

		public MyAdapter(Context context, List<String> adapterData) {
			this.mInflater = LayoutInflater.from(context);
			this.adapterData = adapterData;
		}

		@Override
		public int getCount() {
			return adapterData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_view_single_layout,
						null);
				holder.title = (TextView) convertView.findViewById(R.id.listitme_title_tv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			String data = adapterData.get(position);
			holder.title.setText(data);
			
			// The listener's own position argument chooses the target, so tapping row 0 goes to
			// login and row 1 goes to registration.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			    @Override
			    public void onItemClick(AdapterView<?> parent, View view,
			            int position, long id) {
			    	goToActivity(position);
			    }
			});
			
			return convertView;
		}
	}
}
