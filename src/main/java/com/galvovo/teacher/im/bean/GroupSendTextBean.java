/*
 * Request body holder with one msgContent string, a groupAccountList and a tencentAccount. It has
 * the same fields as GroupSendFileBean, except that msgContent is a single string rather than a
 * list.
 */
package com.galvovo.teacher.im.bean;

import java.util.List;

/**
 * The body of groupSendText: one text sent by the teacher to each of the groups.
 */
public class GroupSendTextBean {
    private String msgContent;
    /**
     * The setter keeps the caller's list object, so later changes to that list show up in this
     * body.
     */
    private List<String> groupAccountList;
    private String tencentAccount;

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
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
