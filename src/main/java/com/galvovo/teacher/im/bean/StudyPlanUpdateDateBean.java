/*
 * Pairs a plan task's id with a new date held as a string, so the date goes out in whatever format
 * the caller wrote into it.
 */
package com.galvovo.teacher.im.bean;

public class StudyPlanUpdateDateBean {
    private int taskId;
    private String date;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
