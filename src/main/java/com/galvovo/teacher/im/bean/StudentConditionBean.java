/*
 * Holds one student's information under studentInfo, with no code or msg field. Each screen reads
 * and writes its own string fields through plain accessors. The plan dates and times are all
 * strings that nothing here parses.
 */
package com.galvovo.teacher.im.bean;

/**
 * The student information of a group (getStudentMessage), read by the student situation, feature,
 * weak course, overall plan and label screens.
 */
public class StudentConditionBean {
    /**
     * Null until set; every screen goes through it first.
     */
    private StudentInfoDTO studentInfo;

    public StudentInfoDTO getStudentInfo() {
        return studentInfo;
    }

    public void setStudentInfo(StudentInfoDTO studentInfo) {
        this.studentInfo = studentInfo;
    }

    public static class StudentInfoDTO {
        /**
         * The int id of the information record.
         */
        private int studentInfoId;
        private String basicInformation;
        private String feature;
        private String weakCourse;
        private String realName;
        /**
         * beginTime and endTime are separate strings, and nothing here checks that one comes
         * before the other.
         */
        private String beginTime;
        private String endTime;
        private String studyTarget;
        /**
         * Held separately from planDate and studyTarget; setting one leaves the others unchanged.
         */
        private String plan;
        /**
         * One String, not a list, so any tags share this one field.
         */
        private String tag;
        private String abbreviation;
        /**
         * A string like the other times, kept as set.
         */
        private String planDate;

        public int getStudentInfoId() {
            return studentInfoId;
        }

        public void setStudentInfoId(int studentInfoId) {
            this.studentInfoId = studentInfoId;
        }

        public String getBasicInformation() {
            return basicInformation;
        }

        public void setBasicInformation(String basicInformation) {
            this.basicInformation = basicInformation;
        }

        public String getFeature() {
            return feature;
        }

        public void setFeature(String feature) {
            this.feature = feature;
        }

        public String getWeakCourse() {
            return weakCourse;
        }

        public void setWeakCourse(String weakCourse) {
            this.weakCourse = weakCourse;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getStudyTarget() {
            return studyTarget;
        }

        public void setStudyTarget(String studyTarget) {
            this.studyTarget = studyTarget;
        }

        public String getPlan() {
            return plan;
        }

        public void setPlan(String plan) {
            this.plan = plan;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getAbbreviation() {
            return abbreviation;
        }

        public void setAbbreviation(String abbreviation) {
            this.abbreviation = abbreviation;
        }

        public String getPlanDate() {
            return planDate;
        }

        public void setPlanDate(String planDate) {
            this.planDate = planDate;
        }
    }
}
