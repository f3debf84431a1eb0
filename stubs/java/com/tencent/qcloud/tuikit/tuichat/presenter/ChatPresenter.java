/*
 * Stand-in for the chat kit's ChatPresenter: loads the chat's messages from the local chat server
 * into the message list, sends as the signed-in user, and adds each new message of its chat to the
 * list once it listens (GroupChatPresenter.initListener).
 */
package com.tencent.qcloud.tuikit.tuichat.presenter;

import com.tencent.imsdk.v2.LocalChatServer;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.MessageRecyclerView;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;

import java.util.ArrayList;
import java.util.List;

public class ChatPresenter implements LocalChatServer.MessageListener {
    protected String chatId;
    private MessageRecyclerView messageListView;

    public void setMessageListView(MessageRecyclerView messageListView) {
        this.messageListView = messageListView;
    }

    public void loadMessages() {
        List<TUIMessageBean> list = new ArrayList<>();
        for (V2TIMMessage message : LocalChatServer.get().messages(chatId)) {
            list.add(ChatMessageBuilder.buildMessage(message));
        }
        messageListView.setMessages(list);
    }

    public void sendMessage(TUIMessageBean message) {
        LocalChatServer.get().send(chatId, TUILogin.getLoginUser(), message.getV2TIMMessage());
    }

    @Override
    public void onNewMessage(V2TIMMessage message) {
        if (message.getGroupID().equals(chatId) && messageListView != null) {
            messageListView.addMessage(ChatMessageBuilder.buildMessage(message));
        }
    }
}
