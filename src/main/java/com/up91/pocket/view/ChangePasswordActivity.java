/*
 * Lets the signed-in user change their password. submit validates the three fields, then
 * changePassword shows a progress dialog and starts ChangePasswordTask. The task calls
 * changePassword on the current user from MyApp on a background thread and keeps any exception
 * text in errorMsg. onPostExecute then either toasts that text or closes the screen, and dismisses
 * the dialog in both cases.
 */
package com.up91.pocket.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.up91.pocket.R;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.common.BaseActivity;
import com.up91.pocket.util.Validator;
import com.up91.pocket.view.helper.ActivityHelper;
import com.up91.pocket.view.helper.ToastHelper;

public class ChangePasswordActivity extends BaseActivity {

    private EditText mEdtOldPassword;
    private EditText mEdtNewPassword;
    private EditText mEdtComfirmedPassword;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.change_password);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceStat) {
    }

    @Override
    protected void initViews() {
        ActivityHelper.initHeader(ActivityHelper.Style.BACK_TITLE_HOME, this, R.string.change_password_title);

        mEdtOldPassword = (EditText) findViewById(R.id.change_password_edt_old);
        mEdtNewPassword = (EditText) findViewById(R.id.change_password_edt_new);
        mEdtComfirmedPassword = (EditText) findViewById(R.id.change_password_edt_confirm_password);
    }

    /**
     * The && chain stops at the first failing check: old password first, then the new one, and
     * last the confirmation against the new field; the confirmation text itself is never passed to
     * changePassword.
     */
    private boolean isValid() {
        Validator validator = new Validator(this);
        return (validator.validatePassword(mEdtOldPassword, true) 
                && validator.validatePassword(mEdtNewPassword, false)
                && validator.validateConfirmPassword(mEdtNewPassword, mEdtComfirmedPassword));
    }
    
    public void submit(View v) {
        // Both values are trimmed, so leading or trailing spaces typed in the fields are not part
        // of what is sent.
        String oldPsw = mEdtOldPassword.getText().toString().trim();
        String newPsw = mEdtNewPassword.getText().toString().trim();
        if (isValid()) {
            changePassword(oldPsw, newPsw);
        }
    }

    private void changePassword(String oldPsw, String newPsw) {
        showProgressDialog();
        new ChangePasswordTask().execute(oldPsw, newPsw);
    }

    private class ChangePasswordTask extends AsyncTask<String, Void, String> {

        /**
         * Set only inside doInBackground and read in onPostExecute; null there means the call
         * returned without an exception.
         */
        private String errorMsg;

        @Override
        protected String doInBackground(String... params) {
            String oldPsw = params[0];
            String newPsw = params[1];
            try {
                MyApp.getInstance().getUser_2().changePassword(oldPsw, newPsw);
            } catch (Exception e) {
                // Falls back to toString when the exception has no message, so the toast text is
                // not null.
                errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
            }

            // The result is always null; success or failure is signalled only through errorMsg.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (errorMsg != null) {
                ToastHelper.displayToast(ChangePasswordActivity.this, errorMsg);
            } else {
                finish();
            }

            dismissProgressDialog();
        }
    }

}
