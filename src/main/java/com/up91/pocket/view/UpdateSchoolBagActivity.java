/*
 * Shows the user's gold and the next school bag they can upgrade to, then buys it after a
 * confirmation dialog. setFieldValues starts GetNextSchoolBagTask, and mainHandler handles its
 * reply under code 10038. That reply fills the price, capacity and intro views and stores the
 * bag's id, name, cost and capacity in fields. The buy button opens confirmBuyDlg with a prompt
 * built from that reply, and its positive button runs BuySchoolBagTask. The purchase reply, under
 * code 10039, updates the user's bag grade and gold and opens BuySchoolBagSucessedActivity;
 * onDestroy cancels whichever tasks were started.
 */
package com.up91.pocket.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.up91.pocket.R;
import com.up91.pocket.asyncTasks.BuySchoolBagTask;
import com.up91.pocket.asyncTasks.GetNextSchoolBagTask;
import com.up91.pocket.common.BaseActivity;
import com.up91.pocket.model.dto.DtoParcel;
import com.up91.pocket.model.dto.DtoSerializ;
import com.up91.pocket.model.dto.SchoolBag;
import com.up91.pocket.model.dto.User;
import com.up91.pocket.view.helper.ToastHelper;

import java.util.Map;

/**
 * 类说明  升级书包
 *
 */
public class UpdateSchoolBagActivity extends BaseActivity {

    private TextView mMessage;
    private TextView mPrice;
    private TextView mCapability;
    private TextView mTatolGold;
    private Button mBtnBuy;
    /**
     * Taken from the app in onBaseCreate and may be null; without a user the gold count is not
     * shown and the buy button does nothing.
     */
    private User user;
    /**
     * Set only in the 10038 success branch, so it stays null until the bag details have arrived.
     */
    private String message;// 用户确认时的消息对话框内容
    private GetNextSchoolBagTask getNextSchoolBagTask;
    private BuySchoolBagTask buySchoolBagTask;
    /**
     * bagCost, capability and bagName are handed to the success screen, while bagId is sent in the
     * purchase request; all four keep their default 0 or null until a 10038 success reply fills
     * them.
     */
    private int bagCost;
    private int bagId;
    private String bagName;
    private int capability;


