/*
 * Shows the user's gold balance and owner name above a list of fixed gold packages, and starts a
 * mobile payment for the tapped package. PriceAndGold supplies the package data, which
 * PaymentListAdapter and ViewHolder render. A tap checks for the payment component and partner
 * configuration, then hands the package's subject, body and fee, plus mHandler, to
 * AlixGetAutographTask. mHandler parses the returned result string, verifies its signature with
 * ResultChecker and shows a dialog. setUserGoldAccount refreshes the balance label at start and
 * whenever the current-user observable reports a User; that subscription is made in initViews and
 * dropped in onDestroy.
 */
package com.up91.pocket.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.up91.common.android.binding.IObservable;
import com.up91.common.android.binding.Observer;
import com.up91.common.android.view.adapter.SimpleListAdapter;
import com.up91.pocket.R;
import com.up91.pocket.alix.BaseHelper;
import com.up91.pocket.alix.MobileSecurePayHelper;
import com.up91.pocket.alix.PartnerConfigUtil;
import com.up91.pocket.alix.ResultChecker;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.asyncTasks.AlixGetAutographTask;
import com.up91.pocket.asyncTasks.GetUserGoldTask;
import com.up91.pocket.common.BaseActivity;
import com.up91.pocket.model.dto.User;
import com.up91.pocket.util.ListViewInScrollViewUtil;
import com.up91.pocket.util.StringUtil;
import com.up91.pocket.view.helper.ActivityHelper;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ChargedMoneySelectActivity extends BaseActivity implements OnItemClickListener, Observer{
    /**
     * Payment progress dialog, set by showPaymentProgress and reset to null by
     * closePaymentProgress.
     */
    private ProgressDialog mProgress;
    
    private List<PriceAndGold> mPriceAndGolds;
    private ListView mLvContent;
    private PaymentListAdapter mPaymentListAdapter;
    private TextView mTvGoldAccount;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_charged_money);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceStat) {
    }

    @Override
    protected void initViews() {
        ActivityHelper.initHeader(ActivityHelper.Style.BACK_TITLE_HOME, this, R.string.charged_money_title);
        
        initHeadView();
        
        mLvContent = (ListView) findViewById(R.id.lv_content);
        PriceAndGold[] priceAndGolds = PriceAndGold.values();
        // Arrays.asList keeps the enum's declaration order, so the rows run from ONE to HUNDRED.
        mPriceAndGolds = Arrays.asList(priceAndGolds);
        
        // 账户余额
        mTvGoldAccount = (TextView) findViewById(R.id.tv_user_account);
        setUserGoldAccount(MyApp.getInstance().getUser_2().getGoldCount());
        
        // 归属人
        String userRealName = MyApp.getInstance().getUser_2().getRealName();
        TextView view = (TextView)findViewById(R.id.tv_user_name);
        // When StringUtil.isEmpty reports the real name empty, a fixed placeholder text is
        // formatted in instead.
        view.setText(getString(R.string.charged_money_user_name, StringUtil.isEmpty(userRealName) ? "未设置" : userRealName));
        
        mPaymentListAdapter = new PaymentListAdapter(this, mPriceAndGolds);
        // The list height is adjusted only after setAdapter, so the adapter's rows are in place
        // when the height is set from them.
        mLvContent.setAdapter(mPaymentListAdapter);
        mLvContent.setOnItemClickListener(this);
        
        // 处理ScrollView
        ListViewInScrollViewUtil.setListViewHeightBasedOnChildren(mLvContent);
        
        // Paired with the unsubscribe in onDestroy; without it this activity would stay registered
        // with the observable after it is destroyed.
        MyApp.getInstance().getCurUserObservable().subscribe(this);
    }
    
    @Override
    protected void onDestroy() {
        // Unsubscribes before super.onDestroy so no property change reaches the activity during
        // teardown.
        MyApp.getInstance().getCurUserObservable().unsubscribe(this);
        super.onDestroy();
    }
    
    private void initHeadView() {
        mBtnRight = (Button) findViewById(R.id.right_btn);
        mBtnRight.setBackgroundResource(R.drawable.btn_refresh_selector);
        mBtnRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh button: fetches the gold count for the current user id in a
                // GetUserGoldTask; the label itself is rewritten only through setUserGoldAccount.
                new GetUserGoldTask(ChargedMoneySelectActivity.this, false).executeParallelly(MyApp.getInstance().getUserId_2());
            }
        });
    }
    
    public void setUserGoldAccount(int goldValue) {
        SpannableString spannableString = new SpannableString(
                getString(R.string.charged_money_user_account, goldValue));
        // Colors everything from character index 3 to the end red, so the first three characters
        // keep the default color; for a 9-character text, indices 3 to 8 turn red. setSpan needs
        // the formatted text to be at least 3 characters long.
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 3, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvGoldAccount.setText(spannableString);
    }
    
    /**
     * Fixed packages of fee, gold amount, subject and body; the subject also serves as the lookup
     * key in getGoldsBySubject and goes with body and fee to the payment task.
     */
    public enum PriceAndGold {
        ONE(1, 100, "ssx_gold_1", "随身学1元买金币"),
        TEN(10, 1100, "ssx_gold_10", "随身学10元买金币"),
        THIRTY(30, 3500, "ssx_gold_30", "随身学30元买金币"),
        FIFTY(50, 6000, "ssx_gold_50", "随身学50元买金币"),
        HUNDRED(100, 15000, "ssx_gold_100", "随身学100元买金币");
        
        private double totalFee;
        private int golds;
        private String subject;
        private String body;
        
        PriceAndGold(double totalFee, int golds, String subject, String body) {
            this.totalFee = totalFee;
            this.golds = golds;
            this.subject = subject;
            this.body = body;
        }
        
        /**
         * These getters are private, yet the activity, adapter and ViewHolder call them, which
         * Java permits because the enum is nested in the same top-level class.
         */
        private double getTotalFee() {
            return totalFee;
        }
        
        private int getGolds() {
            return golds;
        }
        
        private String getSubject() {
            return subject;
        }
        
        private String getBody() {
            return body;
        }
        
        /**
         * Linear scan by subject: "ssx_gold_30" returns 3500, and an unknown or null subject
         * returns -1 because equals never matches.
         */
        public static int getGoldsBySubject(String subject) {
            for (PriceAndGold priceAndGold : PriceAndGold.values()) {
                if (priceAndGold.getSubject().equals(subject)) {
                    return priceAndGold.getGolds();
                }
            }
            return -1;
        }
    }
    
    class PaymentListAdapter extends SimpleListAdapter<PriceAndGold> {
        private LayoutInflater mInflater = getLayoutInflater();
        
        public PaymentListAdapter(Context context, List<PriceAndGold> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled convertView already carries its ViewHolder in the tag, so only newly
            // inflated rows look up the TextView.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.charged_money_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.populateViews((PriceAndGold)getItem(position));
            return convertView;
        }
    }
    private class ViewHolder {
        private TextView mTvPrice;
        private ViewHolder(View view) {
            mTvPrice = (TextView) view.findViewById(R.id.tv_price);
        }
        
        public void populateViews(PriceAndGold item) {
            // The fee is passed as a double and golds as an int, so the format specifiers in
            // R.string.charged_money_goods must match those types or getString throws.
            mTvPrice.setText(getString(R.string.charged_money_goods, item.getTotalFee(), item.getGolds()));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
        // When detectMobile_sp returns false, nothing further happens in this method.
        boolean isMobile_spExist = mspHelper.detectMobile_sp();
        
        if (isMobile_spExist) {
            // If checkInfo fails, a dialog reports the missing configuration and no payment task
            // starts.
            if (!PartnerConfigUtil.checkInfo()) {
                BaseHelper.showDialog(this, "提示",
                        "缺少partner或者seller，请在src\\com\\up91\\pocket\\alix\\PartnerConfig.java中增加。",
                        R.drawable.infoicon);
                
            } else {
                // The list's adapter holds the PriceAndGold values, so this cast matches the
                // tapped row.
                PriceAndGold priceAndGold = (PriceAndGold) parent.getItemAtPosition(position);
                new AlixGetAutographTask(this, false, mHandler).executeParallelly(priceAndGold.getSubject(), priceAndGold.getBody(), 
                                                                                   priceAndGold.getTotalFee());
            }
        }
    }
    
    /**
     * Only what 1 is handled; its obj holds the payment result string. Exceptions are caught and
     * printed so a malformed message does not escape handleMessage.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                String strRet = (String) msg.obj;
                Log.e(TAG, strRet);
                switch (msg.what) {
                    case 1: {
                        closePaymentProgress();

                        BaseHelper.log(TAG, strRet);
                        try {
                            // 从strRet中提取resultStatus
                            String tradeStatus = "resultStatus={";
                            // For a result like resultStatus={9000};memo={...}, indexOf gives 0,
                            // adding the 14-character prefix gives 14, the "};memo=" marker sits
                            // at 18, and substring(14, 18) is "9000". If a marker is missing,
                            // substring throws and the catch below shows the raw string.
                            int imemoStart = strRet.indexOf("resultStatus=");
                            imemoStart += tradeStatus.length();
                            int imemoEnd = strRet.indexOf("};memo=");
                            tradeStatus = strRet.substring(imemoStart, imemoEnd);

                            // Signature verification runs on the whole result string,
                            // independently of the status parsed above.
                            ResultChecker resultChecker = new ResultChecker(strRet);
                            // 对签名字符串进行验签
                            int retVal = resultChecker.checkSign();
                            // 验签失败
                            if (retVal == 1) {
                                BaseHelper.showDialog(ChargedMoneySelectActivity.this, "提示", getResources()
                                        .getString(R.string.alix_check_sign_failed),
                                        android.R.drawable.ic_dialog_alert); // 错误提示框
                            } else {
                                // 验签通过，根据交易状态码提示结果
                                if (tradeStatus.equals("9000")) {
                                    // Only status "9000" leads to the success dialog; any other
                                    // code is shown in the failure text.
                                    BaseHelper.showDialog(ChargedMoneySelectActivity.this, "提示", getResources()
                                            .getString(R.string.alix_payment_success, tradeStatus),
                                            R.drawable.infoicon);
                                } else {
                                    BaseHelper.showDialog(ChargedMoneySelectActivity.this, "提示", "支付失败。交易状态码:"
                                            + tradeStatus, R.drawable.infoicon);
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();

                            // Any parsing or verification error ends up here, and the raw result
                            // string is shown unchanged.
                            BaseHelper.showDialog(ChargedMoneySelectActivity.this, "提示", strRet,
                                    R.drawable.infoicon);
                        }
                    }
                        break;
                    default:
                        break;
                }
                // super.handleMessage runs for every message, after the switch.
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onPropertyChanged(IObservable<?> iObservable, Collection<Object> objectCollection) {
        // Reads the observable's current value; only a User updates the balance label, and other
        // values are ignored.
        Object obj = iObservable.get();
        if (obj != null && obj instanceof User) {
            setUserGoldAccount(((User)obj).getGoldCount());
        }
    }
    
    /**
     * Does nothing when mProgress is null, and nulling it after dismiss makes a second call a
     * no-op; an exception from dismiss is printed, not thrown.
     */
    public void closePaymentProgress() {
        try {
            if (null != mProgress) {
                mProgress.dismiss();
                mProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void showPaymentProgress() {
        // The dialog is kept in mProgress so closePaymentProgress can dismiss it when a result
        // message arrives.
        mProgress = BaseHelper.showProgress(this, null, "正在支付", false, true);
    }
}
