/*
 * Shows the user's gold, unread message count, read count and read time, plus a sign-in button.
 * All of these are filled in from a single user info fetch in UserInfoTask.getGold. The sign-in
 * button starts disabled and is enabled only when the fetched status reads as not signed. Tapping
 * it disables it again and posts a sign-in command: on error a toast appears and the button is
 * re-enabled, and on success the info is fetched again. A local broadcast of
 * MESSAGE_REFRESH_ACTION sets a flag, and every later onResume then fetches again; the receiver is
 * registered in afterCreate and unregistered in onDestroy.
 */
package com.nd.k12.app.pocketlearning.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.k12.app.common.app.BaseActivity;
import com.nd.k12.app.pocketlearning.api.response.UserInfoResp;
import com.nd.k12.app.pocketlearning.command.BaseCommandCallback;
import com.nd.k12.app.pocketlearning.command.user.GetUserInfoCommand;
import com.nd.k12.app.pocketlearning.command.user.SignInCommand;
import com.nd.k12.app.pocketlearning.common.ActivityUtil;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.nd.k12.app.pocketlearning.enums.SignInStatus;
import com.nd.k12.app.pocketlearning.widget.HeaderView;
import com.nd.pad.common.base.event.CallbackEvent;
import com.nd.smartcan.accountclient.core.User;
import com.up91.pocket.R;

import java.math.BigDecimal;

public class UserCenterOldActivity extends BaseActivity implements View.OnClickListener{
    TextView mReadNumber;
    ImageView mSetting;
    TextView mUserName;
    ImageView mSignIn;
    HeaderView mHeaderView;
    TextView goldText;//金币
    TextView mesasageText; //消息
    TextView mReadTime;
    UserInfoTask mGoldTask;

    /**
     * Action other components broadcast through LocalBroadcastManager to ask for a refresh; it is
     * received only inside this app process.
     */
    public static final String MESSAGE_REFRESH_ACTION = "pocketlearning.intent.action.MESSAGE_COUNT_REFRESH";
    /**
     * Set by mReceiver and never cleared here, so once set, every later onResume fetches again.
     */
    private boolean isRefreshUnread = false;

    BaseCommandCallback<String> mSignInCallback = new BaseCommandCallback<String>() {
        @Override
        public void callback(CallbackEvent<String> result) {
            if (result.isError()) {
                Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
                // Re-enabled so the user can retry after a failed sign-in.
                mSignIn.setClickable(true);

            } else {
                mSignIn.setBackgroundResource(R.drawable.has_sign);
                // Fetches the user info again so gold and sign-in state match the server; getGold
                // sets the signed image and clickability once more.
                mGoldTask.getGold();
            }
        }
    };
    LocalBroadcastManager mLocalBroadcastManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_center_old;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

        mHeaderView = (HeaderView) findView(R.id.header_view);
        mHeaderView.setTitleText("个人中心");
        mHeaderView.setOnHeaderClickListener(new HeaderView.OnHeaderClickListener() {
            @Override
            public void onClickRightView(View v) {
            }

            @Override
            public void onClickLeftView(View v) {
                finish();
            }
        });
        mReadNumber = (TextView) findView(R.id.tv_readNum);
        mReadTime = (TextView) findView(R.id.tv_readTime);
        mSetting = (ImageView) findView(R.id.setting);
        mSetting.setOnClickListener(this);
        mSignIn = (ImageView) findView(R.id.sign_in);
        mSignIn.setOnClickListener(this);
        // Kept disabled until getGold reports the sign-in status, so signing cannot start before
        // the status is known.
        mSignIn.setClickable(false);
        View goldView = (View) findView(R.id.rl_gold);
        goldView.setOnClickListener(this);
        View messageView = (View) findView(R.id.rl_msg);
        messageView.setOnClickListener(this);
        goldText = (TextView) findView(R.id.tv_gold);
        mesasageText = (TextView) findView(R.id.tv_msg);

