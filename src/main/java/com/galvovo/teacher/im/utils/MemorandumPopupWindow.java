package com.galvovo.teacher.im.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.bean.MemorandumBean;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;

/**
 * Shows one memorandum. As a reminder (isPop) closing it tells the backend, which then stops
 * returning it; from the list closing only hides it.
 */
public class MemorandumPopupWindow extends PopupWindow {

    public MemorandumPopupWindow(Context context, MemorandumBean bean, boolean isPop) {
        super(LayoutInflater.from(context).inflate(R.layout.memorandum_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_title)).setText(bean.getTitle());
        ((TextView) view.findViewById(R.id.tv_time)).setText("提醒时间：" + bean.getTime());
        ((TextView) view.findViewById(R.id.tv_content)).setText(bean.getContent());
        view.findViewById(R.id.tv_close).setOnClickListener(v -> {
            dismiss();
            if (isPop) {
                new NetGet() {
                    @Override
                    protected String url() {
                        return NetPortConfig.closeMemorandum + bean.getId();
                    }

                    @Override
                    protected void response(String body) {
                        LogUtils.i("MemorandumPopupWindow", body);
                    }
                }.setContext(context);
            }
        });
    }
}