    /*
     * (non-Javadoc)
     *
     * @see com.up91.pocket.common.BaseActivity#onBaseCreate(android.os.Bundle)
     */
    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        activityLabel = "UpdateSchoolBagActivity";
        user = mMyApp.getUser_2();
        setContentView(R.layout.update_schoolbag);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceStat) {
    }

    /*
     * 初始化控件
     */
    @Override
    protected void initViews() {
        initHeader(4, this);
        mMessage = (TextView) findViewById(R.id.schookbag_intro);
        mPrice = (TextView) findViewById(R.id.tv_bag_price);
        mCapability = (TextView) findViewById(R.id.tv_bag_volume);
        mTatolGold = (TextView) findViewById(R.id.tv_totalgold);
        mBtnBuy = (Button) findViewById(R.id.btn_buy_schoolbag);

        mBtnBuy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The purchase request needs the user's id, so a click with no user is ignored.
                if (user != null) {
                    confirmBuyDlg(message);
                }
            }

        });
    }

    /*
     * 填充数据显示
     */
    @Override
    protected void setFieldValues() {
        if (user != null) {
            int goldCount = user.getGoldCount();
            // The int is turned into a string first because TextView.setText(int) would treat the
            // number as a string resource id.
            mTatolGold.setText(""+goldCount);
        }
        mHeaderTitleTv.setText(R.string.txt_update_schoolBag_title);
        // The progress dialog shown by this request is dismissed in mainHandler when the reply
        // arrives.
        getNextSchoolBagTask();
    }

    /**
     * Both tasks post to this one handler; msg.what selects the case, and the reply Bundle carries
     * IsSuccessed, ResMsg and dto.
     */
    private final Handler mainHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 10038:
                    dismissProgressDialog();
                    // Even on success, any non-empty ResMsg is toasted and the buy panel hidden,
                    // while the bag details are still shown; only an empty ResMsg leaves buying
                    // available.
                    if (data.getBoolean("IsSuccessed")) {
                        String str = data.getString("ResMsg");
                        DtoSerializ<SchoolBag> dtoSerializ =
                                (DtoSerializ<SchoolBag>) data.getSerializable("dto");
                        SchoolBag schoolBag = (SchoolBag) dtoSerializ.getValue();
                        bagCost = schoolBag.getPrice();
                        capability = schoolBag.getCapability();
                        bagName = schoolBag.getName();
                        bagId = schoolBag.getBagId();
                        mMessage.setText(""+schoolBag.getMessage());
                        mCapability.setText(""+capability);
                        mPrice.setText(""+schoolBag.getPrice());
                        // For a price of 200 the prompt reads "购买书包需要花费200金币，是否现在购买？".
                        message = "购买书包需要花费"+schoolBag.getPrice()+"金币，是否现在购买？";
                        if (!"".equals(str)) {
                            ToastHelper.displayToastLong(UpdateSchoolBagActivity.this, str);
                            findViewById(R.id.buy_schoolbag_panel).setVisibility(View.GONE);
                        }
                    } else {
                        String str = data.getString("ResMsg");
                        // A ResMsg of "IOException" is replaced by a generic busy message, other
                        // failure texts are shown unchanged, and the buy panel is hidden either
                        // way.
                        if ("IOException".equals(str)) {
                            ToastHelper.displayToastLong(UpdateSchoolBagActivity.this, "服务器繁忙，请稍后再试");
                        } else {
                            ToastHelper.displayToastLong(UpdateSchoolBagActivity.this, str);
                        }
                        findViewById(R.id.buy_schoolbag_panel).setVisibility(View.GONE);
                    }
                    break;
                   case 10039:
                    dismissProgressDialog();

                    if (data.getBoolean("IsSuccessed")) {
                        // The purchase reply wraps its data in a Parcelable, unlike the
                        // Serializable used by the 10038 reply.
                        DtoParcel<Map<String, Integer>> dtoParcel = (DtoParcel<Map<String, Integer>>) data
                                .getParcelable("dto");
                        Map<String, Integer> mapData = dtoParcel.getValue();
                        // With a null map nothing else happens: the progress dialog is already
                        // gone and the screen stays as it is.
                        if (mapData != null) {
                            user.setBagGrade(mapData.get("bagId"));
                            user.setGoldCount(mapData.get("goldCount"));
                            // The analytics event is recorded only after a purchase whose data
                            // came back.
                            MobclickAgent.onEvent(UpdateSchoolBagActivity.this,"F002");
                            goTosucceedActivity();
                        }
                    } else {
                        // On a failed purchase the buy panel stays visible, so the user can try
                        // again.
                        String str = data.getString("ResMsg");
                        if ("IOException".equals(str)) {
                            ToastHelper.displayToastLong(UpdateSchoolBagActivity.this, "服务器繁忙，请稍后再试");
                        } else {
                            ToastHelper.displayToastLong(UpdateSchoolBagActivity.this, str);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 获取下一级书包信息
     */
    private void getNextSchoolBagTask() {
        showProgressDialog();
        getNextSchoolBagTask = new GetNextSchoolBagTask(this, mainHandler);
        Message msg = new Message();
        // 10038 matches the mainHandler case that reads the bag details.
        msg.what =  10038;
        getNextSchoolBagTask.execute(new Message[] { msg });
    }

    /**
     * 获取购买书包id进行购买
     */
    private void buySchoolBagTask() {
        showProgressDialog();
        buySchoolBagTask = new BuySchoolBagTask(this, mainHandler);
        Message msg = new Message();
        msg.what =  10039;
        Bundle mBundle = new Bundle();
        // bagId comes from the last 10038 success reply, or 0 if none has arrived.
        mBundle.putInt("bagId", bagId);
        mBundle.putString("userid", user.getUserId() + "");
        msg.setData(mBundle);
        buySchoolBagTask.execute(new Message[] { msg });
    }

    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        // Returning false reports the key event as not consumed, after the back key has already
        // finished the screen.
        return false;

    }

    /**
     * Sends the cost, capacity and name stored from the 10038 reply, then finishes so that going
     * back from the success screen does not return here.
     */
    public void goTosucceedActivity() {
        Intent it = new Intent();
        Bundle data = new Bundle();
        data.putInt("bagCost", bagCost);
        data.putInt("capability", capability);
        data.putString("bagName", bagName);
        it.putExtras(data);
        it.setClass(this, BuySchoolBagSucessedActivity.class);
        startActivity(it);
        finish();
    }
       /**
        * The neutral button has no listener, so it only closes the dialog.
        */
       private void confirmBuyDlg(String message){
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                    buySchoolBagTask();
               }
           };
           new AlertDialog.Builder(UpdateSchoolBagActivity.this)
                   .setMessage(message)
                   .setPositiveButton("是，我要购买", listener)
                   .setNeutralButton("否，暂时不想买", null)
                   .create().show();

       }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The buy task exists only after a confirmed purchase, hence a separate null check for
        // each task.
        if(getNextSchoolBagTask != null)
            getNextSchoolBagTask.cancel(true);
        if (buySchoolBagTask != null)
            buySchoolBagTask.cancel(true);
    }

}
