/*
 * Holds a reply's code and msg with one GroupIndexDTO that gathers a single group's data in one
 * object. It has text fields, a groupSortId, a list of plan strings, a list of UserTasksDTO and a
 * list of AnswerQuestion. Every list is null when unset, so code that fills a view from this
 * object must check each list separately before iterating.
 */
package com.galvovo.teacher.im.bean;

import java.util.Date;
import java.util.List;

/**
 * The group chat's header (groupIndex): the group's remark and labels, the student's feature and
 * plan, its open study tasks and its pending answer questions.
 */
public class GroupIndexBean {
    private int code;
    private String msg;
    private GroupIndexDTO groupIndex;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public GroupIndexDTO getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(GroupIndexDTO groupIndex) {
        this.groupIndex = groupIndex;
    }

    public static class GroupIndexDTO {
        private String groupName;
        /**
         * groupSortId links the group to a sort by the same int key that GroupGroupingBean's
         * entries use. It reads 0 when unset, which a caller cannot tell apart from an ID of 0.
         */
        private int groupSortId;
        private String remark;
        /**
         * remark and beforeRemark are kept side by side as two strings; this class never compares
         * or merges them.
         */
        private String beforeRemark;
        /**
         * planTime is kept as a string and not parsed, so any date arithmetic needs parsing by the
         * caller.
         */
        private String planTime;
        private String feature;
        /**
         * plan holds bare strings in the given order with no IDs, unlike userTasks, whose entries
         * each carry a taskId.
         */
        private List<String> plan;
        private List<UserTasksDTO> userTasks;
        private List<AnswerQuestion> answerQuestionList;

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public int getGroupSortId() {
            return groupSortId;
        }

        public void setGroupSortId(int groupSortId) {
            this.groupSortId = groupSortId;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getBeforeRemark() {
            return beforeRemark;
        }

        public void setBeforeRemark(String beforeRemark) {
            this.beforeRemark = beforeRemark;
        }

        public String getPlanTime() {
            return planTime;
        }

        public void setPlanTime(String planTime) {
            this.planTime = planTime;
        }

        public String getFeature() {
            return feature;
        }

        public void setFeature(String feature) {
            this.feature = feature;
        }

        public List<String> getPlan() {
            return plan;
        }

        public void setPlan(List<String> plan) {
            this.plan = plan;
        }

        public List<UserTasksDTO> getUserTasks() {
            return userTasks;
        }

        public void setUserTasks(List<UserTasksDTO> userTasks) {
            this.userTasks = userTasks;
        }

        public List<AnswerQuestion> getAnswerQuestionList() {
            return answerQuestionList;
        }

        public void setAnswerQuestionList(List<AnswerQuestion> answerQuestionList) {
            this.answerQuestionList = answerQuestionList;
        }

        /**
         * One task: taskId is its int key, dateText is already text and is not parsed, and content
         * is the task body.
         */
        public static class UserTasksDTO {
            private int taskId;
            private String dateText;
            private String content;

            public int getTaskId() {
                return taskId;
            }

            public void setTaskId(int taskId) {
                this.taskId = taskId;
            }

            public String getDateText() {
                return dateText;
            }

            public void setDateText(String dateText) {
                this.dateText = dateText;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

        /**
         * This entry holds createTime as a java.util.Date, while AnswerQuestionBean.QuestionBean
         * keeps its createTime as a string. Whatever fills this field must therefore produce a
         * Date.
         */
        public static class AnswerQuestion {
            private int answerQuestionId;
            /**
             * getCreateTime returns the stored Date object itself. Date is mutable, so a caller
             * that changes the returned value changes this bean as well.
             */
            private Date createTime;

            public int getAnswerQuestionId() {
                return answerQuestionId;
            }

            public void setAnswerQuestionId(int answerQuestionId) {
                this.answerQuestionId = answerQuestionId;
            }

            public Date getCreateTime() {
                return createTime;
            }

            public void setCreateTime(Date createTime) {
                this.createTime = createTime;
            }
        }
    }
}
