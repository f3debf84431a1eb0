/*
 * Carries a teacher's reply to a supervisor task: the user and task ids, a type and the content
 * list. The fields are set by the caller and read through plain accessors.
 */
package com.galvovo.teacher.im.bean;

import java.util.List;

/**
 * A teacher's reply to a supervisor task: type 1 text, 2 pictures, 3 a recording; content holds the text or the addresses.
 */
public class ReplyInspectorQuestionAnswerBean {
    private int userId;
    /**
     * Same name as the supervisorTaskId in InspectorQuestionAnswerBean.UserSupervisorTasksDTO,
     * where a caller can take it from.
     */
    private int supervisorTaskId;
    private int type;
    /**
     * A list for every type, so text also goes in as list entries. Null until set.
     */
    private List<String> content;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSupervisorTaskId() {
        return supervisorTaskId;
    }

    public void setSupervisorTaskId(int supervisorTaskId) {
        this.supervisorTaskId = supervisorTaskId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

}
