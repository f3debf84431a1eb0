/*
 * Shows a dialog with a title and a description passed to the constructor, plus cancel and confirm
 * buttons that forward taps to a listener set with setOnClick. The constructor only stores the two
 * texts, and onCreate applies them to the views. onCreate also sets the window width to 85% of the
 * screen width. Both click handlers call the listener directly, so setOnClick is expected to be
 * called before the dialog is shown.
 */
package com.galvovo.teacher.im.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvovo.teacher.im.R;

public class PermissionDescribeDialog extends Dialog {

    private Context context;
    private TextView mCancel;
    private TextView mConfirm;
    /**
     * Only the two button handlers call this, and neither handler dismisses the dialog, so closing
     * it is up to the listener.
     */
    private OnClickListener mClick;
    private TextView tvTitle;
    private TextView tvContent;
    private String title;
    private String describe;

    public PermissionDescribeDialog(Context context, String title, String describe) {
        super(context);
        this.context = context;
        this.title = title;
        this.describe = describe;
    }


    public void setOnClick(OnClickListener onClick) {
        mClick = onClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_describe_view);
        mCancel = findViewById(R.id.tv_cancel);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_question_content);
        mConfirm = findViewById(R.id.tv_ok);
        tvTitle.setText(title);
        tvContent.setText(describe);
        //取消
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClick.onCancel();
            }
        });

        //确定
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClick.onConfirm();
            }
        });

        //设置弹窗大小
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
        // The width is truncated to whole pixels, so a 1080-pixel-wide screen gives 918. The
        // height keeps the window's existing value.
        lp.width = (int) (displayMetrics.widthPixels * 0.85);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Callback pair for the two buttons; onCancel comes from tv_cancel and onConfirm from tv_ok.
     */
    public interface OnClickListener {
        void onCancel();

        void onConfirm();
    }
}
