/*
 * Names an existing plan task by taskId and carries its new text; taskId reads 0 until it is set.
 */
package com.galvovo.teacher.im.bean;

public class StudyPlanAddUpdateContentBean {
    private int taskId;
    private String content;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
