/*
 * Carries a reply of code, message and sorts of groups, each sort holding its own list of child
 * groups. Both levels have a checked mark, and nothing here keeps the two in step.
 */
package com.galvovo.teacher.im.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The teacher's groups of one type by sort (v1/groupSearch), for choosing the groups of a group
 * send. checked is the picker's own mark; a chosen group travels back to the sender in an Intent.
 */
public class SelectGroupSendBean {
    private int code;
    private String msg;
    /**
     * Each outer entry is a sort with a name, a mark and its child groups.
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
     * Not Serializable, unlike its child type, so a sort cannot travel in an Intent as a
     * Serializable extra; only child groups can.
     */
    public static class GroupListDTO {
        private String groupSortName;
        /**
         * Independent of the children's checked fields; setting one does not change the others.
         */
        private boolean checked;
        /**
         * An inner list under the same name as the outer groupList, but of GroupChildListDTO.
         */
        private List<GroupChildListDTO> groupList;

        public String getGroupSortName() {
            return groupSortName;
        }

        public void setGroupSortName(String groupSortName) {
            this.groupSortName = groupSortName;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public List<GroupChildListDTO> getGroupList() {
            return groupList;
        }

        public void setGroupList(List<GroupChildListDTO> groupList) {
            this.groupList = groupList;
        }

        /**
         * Serializable, and its fields are a String or a boolean, so an instance can be serialized
         * on its own. With no serialVersionUID declared, the JVM derives one from the class's
         * shape, so adding or removing fields changes it.
         */
        public static class GroupChildListDTO implements Serializable {
            private String groupAccount;
            private String name;
            private String faceUrl;
            /**
             * Sent along with the rest when the object is serialized, so a passed group keeps its
             * mark.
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
}
