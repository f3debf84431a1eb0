/*
 * Background service that polls for memorandum reminders every 10 seconds and shows new ones as
 * popups over the current activity. onStartCommand posts a runnable on the main-thread handler
 * that reschedules itself. Each tick fetches the list through NetGet. getData records each item
 * whose popup actually opened in memorandumBeanPopupList so it is not shown again. onDestroy stops
 * the loop and clears that list.
 */
package com.galvovo.teacher.im.base;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;

import com.alibaba.fastjson.JSON;
import com.galvovo.teacher.im.bean.MemorandumBean;
import com.galvovo.teacher.im.bean.MemorandumPopListBean;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.ActivityManagerUtil;
import com.galvovo.teacher.im.utils.LogUtils;
import com.galvovo.teacher.im.utils.MemorandumPopupWindow;
import com.galvovo.teacher.im.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MemorandumService extends Service {
    Handler handler = new Handler();
    /**
     * Reschedules itself after every tick, even when no activity is current, so polling continues
     * until onDestroy removes the callback.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Activity currentActivity = ActivityManagerUtil.currentActivity();
            if (currentActivity != null) {
                LogUtils.i("MemorandumService-run", currentActivity.getClass().getName());
                getData(currentActivity);
            }
            handler.postDelayed(this, 10000L);
        }
    };
    /**
     * Items already shown; contains() relies on MemorandumBean's equals to recognise a repeat from
     * a later poll.
     */
    private List<MemorandumBean> memorandumBeanPopupList = new ArrayList<>();
    public boolean isRunning = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.handler.post(this.runnable);
        // START_STICKY asks the system to recreate the service after it is killed, which restarts
        // polling.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.isRunning = true;
    }

    private void getData(Activity activity) {
        new NetGet() {
            @Override
            protected String url() {
                return NetPortConfig.getMemorandum + UserInfo.getInstance().getGroupType() + "&memberAccount=" + UserInfo.getInstance().getTencentAccount();
            }

            @Override
            protected void response(String body) {
                if (body != null) {
                    MemorandumPopListBean memorandumPopListBean = JSON.parseObject(body, MemorandumPopListBean.class);
                    // Any non-zero code is treated as an error: its msg is toasted and no popup is
                    // shown.
                    if (memorandumPopListBean.getCode() != 0) {
                        ToastUtil.showShortToast(activity, memorandumPopListBean.getMsg());
                    } else if (memorandumPopListBean.getMemorandumEjects().size() == 0) {
                    } else {
                        LogUtils.i("MemorandumService-data", memorandumBeanPopupList.size() + "-" + memorandumPopListBean.getMemorandumEjects().size());
                        // With nothing recorded yet, every item is tried. Only items whose popup
                        // opened are added, so an item skipped because the activity lacked focus
                        // is tried again on the next poll.
                        if (memorandumBeanPopupList.size() == 0) {
                            for (int i = 0; i < memorandumPopListBean.getMemorandumEjects().size(); i++) {
                                if (showPopupWindow(activity, memorandumPopListBean.getMemorandumEjects().get(i))) {
                                    memorandumBeanPopupList.add(memorandumPopListBean.getMemorandumEjects().get(i));
                                }
                            }
                            return;
                        }
                        // Later rounds skip recorded items and show only new ones, or ones that
                        // failed to show before.
                        for (MemorandumBean memorandumBean : memorandumPopListBean.getMemorandumEjects()) {
                            if (!memorandumBeanPopupList.contains(memorandumBean) && showPopupWindow(activity, memorandumBean)) {
                                memorandumBeanPopupList.add(memorandumBean);
                            }
                        }
                    }
                }
            }
        }.setContext(activity);
    }

    private boolean showPopupWindow(Activity activity, MemorandumBean memorandumBean) {
        LogUtils.i("MemorandumService-pop", activity.getLocalClassName() + "-" + activity.hasWindowFocus());
        MemorandumPopupWindow memorandumPopupWindow = new MemorandumPopupWindow(activity, memorandumBean, true);
        // A popup is shown only when the activity's window has focus, for example not while a
        // dialog covers it; false tells getData not to record the item.
        if (activity.hasWindowFocus()) {
            memorandumPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.isRunning = false;
        // Removing pending callbacks stops the self-rescheduling runnable, so no poll runs after
        // destruction.
        this.handler.removeCallbacks(this.runnable);
        this.memorandumBeanPopupList.clear();
    }
}
