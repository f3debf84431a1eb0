/*
 * Stand-in for the chat kit's title bar (TUICore's TitleBarLayout): a back icon with an unread
 * count on the left, the title in the middle and an icon group on the right. The back icon closes
 * the screen.
 */
package com.tencent.qcloud.tuicore.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovo.teacher.im.R;

public class TitleBarLayout extends LinearLayout {
    private final ImageView leftIcon;
    private final TextView unreadCount;
    private final TextView middleTitle;
    private final LinearLayout rightGroup;
    private final ImageView rightIcon;

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.tui_title_bar, this);
        leftIcon = findViewById(R.id.title_left_icon);
        unreadCount = findViewById(R.id.title_unread_count);
        middleTitle = findViewById(R.id.title_middle);
        rightGroup = findViewById(R.id.title_right_group);
        rightIcon = findViewById(R.id.title_right_icon);
        findViewById(R.id.title_left_group).setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
    }

    public void setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
    }

    public TextView getUnreadCountTextView() {
        return unreadCount;
    }

    public TextView getMiddleTitle() {
        return middleTitle;
    }

    public LinearLayout getRightGroup() {
        return rightGroup;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }
}
