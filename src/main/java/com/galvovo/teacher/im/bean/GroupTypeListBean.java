/*
 * Carries a reply of code, message and a list of group types, each an int type paired with a
 * display name. All fields go through plain accessors with no validation.
 */
package com.galvovo.teacher.im.bean;

import java.util.List;

public class GroupTypeListBean {
    private int code;
    private String msg;
    private List<GroupTypeListDTO> groupTypeList;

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

    public List<GroupTypeListDTO> getGroupTypeList() {
        return groupTypeList;
    }

    public void setGroupTypeList(List<GroupTypeListDTO> groupTypeList) {
        this.groupTypeList = groupTypeList;
    }

    public static class GroupTypeListDTO {
        /**
         * Only an int identifier. Nothing in this class gives meaning to particular values, and
         * name is the text shown for it.
         */
        private int type;
        private String name;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
