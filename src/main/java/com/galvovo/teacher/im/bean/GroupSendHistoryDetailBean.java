/*
 * Holds a reply's code and msg with one GroupSendHistoryDetailDTO. That object keeps a send's
 * createTime and content as strings, an int groupNumber, and a list of GroupListDTO groups, each
 * with a groupAccount, name and faceUrl.
 */
package com.galvovo.teacher.im.bean;

import java.util.List;

/**
 * One group send (groupSendHistoryDetail): when, what, and the groups it went to.
 */
public class GroupSendHistoryDetailBean {
    private int code;
    private String msg;
    private GroupSendHistoryDetailDTO groupSendHistoryDetail;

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

    public GroupSendHistoryDetailDTO getGroupSendHistoryDetail() {
        return groupSendHistoryDetail;
    }

    public void setGroupSendHistoryDetail(GroupSendHistoryDetailDTO groupSendHistoryDetail) {
        this.groupSendHistoryDetail = groupSendHistoryDetail;
    }

    public static class GroupSendHistoryDetailDTO {
        /**
         * createTime is a string, unlike the Date in GroupIndexBean.AnswerQuestion, so callers
         * receive it as text.
         */
        private String createTime;
        private String content;
        /**
         * groupNumber is stored on its own and is not derived from groupList. Nothing here keeps
         * it equal to groupList.size(), so code that needs the two to agree has to compare them
         * itself.
         */
        private int groupNumber;
        private List<GroupListDTO> groupList;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getGroupNumber() {
            return groupNumber;
        }

        public void setGroupNumber(int groupNumber) {
            this.groupNumber = groupNumber;
        }

        public List<GroupListDTO> getGroupList() {
            return groupList;
        }

        public void setGroupList(List<GroupListDTO> groupList) {
            this.groupList = groupList;
        }

        /**
         * Same three fields as GroupCrewBean.GroupListDTO but without checked, so these rows carry
         * no selection state.
         */
        public static class GroupListDTO {
            private String groupAccount;
            private String name;
            private String faceUrl;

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
        }
    }
}
