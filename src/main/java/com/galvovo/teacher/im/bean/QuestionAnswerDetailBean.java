/*
 * Carries one question and its answers. The question and each answer both hold a shared image row
 * type that wraps one string named original. Each answer adds a userType string and an audio
 * address. The question adds its course id and an open flag. All parts are set and read through
 * plain accessors with no checks.
 */
package com.galvovo.teacher.im.bean;

import java.util.List;

/**
 * One ordinary question with its pictures, and the replies to it.
 */
public class QuestionAnswerDetailBean {
    /**
     * Null until set; callers read it before the answers to show the question itself.
     */
    private QuestionDTO question;
    /**
     * Null until set, and empty when nothing has been answered. Order is whatever order the list
     * was set in.
     */
    private List<AnswersDTO> answers;

    public QuestionDTO getQuestion() {
        return question;
    }

    public void setQuestion(QuestionDTO question) {
        this.question = question;
    }

    public List<AnswersDTO> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AnswersDTO> answers) {
        this.answers = answers;
    }

    /**
     * Static nested, so it can be held without the outer bean.
     */
    public static class QuestionDTO {
        private int questionAnswerId;
        /**
         * An int id that ReplyQuestionAnswerBean also carries as courseId, so a reply can copy it
         * from here.
         */
        private int courseId;
        private String userHeadImageUri;
        private String userName;
        private String courseName;
        private String knowledgeName;
        private String content;
        private String createTime;
        /**
         * false until set; is-prefixed getter by bean convention.
         */
        private boolean open;
        /**
         * Uses the ImageUrisDTO declared in this class, not the one in ReplyQuestionAnswerBean,
         * which holds imageUri and name instead.
         */
        private List<ImageUrisDTO> imageUris;

        public int getQuestionAnswerId() {
            return questionAnswerId;
        }

        public void setQuestionAnswerId(int questionAnswerId) {
            this.questionAnswerId = questionAnswerId;
        }

        public int getCourseId() {
            return courseId;
        }

        public void setCourseId(int courseId) {
            this.courseId = courseId;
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

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getKnowledgeName() {
            return knowledgeName;
        }

        public void setKnowledgeName(String knowledgeName) {
            this.knowledgeName = knowledgeName;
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

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public List<ImageUrisDTO> getImageUris() {
            return imageUris;
        }

        public void setImageUris(List<ImageUrisDTO> imageUris) {
            this.imageUris = imageUris;
        }

    }

    /**
     * Mirrors most question fields but has no id, no courseId and no open flag, and it adds
     * userType and audioUri.
     */
    public static class AnswersDTO {
        /**
         * A String here, unlike the int type fields in the other beans.
         */
        private String userType;
        private String userHeadImageUri;
        private String userName;
        private String courseName;
        private String knowledgeName;
        private String createTime;
        private String content;
        /**
         * Null until set, which also covers answers that carry no recording.
         */
        private String audioUri;
        /**
         * May be null or empty independently of content and audioUri.
         */
        private List<ImageUrisDTO> imageUris;

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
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

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getKnowledgeName() {
            return knowledgeName;
        }

        public void setKnowledgeName(String knowledgeName) {
            this.knowledgeName = knowledgeName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAudioUri() {
            return audioUri;
        }

        public void setAudioUri(String audioUri) {
            this.audioUri = audioUri;
        }

        public List<ImageUrisDTO> getImageUris() {
            return imageUris;
        }

        public void setImageUris(List<ImageUrisDTO> imageUris) {
            this.imageUris = imageUris;
        }

    }

    /**
     * Shared by QuestionDTO and AnswersDTO, so a change to it affects both.
     */
    public static class ImageUrisDTO {
        /**
         * The single address string of a picture, kept as given.
         */
        private String original;

        public String getOriginal() {
            return original;
        }

        public void setOriginal(String original) {
            this.original = original;
        }

    }
}
