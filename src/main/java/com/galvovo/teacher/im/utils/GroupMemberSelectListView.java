package com.galvovo.teacher.im.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qcloud.tuikit.tuicontact.ui.view.ContactListView;

/** The member list of GroupMemberSelectContactActivity: the contact kit's list of users to tick. */
public class GroupMemberSelectListView extends ContactListView {

    public GroupMemberSelectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
