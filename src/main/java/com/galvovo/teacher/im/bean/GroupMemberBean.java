/*
 * Holds a reply's code and msg with a flat list of GroupListDTO member rows, each with a faceUrl,
 * an int type, a nick and an account string.
 */
package com.galvovo.teacher.im.bean;

import java.util.List;

/**
 * The members of one group (teacherGroupList), teachers and the student, each with the role type
 * the member list names.
 */
public class GroupMemberBean {
    private int code;
    private String msg;
    private List<GroupListDTO> groupList;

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

    public List<GroupListDTO> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<GroupListDTO> groupList) {
        this.groupList = groupList;
    }

    public static class GroupListDTO {
        private String faceUrl;
        /**
         * type is a bare int whose values this code does not name. An unset type reads 0, so a
         * missing value looks the same as type 0.
         */
        private int type;
        private String nick;
        /**
         * account is the member's own key, distinct from groupAccount in the group beans, which
         * keys the group itself.
         */
        private String account;

        public String getFaceUrl() {
            return faceUrl;
        }

        public void setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }
    }
}
