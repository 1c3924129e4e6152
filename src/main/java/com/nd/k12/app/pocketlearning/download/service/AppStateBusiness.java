/*
 * Maps each ResourceBean to a download-button state, draws that state on a Button and handles
 * button clicks. getBtnState looks up the bean's task in DownloadMgr and turns the task state into
 * a BUTTON_ state. It records the result both in the static cache and in bean.state.
 * setBtnTextFromCache draws from the cache alone, without deriving the state again. setBtnAction
 * reads the state, acts on it (stop, resume, start through SoftDownFlowImp, or the no-space
 * dialog), then reads it again. A static initializer subscribes to SystemEvent delete and change
 * events so stale cache entries are dropped.
 */
package com.nd.k12.app.pocketlearning.download.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.WindowManager;
import android.widget.Button;

import com.nd.k12.app.common.util.NetHp;
import com.nd.k12.app.common.util.TelephoneUtil;
import com.nd.k12.app.pocketlearning.PocketLearningApp;
import com.up91.pocket.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 *<pre>
 * 资源的状态处理
 * 下载按钮状态的获取, 按钮文字的设置, 按钮点击的处理.
 *
 * 注意:不同模块切换时一定要清除当做前页面的缓存
 * </pre>
 */
public class AppStateBusiness {

    /* Members.*/
    //临时用到的map,
    private static Map<ResourceBean, Integer> mStateCache = new HashMap<ResourceBean, Integer>();


    /**
     * 监听更新或删除
     */
    static {
        // Runs once, when the class is loaded, and registers one listener for both delete and
        // change events; events before this class is first used are not seen by the cache.
        SystemEvent.PreEventListener preEventListener = new SystemEvent.PreEventListener() {
            @Override
            public void onPreEvent(int eventType, SystemEvent.EventTypeData data) {
                ResourceBean bean = null;
                // multiple starts false and only the change case sets it, so a delete always
                // removes just its one bean's entry.
                boolean multiple = false;
                switch (eventType) {
                    case SystemEvent.EVENT_TYPE_DEL: {
                        // EVENT_TYPE_DEL carries delete data for one bean, and EVENT_TYPE_CHANGE
                        // carries change data that may cover many beans.
                        SystemEvent.EventTypeDelData delData = (SystemEvent.EventTypeDelData) data;
                        bean = delData.bean;
                        break;
                    }
                    case SystemEvent.EVENT_TYPE_CHANGE: {
                        SystemEvent.EventTypeChangeData changeData = (SystemEvent.EventTypeChangeData) data;
                        multiple = changeData.multiple;
                        bean = changeData.bean;
                        break;
                    }
                }
                if (eventType == SystemEvent.EVENT_TYPE_DEL || eventType == SystemEvent.EVENT_TYPE_CHANGE) {
                    if (multiple) {
                        clearCache();
                    } else {
                        // For other event types bean stays null; only EVENT_TYPE_DEL and
                        // EVENT_TYPE_CHANGE reach here.
                        removeCache(bean);
                    }
                }
            }
        };
        // remove
        SystemEvent.addPreListener(SystemEvent.EVENT_TYPE_DEL, preEventListener);
        SystemEvent.addPreListener(SystemEvent.EVENT_TYPE_CHANGE, preEventListener);
    }


    /**
     * 清空状态缓存
     */
    public static void clearCache() {
        // Once emptied, setBtnTextFromCache draws every bean as downloadable until getBtnState
        // fills the cache again.
        mStateCache.clear();
    }


    /**
     * Removes one bean's entry, so the next cached read for it returns -1.
     */
    public static void removeCache(ResourceBean bean) {
        mStateCache.remove(bean);
    }


    /**
     * @param info
     * @return 缓存中的状态, 没有时为 -1
     */
    static int getBtnStateFromCache(Context mContext, ResourceBean info) {

        // A hit also copies the cached state into info.state; a miss returns -1 and leaves
        // info.state as it was.
        Integer val = mStateCache.get(info);
        int state = -1;
        if (val != null) {
            state = val.intValue();
            info.state = state;                // 更新state 状态
        }
        return state;
    }


    /**
     * 获取按钮的下载状态: 同时更新 state.
     *
     * @param info
     * @return
     */
    public static int getBtnState(Context mContext, ResourceBean info) {
        // BUTTON_DOWNLOAD_STATE means no task exists and the item can be downloaded.
        int state = ResourceBean.BUTTON_DOWNLOAD_STATE;
        //已有下载任务
        DownloadTask t = DownloadMgr.findTask(info.id, info.version, info.res_type);
        // Without a task the state stays BUTTON_DOWNLOAD_STATE, so this method only ever yields
        // that or one of the four task-based states below.
        if (t != null) {
            // Task states map to button states: no space, paused and the net or file error each
            // have their own button state; any other task state shows as downloading.
            if (t.getState() == DownloadTask.STATE_NO_SPACE_ERROR) {
                state = ResourceBean.BUTTON_NO_SPACE;
            } else if (t.getState() == DownloadTask.STATE_PAUSED) {
                state = ResourceBean.BUTTON_PAUSE;
            } else if (t.getState() == DownloadTask.STATE_NET_ERROR || t.getState() == DownloadTask.STATE_FILE_ERROR) {
                state = ResourceBean.BUTTON_ERROR;
            } else {
                state = ResourceBean.BUTTON_DOWNLOADING_STATE;
            }
        }
        // The entry is overwritten on every call, so the cache holds the latest lookup for this
        // bean.
        mStateCache.put(info, state);
        info.state = state;
        return state;
    }


