/*
 * Carries a reply whose detail holds three lists of the same row type, one for each missing
 * period. A row pairs a student's id, name and face address with a group account and a checked
 * mark.
 */
package com.galvovo.teacher.im.bean;

import java.util.List;

/**
 * The students who have not been seen for one, two or four days, by group.
 */
public class MissingStudentBean {
    private int code;
    private String msg;
    /**
     * Null until set, and a caller must go through it before reaching any of the three lists.
     */
    private DisappearStudentDetailDTO disappearStudentDetail;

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

    public DisappearStudentDetailDTO getDisappearStudentDetail() {
        return disappearStudentDetail;
    }

    public void setDisappearStudentDetail(DisappearStudentDetailDTO disappearStudentDetail) {
        this.disappearStudentDetail = disappearStudentDetail;
    }

    public static class DisappearStudentDetailDTO {
        /**
         * yesterday, twoDay and fourDay share DayDTO and are set independently, so any one of them
         * can be null or empty while the others hold rows.
         */
        private List<DayDTO> yesterday;
        private List<DayDTO> twoDay;
        private List<DayDTO> fourDay;

        public List<DayDTO> getYesterday() {
            return yesterday;
        }

        public void setYesterday(List<DayDTO> yesterday) {
            this.yesterday = yesterday;
        }

        public List<DayDTO> getTwoDay() {
            return twoDay;
        }

        public void setTwoDay(List<DayDTO> twoDay) {
            this.twoDay = twoDay;
        }

        public List<DayDTO> getFourDay() {
            return fourDay;
        }

        public void setFourDay(List<DayDTO> fourDay) {
            this.fourDay = fourDay;
        }

        /**
         * Static nested, so rows can be collected or passed on apart from the outer reply.
         */
        public static class DayDTO {
            /**
             * The int id of the row.
             */
            private int disappearStudentId;
            /**
             * Has the same name as the groupAccount in RunTimeQuestionAnswerBean and
             * SelectGroupSendBean.
             */
            private String groupAccount;
            private String faceUrl;
            private String name;
            /** Ticked on the screen only; the server does not send it. */
            private boolean checked;

            public int getDisappearStudentId() {
                return disappearStudentId;
            }

            public void setDisappearStudentId(int disappearStudentId) {
                this.disappearStudentId = disappearStudentId;
            }

            public String getGroupAccount() {
                return groupAccount;
            }

            public void setGroupAccount(String groupAccount) {
                this.groupAccount = groupAccount;
            }

            public String getFaceUrl() {
                return faceUrl;
            }

            public void setFaceUrl(String faceUrl) {
                this.faceUrl = faceUrl;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public boolean isChecked() {
                return checked;
            }

            /**
             * Changes only this object in memory; nothing here sends the mark anywhere.
             */
            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
