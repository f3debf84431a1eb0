/*
 * Carries one server reply made of a numeric code, a message and the groups of one sort, each
 * group reduced to a name and a face picture address. Every field is read and written only through
 * plain accessors, with no checks or defaults.
 */
package com.galvovo.teacher.im.bean;

import java.util.List;

/**
 * The groups of one group sort (groupSortContainGroups).
 */
public class GroupSortCrewBean {
    private int code;
    private String msg;
    /**
     * Stays null until setGroupList is called. The getter hands back the same list reference it
     * was given, so changes made through it show in the bean.
     */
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

    /**
     * Static nested, so an instance needs no enclosing GroupSortCrewBean and can be built or
     * passed around on its own.
     */
    public static class GroupListDTO {
        private String name;
        private String faceUrl;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFaceUrl() {
            return faceUrl;
        }

        public void setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
        }
    }
}
