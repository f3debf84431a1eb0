/*
 * Carries a teacher's reply to an ordinary question: which question, knowledge point and course it
 * belongs to, who replies, and the text, pictures or recording. The fields are filled by the
 * caller and read through plain accessors.
 */
package com.galvovo.teacher.im.bean;

import java.util.List;

/**
 * A teacher's reply to an ordinary question, as questionAnswer/submit takes it.
 */
public class ReplyQuestionAnswerBean {
    /**
     * Same name as in QuestionAnswerDetailBean.QuestionDTO, whose courseId can fill courseId
     * below.
     */
    private int questionAnswerId;
    private int knowledgeId;
    private int courseId;
    /**
     * A String, like userType in the detail bean's answers, rather than an int.
     */
    private String type;
    /**
     * The same int id as LoginBean.EmployeeDTO.employeeId.
     */
    private int employeeId;
    private String content;
    /**
     * Uses this class's own ImageUrisDTO of imageUri and name, a different shape from the detail
     * bean's picture rows with original.
     */
    private List<ImageUrisDTO> imageUris;
    /**
     * Null until set; may be left unset for replies without a recording.
     */
    private String audioUri;

    public int getQuestionAnswerId() {
        return questionAnswerId;
    }

    public void setQuestionAnswerId(int questionAnswerId) {
        this.questionAnswerId = questionAnswerId;
    }

    public int getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(int knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ImageUrisDTO> getImageUris() {
        return imageUris;
    }

    public void setImageUris(List<ImageUrisDTO> imageUris) {
        this.imageUris = imageUris;
    }

    public String getAudioUri() {
        return audioUri;
    }

    public void setAudioUri(String audioUri) {
        this.audioUri = audioUri;
    }

    /**
     * Static nested and separate from QuestionAnswerDetailBean.ImageUrisDTO despite the same name,
     * so importing the wrong one compiles but carries the wrong fields.
     */
    public static class ImageUrisDTO {
        private String imageUri;
        private String name;

        public String getImageUri() {
            return imageUri;
        }

        public void setImageUri(String imageUri) {
            this.imageUri = imageUri;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }
}
