/*
 * Shows the account screen and routes taps on its rows to other screens, to a version check or to
 * logout. The name label first shows the account user name; onResume replaces it with the nickname
 * when one is set. UserInfoTask fetches the user info, stores it in UserManager and shows the gold
 * total. It then calls getMessage, which reads the unread message count back from UserManager.
 * Each clickable view uses this activity as its listener, and onClick tells them apart by view id.
 */
package com.nd.k12.app.pocketlearning.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.k12.app.common.app.BaseActivity;
import com.nd.k12.app.pocketlearning.api.response.UserInfoResp;
import com.nd.k12.app.pocketlearning.command.BaseCommandCallback;
import com.nd.k12.app.pocketlearning.command.user.GetUserInfoCommand;
import com.nd.k12.app.pocketlearning.common.ActivityUtil;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.nd.k12.app.pocketlearning.update.SoftUpdateTask;
import com.nd.k12.app.pocketlearning.widget.HeaderView;
import com.nd.pad.common.base.event.CallbackEvent;
import com.nd.smartcan.accountclient.core.User;
import com.up91.pocket.R;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener{

    HeaderView mHeaderView;
    View mUserLayout;
    View mUserGold;         //金币
    View mUserMessage;      //消息
    TextView mGoldTotal;
    TextView mMessageTotal;
    View mFeedback;         //意见反馈(即留言)
    View mCommonProblem;    //常见问题
    View mVersionCheck;     //版本检测
    ProgressBar mProgressBarGold;
    ProgressBar mMessageBarGold;
    ProgressBar mProgressBarCheck;
    TextView mNewVersionTip;
    View mAbout591;         //关于591
    View mLogout;           //注销
    TextView mUserName;

    /**
     * Inner helper that uses this activity's views and postCommand, so it must be created after
     * the views are bound.
     */
    UserInfoTask mGoldTask;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_center;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        mHeaderView = (HeaderView) findView(R.id.header_view);
        mHeaderView.setTitleText("我的");
        mHeaderView.setOnHeaderClickListener(new HeaderView.OnHeaderClickListener() {
            @Override
            public void onClickRightView(View v) {
            }

            @Override
            public void onClickLeftView(View v) {
                finish();
            }
        });

        mUserLayout = (View) findView(R.id.layout_userinfo);
        // Each row registered with this as its listener is dispatched by id in onClick.
        mUserLayout.setOnClickListener(this);

        mUserGold = (View) findView(R.id.user_gold);
        mUserGold.setOnClickListener(this);

        mUserMessage = (View) findView(R.id.user_message);
        mUserMessage.setOnClickListener(this);

        mGoldTotal = (TextView) findView(R.id.user_gold_total);
        mMessageTotal = (TextView) findView(R.id.user_message_total);

        mProgressBarGold = (ProgressBar) findView(R.id.progressbar_gold);
        mMessageBarGold = (ProgressBar) findView(R.id.progressbar_message);

        mFeedback = (View) findView(R.id.feedback);
        mFeedback.setOnClickListener(this);
        mCommonProblem = (View) findView(R.id.common_problem);
        mCommonProblem.setOnClickListener(this);
        mVersionCheck = (View) findView(R.id.version_check);
        mVersionCheck.setOnClickListener(this);
        mProgressBarCheck = (ProgressBar) findView(R.id.progressbar_check);
        // The check spinner starts hidden, and nothing in this class shows it again.
        mProgressBarCheck.setVisibility(View.GONE);
        mNewVersionTip = (TextView) findView(R.id.new_version_tip);

        mAbout591 = (View) findView(R.id.about_591);
        mAbout591.setOnClickListener(this);
        mLogout = (View) findView(R.id.logout);
        mLogout.setOnClickListener(this);

        mUserName = (TextView) findView(R.id.user_name);

        // User name shown at creation; onResume overwrites it with the nickname when that is not
        // empty.
        User user = UserManager.getInstance().getUser(mContext);
        if (user != null) {
            String nickName = user.getUserName();
            mUserName.setText(nickName);
        }

        mGoldTask = new UserInfoTask();

        // Starts the network fetch; the label texts change only when its callback succeeds.
        mGoldTask.getGold();
        // Runs before getGold's callback, so it shows whatever UserInfoResp UserManager already
        // holds, or nothing if that is null. getGold calls it again once fresh data is stored.
        mGoldTask.getMessage();
    }

    @Override
    protected void onResume() {
        super.onResume();

        User user = UserManager.getInstance().getUser(mContext);
        if (user != null) {
            String nickName = user.getNickName();
            // A null or empty nickname falls back to the user name.
            if (TextUtils.isEmpty(nickName)) {
                nickName = user.getUserName();
            }
            mUserName.setText(nickName);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids without a case, and the header, are ignored here; the header's back arrow is handled
        // by its own listener.
        switch (v.getId()) {
            case R.id.feedback:
                ActivityUtil.startFeedbackActivity(mActivity);
                break;
            case R.id.common_problem:
                ActivityUtil.startCommonProblemActivity(mActivity);
                break;
            case R.id.version_check:
                new SoftUpdateTask();
                // The version check is started through the static method; its two flags are passed
                // as they stand.
                SoftUpdateTask.checkVersion(mActivity, true, true);
                break;
            case R.id.about_591:
                ActivityUtil.startAboutActivity(mActivity);
                break;
            case R.id.logout:
                logout();
                break;
            case R.id.layout_userinfo:
                ActivityUtil.startUserUpdateActivity(mActivity);
                break;
            case R.id.user_gold:
                ActivityUtil.startGoldCenterActivity(mActivity);
                break;
            case R.id.user_message:
                ActivityUtil.startMessageActivity(mActivity);
                break;
            default:break;
        }
    }

    /**
     * Login state is cleared before this screen closes and the login screen opens.
     */
    private void logout() {
        UserManager.getInstance().logout(mContext);
        finish();
        ActivityUtil.startLoginActivity(mActivity);
    }

    /**
     * Non-static inner class, so it reads the outer activity's fields directly.
     */
    class UserInfoTask {
        public UserInfoTask(){

        }

        public void getGold() {
            // The spinner is hidden in the callback whatever the outcome; on error the gold label
            // keeps its old text.
            mProgressBarGold.setVisibility(View.VISIBLE);

            GetUserInfoCommand command = new GetUserInfoCommand(mContext);
            postCommand(command, new BaseCommandCallback<UserInfoResp>() {
                @Override
                public void callback(CallbackEvent<UserInfoResp> result) {
                    mProgressBarGold.setVisibility(View.GONE);
                    if (!result.isError()) {
                        // Stores the response first so that getMessage, called next, can read the
                        // unread count from UserManager.
                        UserManager.getInstance().setUserInfoResp(result.getData());
                        // Concatenation with an empty string turns the gold value into display
                        // text.
                        mGoldTotal.setText(""+result.getData().getGold());
                        getMessage();
                    }
                }
            });
        }

        public void getMessage() {
            mMessageBarGold.setVisibility(View.VISIBLE);
            mMessageBarGold.setVisibility(View.GONE);
            // The unread count comes with the user info that getGold stores.
            UserInfoResp info = UserManager.getInstance().getUserInfoResp();
            // Null until a user info response has been stored; the unread label is then left
            // unchanged.
            if (info != null) {
                mMessageTotal.setText(""+info.getUnreadMessageCount());
            }
        }
    }
}
