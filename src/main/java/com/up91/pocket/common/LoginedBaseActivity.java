/*
 * Base activity for screens after login that supplies the shared options menu and back-key
 * handling. onCreateOptionsMenu inflates the menu once, onPrepareOptionsMenu sets item visibility
 * from the inherited isFullScreen flag each time the menu is shown, and onOptionsItemSelected logs
 * an analytics event for each item before acting on it. The actions are toggling full screen
 * through setScreen, opening the system display or wireless settings, checking for an update,
 * opening the about screen, or showing the exit dialog.
 */
package com.up91.pocket.common;

import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.PopupWindow;

import com.umeng.analytics.MobclickAgent;
import com.up91.pocket.R;
import com.up91.pocket.common.update.SimpleUpdateApk;
import com.up91.pocket.view.AboutActivity;
import com.up91.pocket.view.helper.ToastHelper;

/**
 * 登陆后的基界面，所有功能菜单放置于这里
 */
public abstract class LoginedBaseActivity extends BaseActivity {
    int iBrightness;// 白天亮度大小

    PopupWindow pwNightMode;// 护眼模式popupwindow

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//重写退出键
        // Only the back key is reported as handled, and returning true skips the default back
        // behaviour, so leaving this screen goes through the exit dialog; every other key returns
        // false.
        boolean consumed = keyCode == KeyEvent.KEYCODE_BACK;
        if (consumed) {
            showExitDialog();
        }
        return consumed;
    }

    /**
     * 白天亮度设置
     */
    public void changeBright() {
        ToastHelper.displayToast(this, "进入系统亮度设置");
        Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
        // The system display settings screen is opened with request code 0, after a toast telling
        // the user where they are being sent.
        startActivityForResult(intent, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
	    /* Generate menu*/
        inflater.inflate(R.menu.top_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Exactly one of the two full-screen items is visible, chosen from the current flag, so
        // the menu always offers to switch to the opposite mode.
        if (isFullScreen) {
            menu.findItem(R.id.item_out_fullscreen).setVisible(true);
            menu.findItem(R.id.item_fullscreen).setVisible(false);
        } else {
            menu.findItem(R.id.item_fullscreen).setVisible(true);
            menu.findItem(R.id.item_out_fullscreen).setVisible(false);
        }

        // The night and day mode items are hidden whatever the state.
        menu.findItem(R.id.item_night_mode_setting).setVisible(false);
        menu.findItem(R.id.item_day_mode_setting).setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    //检查更新
    public final void checkUpdate() {
        SimpleUpdateApk.getInstance(LoginedBaseActivity.this).update(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int item_id = item.getItemId();
        switch (item_id) {
            case R.id.item_fullscreen:
                // 设置全屏 MobClick
                MobclickAgent.onEvent(this, "I001");

                // The flag is set before setScreen so that onPrepareOptionsMenu shows the matching
                // item the next time the menu opens.
                isFullScreen = true;

                setScreen(isFullScreen);
                break;
            case R.id.item_out_fullscreen:
                // 取消全屏 MobClick
                MobclickAgent.onEvent(this, "I002");

                isFullScreen = false;

                setScreen(isFullScreen);
                break;
            case R.id.item_brightness:
                // 系统亮度调节 MobClick
                MobclickAgent.onEvent(this, "I006");

                changeBright();
                break;
            case R.id.item_network_setting:
                // 系统网络设置 MobClick
                MobclickAgent.onEvent(this, "I003");

                ToastHelper.displayToast(LoginedBaseActivity.this, "进入系统网络设置");
                Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                startActivity(i);
                break;
            case R.id.item_checkupdate:
                // 检查更新 MobClick
                MobclickAgent.onEvent(this, "I004");

                checkUpdate();
                break;
            case R.id.item_about:
                // 关于我们 MobClick
                MobclickAgent.onEvent(this, "I005");

                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.item_shutdown:
                // 关闭应用 MobClick
                MobclickAgent.onEvent(this, "I007");

                showExitDialog();
                break;
            default:
                break;
        }
        // Every branch, including unknown ids, still returns the superclass result.
        return super.onOptionsItemSelected(item);
    }


}
