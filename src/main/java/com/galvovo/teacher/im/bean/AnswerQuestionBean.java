/*
 * Holds a reply's code and msg beside one AnswerQuestionDetailDTO, which sorts QuestionBean
 * entries into two lists. None of the three levels checks anything: they are plain getters and
 * setters. A field that is never set stays null for objects, lists and strings, and 0 for ints.
 */
package com.galvovo.teacher.im.bean;

import java.util.List;

/**
 * The answer-question pool: the pending questions and the ignored ones.
 */
public class AnswerQuestionBean {
    /**
     * Status code kept as a bare int; nothing here interprets its values.
     */
    private int code;
    private String msg;
    private AnswerQuestionDetailDTO answerQuestionDetail;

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

    public AnswerQuestionDetailDTO getAnswerQuestionDetail() {
        return answerQuestionDetail;
    }

    public void setAnswerQuestionDetail(AnswerQuestionDetailDTO answerQuestionDetail) {
        this.answerQuestionDetail = answerQuestionDetail;
    }

    /**
     * Static nested class, so it can be built without an outer instance. Either list is null when
     * unset, so a caller that iterates pending or ignore must check each one first.
     */
    public static class AnswerQuestionDetailDTO {
        private List<QuestionBean> pending;
        private List<QuestionBean> ignore;

        public List<QuestionBean> getPending() {
            return pending;
        }

        public void setPending(List<QuestionBean> pending) {
            this.pending = pending;
        }

        public List<QuestionBean> getIgnore() {
            return ignore;
        }

        public void setIgnore(List<QuestionBean> ignore) {
            this.ignore = ignore;
        }

        /**
         * One question entry. answerQuestionId is its int key and reads 0 when unset. groupAccount
         * is the same kind of group key that the other beans carry.
         */
        public static class QuestionBean {
            private int answerQuestionId;
            private String groupAccount;
            private String name;
            private String nickname;
            /**
             * createTime is kept as text here, unlike GroupIndexBean.AnswerQuestion, which holds a
             * Date. Comparing or sorting by time therefore needs parsing first.
             */
            private String createTime;

            public int getAnswerQuestionId() {
                return answerQuestionId;
            }

            public void setAnswerQuestionId(int answerQuestionId) {
                this.answerQuestionId = answerQuestionId;
            }

            public String getGroupAccount() {
                return groupAccount;
            }

            public void setGroupAccount(String groupAccount) {
                this.groupAccount = groupAccount;
            }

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
        }
    }
}
