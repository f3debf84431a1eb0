/*
 * Wraps a reply as code, msg and the list of teachers. Each entry pairs a name to show with an
 * account string and carries a flag that is not part of the reply's data.
 */
package com.galvovo.teacher.im.bean;

import java.util.List;

/**
 * The teachers that can still be added to a group (teacherSearch). checked is the row's state on
 * the add-member screen only.
 */
public class TeacherListBean {
    private int code;
    private String msg;
    private List<TeacherListDTO> teacherList;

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

    public List<TeacherListDTO> getTeacherList() {
        return teacherList;
    }

    public void setTeacherList(List<TeacherListDTO> teacherList) {
        this.teacherList = teacherList;
    }

    /**
     * One teacher: displayName is the text a row shows, and tencentAccount is the account string
     * that goes with it.
     */
    public static class TeacherListDTO {
        private String displayName;
        private String tencentAccount;
        /**
         * Starts false for every entry and changes only through setChecked, so a tick lasts as
         * long as this object does.
         */
        private boolean checked;

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getTencentAccount() {
            return tencentAccount;
        }

        public void setTencentAccount(String tencentAccount) {
            this.tencentAccount = tencentAccount;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
