package com.galvovo.teacher.im.base;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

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
    Runnable runnable = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            Activity currentActivity = ActivityManagerUtil.currentActivity();
            if (currentActivity != null) {
                LogUtils.i("MemorandumService-run", currentActivity.getClass().getName());
                MemorandumService.this.getData(currentActivity);
            }
            MemorandumService.this.handler.postDelayed(this, 10000L);
        }
    };
    private List<MemorandumBean> memorandumBeanPopupList = new ArrayList<>();
    public boolean isRunning = false;

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int i, int i2) {
        this.handler.post(this.runnable);
        return 1;
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        this.isRunning = true;
    }

    private void getData(Activity activity) {
        new NetGet() {
            @Override // com.galvovo.teacher.im.net.NetGet
            protected String url() {
                return NetPortConfig.getMemorandum + UserInfo.getInstance().getGroupType() + "&memberAccount=" + UserInfo.getInstance().getTencentAccount();
            }

            @Override // com.galvovo.teacher.im.net.NetGet
            protected void response(String str) {
                if (str != null) {
                    MemorandumPopListBean memorandumPopListBean = JSON.parseObject(str, MemorandumPopListBean.class);
                    if (memorandumPopListBean.getCode() != 0) {
                        ToastUtil.showShortToast(activity, memorandumPopListBean.getMsg());
                    } else if (memorandumPopListBean.getMemorandumEjects().size() == 0) {
                    } else {
                        LogUtils.i("MemorandumService-data", MemorandumService.this.memorandumBeanPopupList.size() + "-" + memorandumPopListBean.getMemorandumEjects().size());
                        if (MemorandumService.this.memorandumBeanPopupList.size() == 0) {
                            for (int i = 0; i < memorandumPopListBean.getMemorandumEjects().size(); i++) {
                                if (MemorandumService.this.showPopupWindow(activity, memorandumPopListBean.getMemorandumEjects().get(i))) {
                                    MemorandumService.this.memorandumBeanPopupList.add(memorandumPopListBean.getMemorandumEjects().get(i));
                                }
                            }
                            return;
                        }
                        for (MemorandumBean memorandumBean : memorandumPopListBean.getMemorandumEjects()) {
                            if (!MemorandumService.this.memorandumBeanPopupList.contains(memorandumBean) && MemorandumService.this.showPopupWindow(activity, memorandumBean)) {
                                MemorandumService.this.memorandumBeanPopupList.add(memorandumBean);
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
        if (activity.hasWindowFocus()) {
            memorandumPopupWindow.showAtLocation(activity.getWindow().getDecorView(), 17, 0, 0);
            return true;
        }
        return false;
    }

    @Override // android.app.Service
    public void onDestroy() {
        super.onDestroy();
        this.isRunning = false;
        this.handler.removeCallbacks(this.runnable);
        this.memorandumBeanPopupList.clear();
    }
}
