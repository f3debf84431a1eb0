package com.galvovo.teacher.im.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.galvovo.teacher.im.R;

/**
 * A question with a confirm and a cancel button.
 */
public class MsgHintDialog extends Dialog {
    private final String message;
    private final String confirmText;
    private final String cancelText;
    private DiaologManagerClickListener clickListener;

    public MsgHintDialog(Context context, String message, String confirmText, String cancelText) {
        super(context);
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    public void setClicklistener(DiaologManagerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_msg_hint);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        TextView tvConfirm = findViewById(R.id.tv_confirm);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm.setText(confirmText);
        tvCancel.setText(cancelText);
        tvConfirm.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.Confirm();
            }
        });
        tvCancel.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.Cancel();
            }
        });
    }

    public interface DiaologManagerClickListener {
        void Confirm();

        void Cancel();
    }
}
