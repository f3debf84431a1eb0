/* Stand-in for the chat kit's TUIBaseChatFragment: the chat screen's fragment, holding a ChatView. */
package com.tencent.qcloud.tuikit.tuichat.ui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galvovo.teacher.im.R;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.ui.view.ChatView;

public abstract class TUIBaseChatFragment extends Fragment {
    protected View baseView;
    protected ChatView chatView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseView = inflater.inflate(R.layout.tui_chat_fragment, container, false);
        return baseView;
    }

    /**
     * Only finds the ChatView; the chat kit's initView also sets it up, defaults and title bar
     * included.
     */
    protected void initView() {
        chatView = baseView.findViewById(R.id.chat_layout);
    }

    public abstract ChatInfo getChatInfo();

    public abstract ChatPresenter getPresenter();
}
