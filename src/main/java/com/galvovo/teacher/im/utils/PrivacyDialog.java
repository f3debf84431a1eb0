/*
 * Shows a consent dialog whose message carries two tappable spans and whose two buttons report the
 * user's choice through callbacks. onCreate inflates the layout, marks fixed character ranges of
 * the message as ClickableSpan objects, then wires the buttons to the listeners set earlier
 * through setOnCancelClick and setOnConfirmClick. The click handlers only call the listeners, so
 * dismissing the dialog is up to them.
 */
package com.galvovo.teacher.im.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.galvovo.teacher.im.R;

public class PrivacyDialog extends Dialog {

    /**
     * The span offsets in onCreate are tied to this text: 《用户协议》 occupies characters 4 to 9 and
     * 《隐私政策》 characters 11 to 16, so editing the text means moving those offsets too.
     */
    private String content = "您可阅读《用户协议》或《隐私政策》了解详细信息。如您同意，请点击“同意并继续”开始接受我们的服务。";
    private Context context;
    private TextView mContent;
    private TextView mCancel;
    private TextView mConfirm;
    private OnConfirmListener mConfirmListener;
    private OnCancleListener mCancelListener;
    private String mContentString;

    public PrivacyDialog(Context context){
        super(context);
        this.context = context;
    }

    //相当于 set 方法，用于外部向他们传值
    public void setOnConfirmClick(OnConfirmListener onConfirmClick) {
        mConfirmListener = onConfirmClick;
    }
    public void setOnCancelClick(OnCancleListener onCancleListener) {
        mCancelListener = onCancleListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_dialog);
        mContent = findViewById(R.id.tv_content2);
        mCancel = findViewById(R.id.tv_cancel);
        mConfirm = findViewById(R.id.tv_ok);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpan
        // objects.
        mContent.setMovementMethod(LinkMovementMethod.getInstance());
        ClickableSpan agreementSpan = new PrivacyTextClick(context, 3);//用户协议
        // End offsets are exclusive, so 4 to 10 covers six characters including both title marks.
        builder.setSpan(agreementSpan, 4, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan privacySpan = new PrivacyTextClick(context, 2);//隐私政策
        builder.setSpan(privacySpan, 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mContent.setText(builder);

        //相当于点击事件，直接进入回调函数中
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both listeners must be set before the buttons are tapped, since these handlers
                // call them with no null check.
                mCancelListener.onCancel();
            }
        });
        //相当于点击事件，直接进入回调函数中
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mConfirmListener.onConfirm();
            }
        });
    }

    public interface OnCancleListener{
        void onCancel();
    }

    public interface OnConfirmListener{
        void onConfirm();
    }


}
