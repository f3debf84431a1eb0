/*
 * Runs one authenticated HTTP GET per instance and delivers the outcome on the main thread. 100 ms
 * after construction it builds an OkHttp client with a persistent cookie store and an interceptor
 * that adds the user's token as the Authorization header, then enqueues a request to url(). The
 * background callback wraps the result in a Message: the body text for status 200, the status code
 * otherwise, or 100 for a transport failure. The main-looper handler passes text to response and
 * answers selected codes by closing the loading dialog, and for 401 by opening the login screen.
 */
package com.galvovo.teacher.im.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;
import com.galvovo.teacher.im.base.TeacherApplication;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.LogUtils;
import com.galvovo.teacher.im.utils.UIUtil;
import com.galvovo.teacher.im.view.LoginActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class NetGet {
    /**
     * Read when the cookie store is built and when the handler reacts to a code; set to the
     * application context in the constructor and replaceable through setContext.
     */
    private Context context;

    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Each outcome is sent as an object message followed by an empty message, both with
            // what 0. Clearing what-0 messages here drops the trailing empty one if it is already
            // queued; if it is queued later, it arrives with a null obj and only the log line
            // runs.
            handler.removeMessages(0);
            if (msg.obj == null) {
                LogUtils.e("NetGet:", "NET GET: msg.obj is NULL");
            } else if (msg.obj instanceof String) {
                response((String) msg.obj);
            } else {
                // Any non-String obj is an Integer: an HTTP status, or 100 from onFailure. Codes
                // not tested below, such as 403, cause no action.
                if (404 == (Integer) msg.obj) {
                    LoadingDialogUtil.dismiss(context);
                }
                if (401 == (Integer) msg.obj) {
                    LoadingDialogUtil.dismiss(context);
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("Remote", true);
                    context.startActivity(intent);
                }
                if (500 == (Integer) msg.obj) {
                    LoadingDialogUtil.dismiss(context);
                }
                if (503 == (Integer) msg.obj) {
                    LoadingDialogUtil.dismiss(context);
                }
                if (100 == (Integer) msg.obj) {
                    LoadingDialogUtil.dismiss(context);
                }
            }

        }
    };

    public NetGet() {
        // The field has no initializer, so here it always starts as the application context; a
        // setContext call made right after construction still reaches the cookie store, which
        // reads context only when the runnable runs.
        if (context == null){
            context = TeacherApplication.context;
        }
        UIUtil.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CookieJarImpl cookieJar = new CookieJarImpl(new PersistentCookieStore(context));
                // A new client is built for every request: 100 s to connect, 10 s each for writes
                // and reads.
                OkHttpClient okHttpClient = new OkHttpClient.Builder().
                        connectTimeout(100L, TimeUnit.SECONDS)
                        .writeTimeout(10L, TimeUnit.SECONDS)
                        .readTimeout(10L, TimeUnit.SECONDS).cookieJar(cookieJar)
                        .addInterceptor(new Interceptor() {
                                    @Override
                                    public Response intercept(Chain chain) throws IOException {
                                        Request request = chain.request();
                                        // getToken runs for each request passing through, so the
                                        // header carries the token current at send time.
                                        request = request.newBuilder().
                                                addHeader("Authorization", getToken()).
                                                build();

                                        return chain.proceed(request);
                                    }
                                }).build();
                //发送异步请求
                Request request = new Request.Builder().get().url(url()).build();

                okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message message = Message.obtain();
                        // 100 is not an HTTP status here; it marks a network failure, which the
                        // handler answers by closing the loading dialog.
                        message.obj=100;
                        handler.sendMessage(message);
                        handler.sendEmptyMessage(0);
                    }

                    @SuppressWarnings("ConstantConditions")
                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        int code = response.code();
                        LogUtils.e("NetUrl:", url() + "-" + code);
                        Message message = Message.obtain();
                        // Only 200 counts as success; any other code, including other 2xx codes,
                        // reaches the handler as an Integer.
                        if (code == 200) {
                            // The body is read on OkHttp's callback thread, so the main thread
                            // receives plain text.
                            message.obj = response.body().string();
                            handler.sendMessage(message);
                            handler.sendEmptyMessage(0);
                        } else {
                            message.obj = code;
                            handler.sendMessage(message);
                            handler.sendEmptyMessage(0);
                        }
                    }

                });
            }
        }, 100);
    }

    public String getToken() {
        String token = UserInfo.getInstance().getToken();
        LogUtils.e("NetToken", "token:" + token);
        return token;
    }

    protected abstract String url();

    protected abstract void response(String body);

    /**
     * Affects the cookie store only if called before the delayed runnable runs, and the dialog and
     * login handling if called before the reply arrives.
     */
    public void setContext(Context context) {
        this.context = context;
    }

}
