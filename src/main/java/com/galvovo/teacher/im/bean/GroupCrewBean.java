/*
 * Holds a reply's code and msg with a flat list of GroupListDTO rows, each naming a group by
 * groupAccount with a name and a faceUrl. Unlike ConversationBean, there is no section level here.
 */
package com.galvovo.teacher.im.bean;

import java.util.List;

/**
 * The groups that can be added to or removed from a group sort (toGroupSortUpdate); checked is
 * the screen's own mark.
 */
public class GroupCrewBean {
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

    /**
     * groupAccount is the same group key the other beans' rows carry. name and faceUrl are plain
     * text with no checks.
     */
    public static class GroupListDTO {
        private String groupAccount;
        private String name;
        private String faceUrl;
        /**
         * checked starts false, so every row in a freshly built list begins unselected until
         * setChecked runs.
         */
        private boolean checked;

        public String getGroupAccount() {
            return groupAccount;
        }

        public void setGroupAccount(String groupAccount) {
            this.groupAccount = groupAccount;
        }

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

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
