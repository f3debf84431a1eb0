/*
 * Carries the list of supervisor tasks returned for a knowledge point, each with its student,
 * course, times and the student's answers nested beneath it. Unlike most replies here it has no
 * code or msg field, only the task list. All nesting is by static classes and plain accessors.
 */
package com.galvovo.teacher.im.bean;

import java.util.List;

/**
 * The supervisor tasks of one knowledge point: the task (relateInfo, a document's address) and the pictures the student answered with.
 */
public class InspectorQuestionAnswerBean {
    /**
     * Null until set; an empty reply and a missing field both leave a caller to check before
     * iterating.
     */
    private List<UserSupervisorTasksDTO> userSupervisorTasks;

    public List<UserSupervisorTasksDTO> getUserSupervisorTasks() {
        return userSupervisorTasks;
    }

    public void setUserSupervisorTasks(List<UserSupervisorTasksDTO> userSupervisorTasks) {
        this.userSupervisorTasks = userSupervisorTasks;
    }

    public static class UserSupervisorTasksDTO {
        /**
         * Same name and type as the supervisorTaskId that ReplyInspectorQuestionAnswerBean sends
         * back, so a reply can copy it straight from here.
         */
        private int supervisorTaskId;
        private int userId;
        private String userName;
        private String courseName;
        /**
         * createTime and studentAskTime are kept as strings exactly as set; nothing here parses or
         * orders them.
         */
        private String createTime;
        private String relateInfo;
        /**
         * An int with no values defined in this class.
         */
        private int type;
        private String studentAskTime;
        /**
         * One entry per student answer, each holding just a relateInfo string; may be null or
         * empty when nothing was answered.
         */
        private List<StudentTaskAskListDTO> studentTaskAskList;

        public int getSupervisorTaskId() {
            return supervisorTaskId;
        }

        public void setSupervisorTaskId(int supervisorTaskId) {
            this.supervisorTaskId = supervisorTaskId;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getRelateInfo() {
            return relateInfo;
        }

        public void setRelateInfo(String relateInfo) {
            this.relateInfo = relateInfo;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getStudentAskTime() {
            return studentAskTime;
        }

        public void setStudentAskTime(String studentAskTime) {
            this.studentAskTime = studentAskTime;
        }

        public List<StudentTaskAskListDTO> getStudentTaskAskList() {
            return studentTaskAskList;
        }

        public void setStudentTaskAskList(List<StudentTaskAskListDTO> studentTaskAskList) {
            this.studentTaskAskList = studentTaskAskList;
        }

        public static class StudentTaskAskListDTO {
            /**
             * A separate field from the outer task's relateInfo despite the shared name; each
             * level is set independently.
             */
            private String relateInfo;

            public String getRelateInfo() {
                return relateInfo;
            }

            public void setRelateInfo(String relateInfo) {
                this.relateInfo = relateInfo;
            }

        }
    }
}
