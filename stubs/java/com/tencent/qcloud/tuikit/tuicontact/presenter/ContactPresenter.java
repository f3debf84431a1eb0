/*
 * Stand-in for the contact kit's ContactPresenter: lists a group's members, or every user as the
 * friend list, from the local chat server into its ContactListView. For a call the signed-in user
 * is left out.
 */
package com.tencent.qcloud.tuikit.tuicontact.presenter;

import com.tencent.imsdk.v2.LocalChatServer;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean;
import com.tencent.qcloud.tuikit.tuicontact.ui.view.ContactListView;

import java.util.ArrayList;
import java.util.List;

public class ContactPresenter {
    private ContactListView contactListView;
    private boolean isForCall;

    public void setFriendListListener() {
        // The stand-in's friend list never changes while the screen is open: nothing to listen to.
    }

    public void setIsForCall(boolean isForCall) {
        this.isForCall = isForCall;
    }

    public void setContactListView(ContactListView contactListView) {
        this.contactListView = contactListView;
    }

    public void loadDataSource(int dataSource, String groupId) {
        LocalChatServer server = LocalChatServer.get();
        boolean friends = dataSource == ContactListView.DataSource.FRIEND_LIST;
        List<ContactItemBean> list = new ArrayList<>();
        for (String account : friends ? server.users() : server.groupMembers(groupId)) {
            if ((friends || isForCall) && account.equals(TUILogin.getLoginUser())) {
                continue;
            }
            list.add(new ContactItemBean(account, server.nickName(account)));
        }
        contactListView.setDataSource(list);
    }
}
