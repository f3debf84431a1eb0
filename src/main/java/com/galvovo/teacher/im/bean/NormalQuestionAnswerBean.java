/*
 * Carries two unrelated lists side by side: knowledge points as id and name pairs, and ordinary
 * questions with their asker, course and text. There is no code or msg field. Both lists are null
 * until set.
 */
package com.galvovo.teacher.im.bean;

import java.util.List;

/**
 * The knowledge points, and the ordinary questions asked on one of them.
 */
public class NormalQuestionAnswerBean {
    /**
     * Each entry gives the knowledgeId that ReplyQuestionAnswerBean also carries, with a name for
     * display.
     */
    private List<KnowledgeListDTO> knowledgeList;
    /**
     * Null until set; an empty list and a missing field both need a check before iterating.
     */
    private List<QuestionAnswersDTO> questionAnswers;

    public List<KnowledgeListDTO> getKnowledgeList() {
        return knowledgeList;
    }

    public void setKnowledgeList(List<KnowledgeListDTO> knowledgeList) {
        this.knowledgeList = knowledgeList;
    }

    public List<QuestionAnswersDTO> getQuestionAnswers() {
        return questionAnswers;
    }

    public void setQuestionAnswers(List<QuestionAnswersDTO> questionAnswers) {
        this.questionAnswers = questionAnswers;
    }

    /**
     * Static nested, so it can be built and kept apart from the outer bean.
     */
    public static class KnowledgeListDTO {
        private int knowledgeId;
        private String name;

        public int getKnowledgeId() {
            return knowledgeId;
        }

        public void setKnowledgeId(int knowledgeId) {
            this.knowledgeId = knowledgeId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    public static class QuestionAnswersDTO {
        /**
         * The same name as questionAnswerId in QuestionAnswerDetailBean.QuestionDTO and
         * ReplyQuestionAnswerBean, which lets a list row be matched to its detail and its reply.
         */
        private int questionAnswerId;
        /**
         * An address string kept as given; nothing here checks or loads it.
         */
        private String userHeadImageUri;
        private String userName;
        private String knowledgeName;
        private String courseName;
        private String content;
        /**
         * Kept as a string; nothing here parses or sorts by it.
         */
        private String createTime;

        public int getQuestionAnswerId() {
            return questionAnswerId;
        }

        public void setQuestionAnswerId(int questionAnswerId) {
            this.questionAnswerId = questionAnswerId;
        }

        public String getUserHeadImageUri() {
            return userHeadImageUri;
        }

        public void setUserHeadImageUri(String userHeadImageUri) {
            this.userHeadImageUri = userHeadImageUri;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getKnowledgeName() {
            return knowledgeName;
        }

        public void setKnowledgeName(String knowledgeName) {
            this.knowledgeName = knowledgeName;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

    }
}
