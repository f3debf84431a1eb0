/*
 * Request body holder. msgContent and groupAccountList are two independent lists, and
 * tencentAccount is a single string. It differs from GroupSendTextBean only in msgContent being a
 * list.
 */
package com.galvovo.teacher.im.bean;

import java.util.List;

/**
 * The body of groupSendImage, groupSendFile and groupSendSound: the uploaded files' URLs sent by
 * the teacher to each of the groups.
 */
public class GroupSendFileBean {
    /**
     * The setters keep the caller's list object, so changing that list after setting it changes
     * this body too.
     */
    private List<String> msgContent;
    private List<String> groupAccountList;
    private String tencentAccount;

    public List<String> getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(List<String> msgContent) {
        this.msgContent = msgContent;
    }

    public List<String> getGroupAccountList() {
        return groupAccountList;
    }

    public void setGroupAccountList(List<String> groupAccountList) {
        this.groupAccountList = groupAccountList;
    }

    public String getTencentAccount() {
        return tencentAccount;
    }

    public void setTencentAccount(String tencentAccount) {
        this.tencentAccount = tencentAccount;
    }
}
