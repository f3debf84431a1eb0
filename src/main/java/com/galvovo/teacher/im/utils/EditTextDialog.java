/*
 * Builds a text box with cancel and send buttons in onCreate. Cancel only dismisses the dialog.
 * Send checks the text and hands it to the listener set through setClicklistener.
 */
package com.galvovo.teacher.im.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.galvovo.teacher.im.R;

/**
 * A text box with a send button. It stays open after send: the caller closes it once the text
 * went out.
 */
public class EditTextDialog extends Dialog {
    private DiaologManagerClickListener clickListener;

    public EditTextDialog(Context context) {
        super(context);
    }

    public void setClicklistener(DiaologManagerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_text);
        EditText etContent = findViewById(R.id.et_content);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_send).setOnClickListener(v -> {
            // The text is not trimmed, so a box holding only spaces counts as content and is sent.
            String msg = etContent.getText().toString();
            // An empty box shows a toast asking for content and sends nothing.
            if (TextUtils.isEmpty(msg)) {
                ToastUtil.showShortToast(getContext(), "请输入内容");
                return;
            }
            clickListener.send(msg);
        });
    }

    public interface DiaologManagerClickListener {
        void send(String msg);
    }
}
