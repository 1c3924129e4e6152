/*
 * Collects a user's mobile number, grade, subject track and, when the "from" extra is 1, real
 * name; the user can then submit them to the server or skip. getData reads the form defaults from
 * intent extras and setFieldValues shows them. The spinner listeners turn positions into grade and
 * science codes. The finish button checks the network and checkValidity, and then CompleteInfo
 * runs CompleteInfoTask with mainHandler. On success, the handler's COMPLETE_PERSON_INFO case
 * copies the form into the cached User. Success and skip both go through goToBackHome, which
 * stores a timestamp and opens MainActivity.
 */
package com.up91.pocket.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.nd.k12.app.pocketlearning.view.activity.main.MainActivity;
import com.up91.common.android.connect.NetUtil;
import com.up91.pocket.R;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.asyncTasks.CompleteInfoTask;
import com.up91.pocket.common.BaseActivity;
import com.up91.pocket.common.var.OperationVar;
import com.up91.pocket.common.var.SharedPreferenceConstants;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.model.dto.User;
import com.up91.pocket.util.SharedPreferencesUtil;
import com.up91.pocket.util.StringUtil;
import com.up91.pocket.util.Validator;
import com.up91.pocket.view.helper.ActivityHelper;
import com.up91.pocket.view.helper.ToastHelper;

import java.util.ArrayList;

public class CompletePersonInfoActivity extends BaseActivity {

	private Button mBtnFinish;
	private Button mBtnSkip;
	private EditText mETRealName;
	private EditText mETMobile;
	private Spinner gradeSpinner;
	private Spinner subjectSpinner;
	private int mGrade;
	private int mScience;
	private TextView mTVTip;

	private ArrayAdapter<String> gradeAdapter;
	private ArrayAdapter<String> subjectAdapter;
	private Handler mainHandler;
	private String mRealName;
	private String mMobile;
	private boolean isSelectGrade;
	private boolean isSelectSubject;
	/**
	 * The value 1 selects the account-opening variant, in which the real-name row is shown,
	 * validated and sent; any other value, including 0 when the extra is absent, gives the
	 * registration variant.
	 */
	private int comefrom;

	/**
	 * Index 0 of each list is an empty placeholder until removed; the listeners' position-to-code
	 * mapping counts positions as if it were gone.
	 */
	private ArrayList<String> gradeList = new ArrayList<String>();
	private ArrayList<String> subjectList = new ArrayList<String>();

