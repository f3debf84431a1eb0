/*
 * Builds its views in onCreate from the title and content given to the constructor, so both are
 * fixed once the dialog is made. setClicklistener works any time before the button is tapped,
 * because the click handler reads the field only at that moment.
 */
package com.galvovo.teacher.im.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvovo.teacher.im.R;

/**
 * A notice with a title, a text and one button. With no listener set the button only closes it.
 */
public class DialogUtil extends Dialog {
    private final String title;
    private final String content;
    private DiaologManagerClickListener clickListener;

    public DialogUtil(Context context, String title, String content, boolean cancelable) {
        super(context);
        this.title = title;
        this.content = content;
        // Decides whether the back key and taps outside can close the dialog.
        setCancelable(cancelable);
    }

    public void setClicklistener(DiaologManagerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_util);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
        // An empty or null title hides the title row.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        findViewById(R.id.tv_yes).setOnClickListener(v -> {
            if (clickListener != null) {
                // With a listener set, the dialog does not close itself; the listener must dismiss
                // it if it should go.
                clickListener.tvYes();
            } else {
                dismiss();
            }
        });
    }

    public interface DiaologManagerClickListener {
        void tvYes();
    }
}
