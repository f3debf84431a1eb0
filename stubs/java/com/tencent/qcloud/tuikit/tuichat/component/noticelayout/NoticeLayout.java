/*
 * Stand-in for the chat kit's notice bar under the title: one line of text, or all of it when
 * line breaks are on; the plan colour marks the bar of the study plan.
 */
package com.tencent.qcloud.tuikit.tuichat.component.noticelayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovo.teacher.im.R;

public class NoticeLayout extends LinearLayout {
    private final TextView content;

    public NoticeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.tui_notice_layout, this);
        content = findViewById(R.id.notice_content);
        setBackgroundResource(R.color.tui_notice_background);
    }

    public void setOnNoticeClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void setLineBreak(boolean lineBreak) {
        content.setSingleLine(!lineBreak);
        content.setEllipsize(lineBreak ? null : TextUtils.TruncateAt.END);
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void setNoticePlanColor() {
        setBackgroundResource(R.color.tui_notice_plan_background);
    }
}