	@Override
	protected void onBeforeCreate(Bundle savedInstanceState) {
		comefrom = getIntent().getIntExtra("from", 0);

		// 设置年级和科目列表数据
		gradeList.add("");
		gradeList.add("高一");
		gradeList.add("高二");
		gradeList.add("高三");
		gradeList.add("其他");

		subjectList.add("");
		subjectList.add("文科");
		subjectList.add("理科");
		subjectList.add("未分科");
		subjectList.add("其他");
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.complete_person_info);

	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceStat) {
	}

	@Override
	protected void getData() {
		Bundle data = getIntent().getExtras();
		mRealName = data.getString("RealName");
		mMobile = data.getString("Mobile");
		// Bundle.getInt returns 0 for a missing key, which setFieldValues treats as no stored
		// value; getExtras must not return null here.
		mGrade = data.getInt("grade");
		mScience = data.getInt("science");
	}

	@Override
	protected void initViews() {
		ActivityHelper.initHeader(ActivityHelper.Style.ONLY_TITLE, this,
				R.string.txt_complete_title);
		mTVTip = (TextView)findViewById(R.id.tv_completeinfo_tip);
		mETMobile = (EditText) findViewById(R.id.complete_mobile_edit);
		mETRealName = (EditText) findViewById(R.id.complete_realname_edit);
		gradeSpinner = (Spinner) findViewById(R.id.complete_grade_edit);
		subjectSpinner = (Spinner) findViewById(R.id.complete_subject_edit);
		mBtnFinish = (Button) findViewById(R.id.finish_btn);
		mBtnSkip = (Button) findViewById(R.id.skip_btn);

		// 年级选择下拉列表
		gradeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, gradeList);
		// 科目选择下拉列表
		subjectAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, subjectList);
		// 设置下拉列表的样式
		gradeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 设置下拉列表的样式
		subjectAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adapter添加到spinner中
		gradeSpinner.setAdapter(gradeAdapter);
		subjectSpinner.setAdapter(subjectAdapter);
		if (comefrom == 1) {
		    findViewById(R.id.realname_edit).setVisibility(View.VISIBLE);
		    findViewById(R.id.realname_mobile_divider).setVisibility(View.VISIBLE);
		    mTVTip.setText(getString(R.string.txt_complete_personinfo_tip_opencount));
		} else {
		    mTVTip.setText(getString(R.string.txt_complete_personinfo_tip_regist));
		}

		// 添加事件监听
		gradeSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// 获取选择的项的值
						if (position == 3) {
							mGrade = 99;
						} else {
							mGrade = position + 1;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// Falls back to 1 only when no grade was set, so a value from the extras
						// is kept.
						if (mGrade == 0) {
							mGrade = 1;
						}
					}
				});
		subjectSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// 获取选择的项的值
						if (position == 2) {
							mScience = 99;
						} else {
							mScience = position + 1;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						if (mScience == 0) {
							mScience = 1;
						}
					}
				});

		mBtnFinish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a network, only a toast appears and nothing is validated or sent.
				if (NetUtil.isNetworkAvailable(getBaseContext())) {
					if (checkValidity()) {
						CompleteInfo();
					}
				} else {
					ToastHelper.displayToastLong(getBaseContext(),
							R.string.no_network);
				}
			}
		});

		mBtnSkip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Skipping goes straight to goToBackHome, so it also stores the completion
				// timestamp without sending anything.
				goToBackHome();
			}
		});
		gradeSpinner.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Removing an item that is already gone leaves the adapter unchanged, so repeated
				// touches do nothing more. Returning false lets the spinner still handle the touch
				// and open its drop-down.
				gradeAdapter.remove("");
				// checkValidity accepts this flag, not the selected value, as proof that a grade
				// was chosen.
				isSelectGrade = true;
				return false;
			}

		});
		subjectSpinner.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				subjectAdapter.remove("");
				isSelectSubject = true;
				return false;
			}
		});
	}

	@Override
	protected void setFieldValues() {
		if (!StringUtil.isEmpty(mRealName)) {
			mETRealName.setText(mRealName);
		}
		if (!StringUtil.isEmpty(mMobile)) {
			mETMobile.setText(mMobile);
		}
		// A value from the extras drops the empty entry first, so the spinners select by the same
		// mapping as the listeners and a later touch does not shift the shown entry.
		if (mGrade != 0) {
			gradeAdapter.remove("");
			// For example, grade 99 selects position 3 and grade 2 selects position 1.
			gradeSpinner.setSelection(mGrade == 99 ? 3 : mGrade - 1);
		}
		if (mScience != 0) {
			subjectAdapter.remove("");
			subjectSpinner.setSelection(mScience == 99 ? 2 : mScience - 1);
		}
		initHandler();
	}

	private void initHandler() {
		// CompleteInfo passes this handler to CompleteInfoTask, so it must exist before the finish
		// button is used.
		mainHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				// COMPLETE_PERSON_INFO is the result message from CompleteInfoTask. A null
				// ServerException in obj means success.
				case OperationVar.COMPLETE_PERSON_INFO:
					ServerException serverException = (ServerException) msg.obj;
					String toastContent;
					if (serverException == null) {
						toastContent = getString(R.string.txt_complete_succes);
						// On success the cached User takes the trimmed form values, with the real
						// name only in the account-opening variant; if no user is cached, the
						// update is skipped but the screen still closes.
						User user = MyApp.getInstance().getUser_2();
						if (user != null) {
						    if (comefrom == 1) {
						        user.setRealName(mETRealName.getText()
						                .toString().trim());
						    }
							user.setMobile(mETMobile.getText()
									.toString().trim());
							user.setGrade(mGrade);
							user.setScience(mScience);
						}
						goToBackHome();
					} else {
						// On failure the screen stays open and shows the server's message.
						toastContent = serverException.getMessage();
					}
                    ToastHelper.displayToast(CompletePersonInfoActivity.this,
							toastContent);

					break;
				}
			}
		};
	}

	private void CompleteInfo() {
		Message msg = Message.obtain();
		Bundle bnundleData = new Bundle();
		// These bundle keys match the extra names read in getData.
		bnundleData.putInt("grade", mGrade);
		bnundleData.putInt("science", mScience);
		bnundleData.putString("Mobile", mETMobile.getText().toString().trim());
		if (comefrom == 1) {
		    bnundleData.putString("RealName", mETRealName.getText().toString().trim());
		}
		msg.setData(bnundleData);
		new CompleteInfoTask(this, mainHandler).execute(msg);
	}

	/**
	 * 完成
	 */
	private void goToBackHome() {
		Intent intent = new Intent();
		intent.putExtra("from", "CompletePersonInfoActivity");
		SharedPreferencesUtil sp = SharedPreferencesUtil
				.getSyscfgSp(CompletePersonInfoActivity.this);
		User user = MyApp.getInstance().getUser_2();
		// The key is the constant plus the user id, or the bare constant when no user is cached;
		// the value is the current time in epoch milliseconds.
		sp.putLongValue(SharedPreferenceConstants.SYSCFG_LASTCOMPLETEINFO
				+ (user == null ? "" : user.getUserId()),
				System.currentTimeMillis());
		// The "from" extra names this activity to MainActivity, and finish removes this screen so
		// back does not return to it.
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 输入正确性有效性验证
	 */
	private boolean checkValidity() {
		boolean result = false;
		Validator validator = new Validator(this);
		// Checks stop at the first failure; in this method only the grade and subject checks show
		// their own toast.
		if (comefrom == 1) {
            if (validator.validateRealName(mETRealName)) {
            } else {
                return result;
            }
		}

		if (validator.validateMobileNumber(mETMobile)) {
		} else {
			return result;
		}
		validator.validateMobileNumber(mETMobile);

		// isSelectGrade and isSelectSubject are set only by the touch listeners, so each spinner
		// must have been touched before this returns true; grade is checked before subject.
		if (!isSelectGrade) {
			ToastHelper.displayToast(this, "请选择年级！");
		} else if (!isSelectSubject) {
			ToastHelper.displayToast(this, "请选择文理科！");
		} else {
			result = true;
		}
		return result;
	}
}
