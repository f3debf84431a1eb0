/* Stand-in for the chat kit's message list listener: taps and long presses on avatars and messages. */
package com.tencent.qcloud.tuikit.tuichat.ui.interfaces;

import android.view.View;

import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

public interface OnItemClickListener {
    void onUserIconClick(View view, int position, TUIMessageBean messageBean);

    void onUserIconLongClick(View view, int position, TUIMessageBean messageBean);

    /** For a recalled text message to be edited again; the stand-in has no recall. */
    void onReEditRevokeMessage(View view, int position, TUIMessageBean messageBean);

    void onMessageClick(View view, int position, TUIMessageBean messageBean);

    void onMessageLongClick(View view, int position, TUIMessageBean messageBean);

    /** For text selected in a message; the stand-in's messages offer no text selection. */
    void onTextSelected(View view, int position, TUIMessageBean messageBean);
}
