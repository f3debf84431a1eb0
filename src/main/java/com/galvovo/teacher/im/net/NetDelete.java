/*
 * Sends one HTTP DELETE per instance. The constructor reads the address and JSON text from the
 * subclass, then after 200 ms hands the request to OkHttpUtils. A non-null reply string goes to
 * the subclass's response method, while an error is logged and shown as a toast without calling
 * response.
 */
package com.galvovo.teacher.im.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.galvovo.teacher.im.base.TeacherApplication;
import com.galvovo.teacher.im.utils.ToastUtil;
import com.galvovo.teacher.im.utils.UIUtil;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class NetDelete {
    // The failure toasts use the application context, as NetGet does when no screen sets one.
    private Context context = TeacherApplication.context;


    /**
     * url() and body() run inside this superclass constructor, before the subclass's field
     * initializers and constructor body, so implementations must not rely on subclass instance
     * fields. A null or empty address ends construction with no request and no callback.
     */
    public NetDelete(){
        final String url = url();
        final String body= body();
        if (TextUtils.isEmpty(url)){
            return;
        }
        UIUtil.getHandler().postDelayed(new Runnable() {
            // The body is wrapped when this Runnable is created, during the constructor, not when
            // it runs 200 ms later.
            RequestBody requestBody=
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
            @Override
            public void run() {
                // The id 100 set below is what the callbacks receive as their id argument.
                OkHttpUtils.
                        delete().
                        url(url).
                        requestBody(requestBody).
                        id(100).build().execute(new CallBack());
            }
        },200);
    }

    protected abstract void response(String body);

    protected  abstract String body();
    protected  abstract String url();
    private class CallBack extends StringCallback{
        @Override
        public void onBefore(Request request, int id) {
        }
        @Override
        public void onAfter(int id) {
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.e("deleteCallBack",url()+e.getMessage());
            ToastUtil.showShortToast(context, "网络连接失败！");
        }

        @Override
        public void onResponse(String response, int id) {
            switch (id) {
                // Branch for the id set on the request; a null reply is dropped without calling
                // response.
                case 100:
                    if (response != null)
                        response(response);
                    break;
                case 401:
                    ToastUtil.showShortToast(context, "Access denied.401");
                    break;
                case 404:
                    ToastUtil.showShortToast(context, "Object not found.404");
                    break;
                case 500:
                    ToastUtil.showShortToast(context, "Internal server error.500");
                    break;
            }
        }

    }
}
