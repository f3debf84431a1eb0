/*
 * Sends a form-encoded POST on a client built for each instance. The client has 10-second
 * timeouts, a cookie jar persisted through the application context, and an interceptor that adds
 * the Authorization header from getToken(). The request is built and enqueued inside the
 * constructor, so setContext(), body() and url() are all called there. OkHttp's callback thread
 * turns the result into a what-1 message for a main-looper Handler. That Handler calls initData()
 * with the body text, or with null after a network failure, and handles other HTTP statuses
 * itself.
 */
package com.galvovo.teacher.im.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.view.LoginActivity;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class NetPostMap {
    /**
     * Needed before the client is built: the cookie store takes its application context, and the
     * handler later uses it to start LoginActivity and to dismiss dialogs.
     */
    private Context context;

    public NetPostMap() {
        if (context == null) {
            context = setContext();
        }
        CookieJarImpl cookieJar = new CookieJarImpl(new PersistentCookieStore(context.getApplicationContext()));
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)//连接超时的时间
                .readTimeout(10L, TimeUnit.SECONDS)//读取超时的时间
                .writeTimeout(10L, TimeUnit.SECONDS)//写入超时的时间
                .cookieJar(cookieJar)//初始化保持cookie的管理类
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Runs on OkHttp's thread as the request goes out, so the token is read at
                        // send time, not at construction.
                        Request original = chain.request();
                        Request request = original.newBuilder()
                                .addHeader("Authorization", getToken())
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();

        // Each map entry becomes one form field, in the map's iteration order; an empty map gives
        // an empty form.
        FormBody body = setBody(body());

        Request request = new Request.Builder()
                .post(body)
                .url(url())
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // obj stays null here, which the handler passes on to initData() as a null result.
                Message message = Message.obtain();
                message.what = 1;
                Log.e("NetPostCallBack", "exception:" + e.toString());
                handler.sendMessage(message);
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                int status = response.code();
                Message message = Message.obtain();
                message.what = 1;
                switch (status) {
                    case 200:
                        // Read on the callback thread because string() does I/O and can consume
                        // the body only once; the main thread receives just the text.
                        message.obj = response.body().string();
                        handler.sendMessage(message);
                        handler.sendEmptyMessage(0);
                        break;
                    default:
                        // Non-200 codes are sent as an Integer so the handler can tell them apart
                        // from a body String; for example, 401 arrives as Integer 401 and opens
                        // the login screen.
                        message.obj = status;
                        handler.sendMessage(message);
                        handler.sendEmptyMessage(0);
                }

            }
        });
    }

    public String getToken() {
        return UserInfo.getInstance().getToken();
    }

    public FormBody setBody(Map<String, String> map) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    protected abstract String url();

    protected abstract Context setContext();

    protected abstract Map<String, String> body();

    protected abstract void initData(String result);

    /**
     * Field initializers run before the constructor body, so this Handler exists before the
     * request is enqueued and any callback can post to it. It uses the main looper, so initData()
     * and startActivity() run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The result comes with what 1 and is followed by an empty what-0 message, which is
            // cleared here if still queued and ignored if it was sent after the result was handled,
            // so initData runs once per call.
            handler.removeMessages(0);
            if (msg.what == 0) {
                return;
            }
            if (msg.obj == null) {
                initData((String) msg.obj);
            } else if (msg.obj instanceof String) {
                initData((String) msg.obj);
            } else switch ((Integer) msg.obj) {
                // 401 opens LoginActivity with "Remote" set to true. 404, 503 and 500 close the
                // caller's loading dialog, as NetGet does. Other codes do nothing, and initData is
                // not called.
                case 401:
                    // unauthorized: send the user back to the login screen
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("Remote", true);
                    context.startActivity(intent);
                    break;
                case 404:
                    LoadingDialogUtil.dismiss(context);
                    break;
                case 503:
                    LoadingDialogUtil.dismiss(context);
                    break;
                case 500:
                    LoadingDialogUtil.dismiss(context);
                    break;
            }

        }
    };
}
