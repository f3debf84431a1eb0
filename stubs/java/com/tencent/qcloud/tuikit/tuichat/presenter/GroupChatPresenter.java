/* Stand-in for the chat kit's GroupChatPresenter: the presenter of one group's chat. */
package com.tencent.qcloud.tuikit.tuichat.presenter;

import com.tencent.imsdk.v2.LocalChatServer;
import com.tencent.qcloud.tuikit.tuichat.bean.GroupInfo;

public class GroupChatPresenter extends ChatPresenter {

    public void initListener() {
        LocalChatServer.get().addListener(this);
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        chatId = groupInfo.getId();
    }
}