        mUserName = (TextView) findView(R.id.user_name);

        User user = UserManager.getInstance().getUser(mContext);
        if (user != null) {
            String nickName = user.getUserName();
            mUserName.setText(nickName);
        }

        mGoldTask = new UserInfoTask();
        // First fetch fills every counter and decides whether sign-in is enabled.
        mGoldTask.getGold();

        // Registered after the views and mGoldTask exist; the receiver itself only sets a flag.
        registerReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();

        User user = UserManager.getInstance().getUser(mContext);
        if (user != null) {
            String nickName = user.getNickName();
            if (TextUtils.isEmpty(nickName)) {
                nickName = user.getUserName();
            }
            mUserName.setText(nickName);
        }

        // A broadcast received while this screen was covered takes effect here, on its return.
        if(isRefreshUnread) {
            mGoldTask.getGold();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_userinfo:
                ActivityUtil.startUserUpdateActivity(mActivity);
                break;
            case R.id.sign_in:
                signIn();
                break;
            case R.id.setting:
                ActivityUtil.startSettingActivity(mActivity);
                break;
            case R.id.rl_gold:
                ActivityUtil.startGoldCenterActivity(mActivity);
                break;
            case R.id.rl_msg:
                ActivityUtil.startMessageActivity(mActivity);
                break;
            default:break;
        }
    }

    private void signIn() {
        // Disabled before posting, so a second tap while the command is pending does not post it
        // again.
        mSignIn.setClickable(false);
        SignInCommand command = new SignInCommand(mContext);
        postCommand(command, mSignInCallback);
    }

    class UserInfoTask {
        public UserInfoTask(){

        }

        public void getGold() {
            GetUserInfoCommand command = new GetUserInfoCommand(mContext);
            postCommand(command, new BaseCommandCallback<UserInfoResp>() {
                @Override
                public void callback(CallbackEvent<UserInfoResp> result) {

                    if (!result.isError()) {
                        UserManager.getInstance().setUserInfoResp(result.getData());
                        goldText.setText(""+result.getData().getGold());

                        // The unread count arrives in the same response as gold, so one request
                        // updates both labels.
                        int unreadCount = result.getData().getUnreadMessageCount();
                        mesasageText.setText("" + unreadCount);
                        mReadNumber.setText("" + result.getData().getReadContextCount());
                        Integer readTimeSecond = result.getData().getReadDuration();
                        // Seconds to hours; the cast comes before the division so the result keeps
                        // its fraction: 5400 gives 1.5 and 4000 gives 1.1111112.
                        float readTimeHour = (float) readTimeSecond/3600;
                        BigDecimal decimal = new BigDecimal(readTimeHour);
                        // Rounds half up to two places, so 1.1111112 becomes 1.11 and the label
                        // reads "1.11h".
                        readTimeHour = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                        mReadTime.setText(readTimeHour+"h");
                        int signInStatus = result.getData().getIsSign();
                        // Only NO_SIGN enables the button; any other status value is shown as
                        // already signed.
                        if(signInStatus == SignInStatus.NO_SIGN.status){
                            mSignIn.setBackgroundResource(R.drawable.sign);
                            mSignIn.setClickable(true);
                        }else{
                            mSignIn.setClickable(false);
                            mSignIn.setBackgroundResource(R.drawable.has_sign);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in afterCreate, so the receiver is not left registered
        // after this activity is destroyed.
        unRegisterReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(MESSAGE_REFRESH_ACTION);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mLocalBroadcastManager.registerReceiver(mReceiver,filter);
    }

    private void unRegisterReceiver() {
        // Uses the manager stored at registration; the receiver must be the same mReceiver
        // instance that was registered.
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
    }

    /**
     * Field initialised when the activity object is built, so it already exists when afterCreate
     * registers it.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only records the request, and the views are refreshed in onResume rather than on
            // receipt.
            isRefreshUnread = true;
        }
    };

}
