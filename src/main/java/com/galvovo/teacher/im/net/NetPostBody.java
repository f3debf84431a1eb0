/*
 * Sends a JSON POST whose URL, body text, context and reply handling come from a subclass. The
 * constructor takes the context, then queues the request 200 ms later on the UIUtil handler. The
 * request carries id 100 and an Authorization header from getToken(). A non-null reply body goes
 * to respond(); an error is logged and the loading dialog is dismissed.
 */
package com.galvovo.teacher.im.net;

import android.content.Context;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.LogUtils;
import com.galvovo.teacher.im.utils.UIUtil;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

public abstract class NetPostBody{
    /**
     * Filled from setContext() in the constructor; the callback uses it only to dismiss the
     * loading dialog.
     */
    private Context mContext;

    public NetPostBody() {
        if (mContext == null) {
            mContext = setContext();
        }
        // url(), body() and getToken() are read when this task runs 200 ms later on the UIUtil
        // handler, not during construction.
        UIUtil.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OkHttpUtils
                        .postString()
                        .url(url())
                        .content(body())
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .id(100)
                        .addHeader("Authorization", getToken())
                        .build()
                        .execute(new stringCallBack());
            }
        }, 200);

    }

    /**
     * Called when the delayed task builds the request, so a token stored in UserInfo just after
     * construction is still sent.
     */
    public String getToken() {
        return UserInfo.getInstance().getToken();
    }

    protected abstract String url();

    protected abstract Context setContext();

    protected abstract String body();

    protected abstract void respond(String result);

    private class stringCallBack extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {

        }

        @Override
        public void onAfter(int id) {

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            LogUtils.e("NetPostBody", "id:" + id + "-onError:" + e);
            // A failed request never reaches respond(); closing the dialog here is the only
            // cleanup the caller gets.
            LoadingDialogUtil.dismiss(mContext);
        }

        @Override
        public void onResponse(final String response, int id) {
            switch (id) {
                // Every request here is built with id 100, so this is the branch that delivers the
                // body.
                case 100:
                    if (response != null) {
                        respond(response);
                    }

                    break;
                case 404:
                    LoadingDialogUtil.dismiss(mContext);
                    break;
                case 503:
                    LoadingDialogUtil.dismiss(mContext);
                    break;
                case 500:
                    LoadingDialogUtil.dismiss(mContext);
                    break;
            }
        }
    }
}
