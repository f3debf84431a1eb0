package com.galvovo.teacher.im.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.text.style.ClickableSpan;

import com.galvovo.teacher.im.base.Overall;

/**
 * A link to the privacy policy (type 2) or the user agreement (type 3).
 */
public class PrivacyTextClick extends ClickableSpan {
    private final Context context;
    private final int type;

    public PrivacyTextClick(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(Intent.ACTION_VIEW, type == 3 ? Overall.consumerAgreement : Overall.privacy);
        context.startActivity(intent);
    }
}
