/*
 * Carries one change to a group's student record: groupAccount names the group, and type says
 * which of the other fields holds the new value. The setters store values without checks, so
 * fields unrelated to the chosen type stay null.
 */
package com.galvovo.teacher.im.bean;

/**
 * Body of updateGroupName: the group and which of its fields to change (type 1 remark, 2 the
 * labels in studentInfo, 3 feature, 4 basicInformation).
 */
public class SubmitStudentInfoBean {
    private String groupAccount;
    /**
     * An int that reads 0, which is none of the four kinds, until setType is called.
     */
    private int type;
    private String remark;
    private String feature;
    private String basicInformation;
    /**
     * Set for type 2. The label data travels as one nested object rather than as a single string.
     */
    private StudentInfoDTO studentInfo;

    public String getGroupAccount() {
        return groupAccount;
    }

    public void setGroupAccount(String groupAccount) {
        this.groupAccount = groupAccount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getBasicInformation() {
        return basicInformation;
    }

    public void setBasicInformation(String basicInformation) {
        this.basicInformation = basicInformation;
    }

    public StudentInfoDTO getStudentInfo() {
        return studentInfo;
    }

    public void setStudentInfo(StudentInfoDTO studentInfo) {
        this.studentInfo = studentInfo;
    }

    /**
     * The nested label data: tag, abbreviation, realName and planDate, all strings. planDate is
     * therefore sent in whatever form the caller gave it, with no date parsing or formatting here.
     */
    public static class StudentInfoDTO {
        private String tag;
        private String abbreviation;
        private String realName;
        private String planDate;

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

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getPlanDate() {
            return planDate;
        }

        public void setPlanDate(String planDate) {
            this.planDate = planDate;
        }
    }
}
