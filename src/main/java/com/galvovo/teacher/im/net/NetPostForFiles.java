/*
 * Uploads one or more local files as multipart POSTs to a subclass-supplied URL and passes the
 * server's returned messages to respond(). The constructor reads fileList() and url() at once and
 * queues the uploads 200 ms later on the UIUtil handler; an empty URL returns before anything is
 * queued. One file gets a single request, and its reply message is added as is. Several files get
 * one request each, and each reply is added as "message;index". Every reply grows the shared
 * uploadedUrls list, and respond() is called after each one with the whole list so far.
 */
package com.galvovo.teacher.im.net;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.galvovo.teacher.im.bean.Common;
import com.galvovo.teacher.im.bean.FileBean;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.LogUtils;
import com.galvovo.teacher.im.utils.ToastUtil;
import com.galvovo.teacher.im.utils.UIUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public abstract class NetPostForFiles {

    /**
     * Shared by both callbacks and never cleared, so it holds every successful reply of this
     * instance in arrival order.
     */
    private List<String> uploadedUrls = new ArrayList<>();
    private List<FileBean> fileBeans;
    /**
     * Callbacks read this only when replies arrive, so a value given through setContext() right
     * after construction is in place by then; until it is set it is null.
     */
    private Context mContext;

    public void setContext(Context context) {
        mContext = context;
    }

    public NetPostForFiles() {
        postFiles();
    }

    private void postFiles() {
        fileBeans = fileList();
        final String url = url();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        UIUtil.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // An empty list goes to the loop below, which sends nothing, so respond() is never
                // called.
                if (fileBeans.size() == 1) {
                    Map<String, String> map = new HashMap<>();
                    map.put("fileName", fileBeans.get(0).getName());
                    OkHttpUtils.post()
                            .params(map)
                            .url(url)
                            .addFile("file", fileBeans.get(0).getName(), new File(fileBeans.get(0).getUrl()))
                            .id(100)
                            .build()
                            .execute(new fileCallBack());
                } else {
                    // one upload per file; each result is tagged with its index
                    for (int i = 0; i < fileBeans.size(); i++) {
                        Map<String, String> map = new HashMap<>();
                        map.put("fileName", fileBeans.get(i).getName());
                        File file = new File(fileBeans.get(i).getUrl());
                        // All requests share id 100; the file's position travels in the
                        // fileListCallBack instance, not in the id.
                        OkHttpUtils.post()
                                .params(map)
                                .url(url)
                                .addFile("file", fileBeans.get(i).getName(), file)
                                .id(100)
                                .build()
                                .execute(new fileListCallBack(i));

                    }
                }
            }
        }, 200);
    }

    public abstract List<FileBean> fileList();

    protected abstract void respond(List<String> uploadedUrls);

    public abstract String url();

    private class fileCallBack extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {

        }

        @Override
        public void onAfter(int id) {

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            LogUtils.e("NetPostForFiles", "id:" + id + "-onError:" + e);
            LoadingDialogUtil.dismiss(mContext);
            // Only the single-file path shows the error as a toast; the per-file callback logs and
            // dismisses only.
            ToastUtil.showShortToast(mContext, "" + e);
        }

        @Override
        public void onResponse(final String response, int id) {
            switch (id) {
                case 100:
                    if (response != null) {
                        // The collected value is the message field of the parsed reply; here it
                        // gets no index suffix because there is only one file.
                        Common common = JSON.parseObject(response, Common.class);
                        uploadedUrls.add(common.getMessage());
                        respond(uploadedUrls);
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

    private class fileListCallBack extends StringCallback {
        /**
         * Position of this callback's file in fileBeans, fixed when its request was made.
         */
        private int index;

        public fileListCallBack(int index) {
            this.index = index;
        }

        @Override
        public void onBefore(Request request, int id) {

        }

        @Override
        public void onAfter(int id) {

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            LogUtils.e("NetPostForFiles", "id:" + id + "-onError:" + e);
            LoadingDialogUtil.dismiss(mContext);
        }

        @Override
        public void onResponse(final String response, int id) {
            switch (id) {
                case 100:
                    if (response != null) {
                        Common common = JSON.parseObject(response, Common.class);
                        common.setIndex(index);
                        // Replies can arrive in any order. With three files where index 2 answers
                        // first, respond() gets ["m2;2"], then perhaps ["m2;2", "m0;0"]. The
                        // number after ";" is what maps a message back to its file. A failed
                        // upload adds nothing, so the list can stay shorter than the file list.
                        uploadedUrls.add(common.getMessage() + ";" + index);
                        respond(uploadedUrls);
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