    /**
     * 按钮点击处理
     *
     * @param ctx
     * @param info
     */
    public static void setBtnAction(final Context ctx, final ResourceBean info) {
        // The click acts on a freshly derived state rather than the cached one.
        final int state = getBtnState(ctx, info);        // 获取 app 的状态
        switch (state) {
            // 下载 ==> 暂停
            case ResourceBean.BUTTON_DOWNLOADING_STATE: {
                DownloadTask t = DownloadMgr.findTask(info.id, info.version, info.res_type);
                if (t != null) {
                    t.stop();                   // 暂停
                }
                break;
            }
            case ResourceBean.BUTTON_DOWNLOAD_STATE: {
                // On Wi-Fi the download starts with the queue tip. Otherwise the user must confirm
                // in a dialog first, and cancel leaves everything unchanged.
                if (NetHp.isWifi(ctx)) {
                    download(ctx, info, true);
                } else {
                    Dialog dialog = new AlertDialog.Builder(ctx).setTitle(R.string.stop_status_manual)
                            .setMessage(ctx.getString(R.string.download_no_wifi_tip))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    download(ctx, info, true);
                                }
                            }).setNegativeButton(android.R.string.cancel, null)
                            .create();
                    // The system-alert window type makes the dialog a system window rather than
                    // one tied to an activity window.
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    dialog.show();
                }
                break;
            }
            // 更新
            case ResourceBean.BUTTON_UPDATE_STATE: {
                updateClick(ctx, info);
                break;
            }
            // 暂停 & 出错 ===> 下载
            case ResourceBean.BUTTON_PAUSE:
            case ResourceBean.BUTTON_ERROR: {
                // Network availability only decides whether indexOfNonetTip is reset; the task is
                // resumed either way.
                if (TelephoneUtil.isNetworkAvailable(ctx)) {            // 如果网络可用则重新开始非联网提示
                    DownloadMgr.indexOfNonetTip = 0;
                }

                DownloadTask t = DownloadMgr.findTask(info.id, info.version, info.res_type);
                if (t != null) {
                    t.resume();                 // 重新下载
                }
                break;
            }
            case ResourceBean.BUTTON_NO_SPACE: {
                // No break here, so case BUTTON_NO_SPACE also falls into the default and calls
                // download after the dialog.
                noSpaceErrorOperate(ctx, info.id, info.version, info.res_type);
            }
            // Because the state comes from getBtnState, this branch is entered only by falling
            // through from BUTTON_NO_SPACE. It runs the download flow without the queue tip.
            default: {
                download(ctx, info, false);
                break;
            }
        }
        // Reading the state again also refreshes the cache entry, since getBtnState writes it.
        info.state = getBtnState(ctx, info);    // 需要重新修改下载状态,确保操作前,操作后全局状态一致
    }


    /**
     * 空间不足错误操作
     *
     * @param id
     * @param version
     */
    public static void noSpaceErrorOperate(Context ctx, String id, String version, int restype) {
        DownloadTask task = DownloadMgr.findTask(id, version, restype);
        // Without a task no dialog is shown.
        if (task != null) {
            // The amount still needed is total size minus bytes loaded, formatted for display. A
            // 50 MB task with 30 MB loaded asks for about 20 MB.
            String need = Formatter.formatFileSize(ctx, task.getSize() - task.getLoadSize());
            new AlertDialog.Builder(ctx)
                    .setTitle(R.string.common_prompt)
                    .setMessage(String.format(ctx.getResources().getString(R.string.no_space_error), need))
                    .setPositiveButton(R.string.manager_space, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button only shows a toast.
                            PocketLearningApp.showToast("打开管理空间");
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // make dismiss
                            try {
                                // Looks up mShowing on the superclass of the dialog's class. If
                                // the lookup or the write throws, the exception is printed and the
                                // click goes on.
                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                // 将mShowing变量设为true，使对话框能正常关闭
                                field.set(dialog, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create().show();
        }
    }


    /**
     * 点击更新按钮
     *
     * @param mContext
     * @param info
     */
    public static void updateClick(Context mContext, ResourceBean info) {
        // Same as the three-argument form, with no queue tip.
        updateClick(mContext, info, false);
    }


    /**
     * 点击更新按钮
     *
     * @param mContext
     * @param info
     * @param isAddQueTip 是否显示加入队列提示
     */
    public static void updateClick(Context mContext, ResourceBean info, boolean isAddQueTip) {

        // An update is started like a fresh download, through the same flow.
        download(mContext, info, isAddQueTip);
    }


    /**
     * 不能异步
     */
    public static void setBtnTextFromCache(Context context, ResourceBean info, Button btn) {
        // Reads only the cache; a bean with no entry is drawn as downloadable.
        int state = getBtnStateFromCache(context, info);
        if (state == -1) {
            state = ResourceBean.BUTTON_DOWNLOAD_STATE;
        }
        setText(info, btn, state);
    }


    public static void setBtnText(Context context, ResourceBean info, Button btn) {
        // Derives the state from DownloadMgr, refreshing the cache and info.state, before drawing.
        int state = getBtnState(context, info);
        setText(info, btn, state);
    }


    private static void setText(ResourceBean info, Button btn, int state) {
        // A null button is ignored.
        if (btn != null) {
            ProgressButton pbtn = getProgressButtonInstance(btn);
            if (pbtn != null) {
                // Padding, drawables, the enabled flag and the text colour are reset first, so the
                // look of an earlier state does not carry over.
                pbtn.resetButton();
            }
            btn.setPadding(0, 0, 0, 0);
            btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            btn.setEnabled(true);

            if (pbtn != null) {
                pbtn.setTextColor(pbtn.text_color);
            }

            switch (state) {
                case ResourceBean.BUTTON_ALREADY_STATE: {
                    btn.setText(R.string.download_open);
                    break;
                }

                case ResourceBean.BUTTON_UPDATE_STATE: {
                    btn.setText(R.string.update_tip);
                    break;
                }

                case ResourceBean.BUTTON_DOWNLOADING_STATE: {
                    ProgressButton pb = getProgressButtonInstance(btn);
                    // A ProgressButton shows the task's percent, or 0 when no task is found; a
                    // plain Button shows only the downloading label.
                    if (pb != null) {
                        DownloadTask t = DownloadMgr.findTask(info.id, info.version, info.res_type);
                        if (t != null) {
                            pb.setPercentText(t.getPercent());
                        } else {
                            pb.setPercentText(0);
                        }
                    } else {
                        btn.setText(R.string.download_status_downloading);
                    }
                    break;
                }

                case ResourceBean.BUTTON_PAUSE: {
                    ProgressButton pb = getProgressButtonInstance(btn);
                    if (pb != null) {
                        DownloadTask t = DownloadMgr.findTask(info.id, info.version, info.res_type);
                        if (t != null) {
                            pb.setText(t.getPercent(), R.string.download_status_pause);
                        } else {
                            pb.setText(0, R.string.download_status_pause);
                        }
                        // A non-empty pauseText on the ProgressButton then replaces the button
                        // text.
                        if (!TextUtils.isEmpty(pb.pauseText)) {
                            btn.setText(pb.pauseText);
                        }
                    } else {
                        btn.setText(R.string.download_status_pause);
                    }
                    break;
                }

                case ResourceBean.BUTTON_ERROR:
                // No-space and general errors share the error label.
                case ResourceBean.BUTTON_NO_SPACE: {
                    ProgressButton pb = getProgressButtonInstance(btn);
                    if (pb != null) {
                        DownloadTask t = DownloadMgr.findTask(info.id, info.version, info.res_type);
                        if (t != null) {
                            pb.setText(t.getPercent(), R.string.download_status_error);
                        } else {
                            pb.setText(0, R.string.download_status_error);
                        }
                    } else {
                        btn.setText(R.string.download_status_error);
                    }
                    break;
                }
                // Unknown states fall back to the download label, the same as
                // BUTTON_DOWNLOAD_STATE.
                case ResourceBean.BUTTON_DOWNLOAD_STATE:
                default: {
                    btn.setText(R.string.common_download);
                    break;
                }
            }//end switch
        }//end if
    }


    /**
     * 下载
     *
     * @param mContext
     * @param bean
     * @param autoDownload 是否提示任务已加入下载队列
     */
    public static DownloadTask download(Context mContext, ResourceBean bean, boolean autoDownload) {

        // A new flow object is built for each call, and autoDownload is passed on as excute's
        // isAddTaskTip.
        SoftDownFlowImp s = new SoftDownFlowImp(mContext, bean);
        return s.excute(autoDownload);
    }


    /**
     * 获取 btn 的进度按钮实例.
     *
     * @param btn
     * @return
     */
    public static ProgressButton getProgressButtonInstance(Button btn) {
        // Returns the same button cast to ProgressButton, or null for any other Button; setText
        // then treats it as a plain text button.
        if (btn instanceof ProgressButton) {
            return (ProgressButton) btn;
        }

        return null;
    }


}
