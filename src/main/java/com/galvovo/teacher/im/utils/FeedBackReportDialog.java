/*
 * Builds a titled text box in onCreate whose two buttons report to the listener. The buttons never
 * dismiss the dialog, so the listener decides when it closes.
 */
package com.galvovo.teacher.im.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.galvovo.teacher.im.R;

/**
 * A text box for feedback (type 1) or a report (type 2); an empty text is not handed on.
 */
public class FeedBackReportDialog extends Dialog {
    private final int type;
    private onDialogFunctionListener listener;

    public FeedBackReportDialog(Context context, int type) {
        super(context);
        this.type = type;
    }

    public void setDialogFunctionListener(onDialogFunctionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_feedback_report);
        ((TextView) findViewById(R.id.tv_title)).setText(type == 1 ? "意见反馈" : "举报");
        EditText etContent = findViewById(R.id.et_content);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> listener.onCancel());
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // The text is trimmed, so a box holding only spaces counts as empty and shows a toast
            // asking for content instead of reaching onConfirm.
            String content = etContent.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showShortToast(getContext(), "请输入内容");
                return;
            }
            listener.onConfirm(content);
        });
    }

    public interface onDialogFunctionListener {
        void onCancel();

        void onConfirm(String content);
    }
}
