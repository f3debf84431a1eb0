/* Stand-in for the contact kit's ContactItemBean: one user in a contact list. */
package com.tencent.qcloud.tuikit.tuicontact.bean;

public class ContactItemBean {
    private final String id;
    private final String nickName;
    private boolean selected;

    public ContactItemBean(String id, String nickName) {
        this.id = id;
        this.nickName = nickName;
    }

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
