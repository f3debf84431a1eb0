/*
 * Carries the three parts of a new study-plan task: the group account it belongs to, the day it
 * falls on and its text. The setters store values without checks.
 */
package com.galvovo.teacher.im.bean;

import java.util.Date;

public class StudyPlanAddTaskBean {
    private String groupAccount;
    /**
     * Kept as a java.util.Date, while the other plan beans carry their dates as strings.
     */
    private Date taskDate;
    private String content;

    public String getGroupAccount() {
        return groupAccount;
    }

    public void setGroupAccount(String groupAccount) {
        this.groupAccount = groupAccount;
    }

    public Date getTaskDate() {
        return taskDate;
    }

    public void setTaskDate(Date taskDate) {
        this.taskDate = taskDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
