/*
 * Carries a reply of code, message and a list of live questions. Each entry is a name, a nickname,
 * a creation time and a group account, all strings behind plain accessors.
 */
package com.galvovo.teacher.im.bean;

import java.util.List;

/**
 * The live questions: those students asked in the groups of one type and no teacher has handled yet.
 */
public class RunTimeQuestionAnswerBean {
    private int code;
    private String msg;
    /**
     * Null until set; an empty list means no entries were sent.
     */
    private List<AnswerQuestionsDTO> answerQuestions;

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

    public List<AnswerQuestionsDTO> getAnswerQuestions() {
        return answerQuestions;
    }

    public void setAnswerQuestions(List<AnswerQuestionsDTO> answerQuestions) {
        this.answerQuestions = answerQuestions;
    }

    /**
     * Static nested, so rows can be kept apart from the outer reply.
     */
    public static class AnswerQuestionsDTO {
        private String name;
        /**
         * A separate string from name; both are kept as set.
         */
        private String nickname;
        /**
         * Kept as a string; nothing here parses or orders it.
         */
        private String createTime;
        /**
         * Has the same name as the groupAccount in MissingStudentBean and SelectGroupSendBean.
         */
        private String groupAccount;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getGroupAccount() {
            return groupAccount;
        }

        public void setGroupAccount(String groupAccount) {
            this.groupAccount = groupAccount;
        }

    }
}
