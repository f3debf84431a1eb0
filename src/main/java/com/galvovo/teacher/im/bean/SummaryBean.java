/*
 * A plain holder whose summaryId is an Integer, so it can stay null, while groupType is an int
 * that reads 0 until set; groupAccount ties the summary to its group.
 */
package com.galvovo.teacher.im.bean;

/**
 * One summary of a group: a row of summaryList, and the body of summaryAddOrUpdate (no summaryId
 * when adding).
 */
public class SummaryBean {
    private Integer summaryId;
    private String groupAccount;
    private int groupType;
    private String title;

    public Integer getSummaryId() {
        return summaryId;
    }

    public void setSummaryId(Integer summaryId) {
        this.summaryId = summaryId;
    }

    public String getGroupAccount() {
        return groupAccount;
    }

    public void setGroupAccount(String groupAccount) {
        this.groupAccount = groupAccount;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
