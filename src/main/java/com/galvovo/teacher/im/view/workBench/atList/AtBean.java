/*
 * Holds the decoded reply of the @-list request. fastjson fills a status code, a message and a
 * group object from the reply body in the fragments' parseObject call. The group object splits the
 * entries into three lists: today, yesterday and the day before. Each list uses its own nested
 * class, though all three classes carry the same seven fields. The fragments read code first and
 * show msg when it is non-zero; otherwise they take one of the three lists to feed a RecyclerView
 * adapter.
 */
package com.galvovo.teacher.im.view.workBench.atList;

import java.util.List;

public class AtBean {

    /**
     * Text shown in a short toast when code is not zero.
     */
    private String msg;
    /**
     * Zero means success to the fragments; any other value makes them show msg instead of a list.
     * If the JSON lacks the key, the field keeps Java's default of 0, which the fragments treat as
     * success.
     */
    private int code;

    /**
     * Only read when code is 0; the fragments then call one of its getters directly on it.
     */
    private AtTeacherGroupDTO atTeacherGroup;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public AtTeacherGroupDTO getAtTeacherGroup() {
        return atTeacherGroup;
    }

    public void setAtTeacherGroup(AtTeacherGroupDTO atTeacherGroup) {
        this.atTeacherGroup = atTeacherGroup;
    }

    /**
     * Groups the entries by day. Each list is decoded on every reply, though a fragment reads only
     * the list for its own tab.
     */
    public static class AtTeacherGroupDTO {
        private List<TodayDTO> today;
        private List<YesterdayDTO> yesterday;
        private List<BeforeYesterdayDTO> beforeYesterday;

        public List<TodayDTO> getToday() {
            return today;
        }

        public void setToday(List<TodayDTO> today) {
            this.today = today;
        }

        public List<YesterdayDTO> getYesterday() {
            return yesterday;
        }

        public void setYesterday(List<YesterdayDTO> yesterday) {
            this.yesterday = yesterday;
        }

        public List<BeforeYesterdayDTO> getBeforeYesterday() {
            return beforeYesterday;
        }

        public void setBeforeYesterday(List<BeforeYesterdayDTO> beforeYesterday) {
            this.beforeYesterday = beforeYesterday;
        }

        /**
         * One @ entry of today's list. The fields match YesterdayDTO and BeforeYesterdayDTO one
         * for one, so a change to the reply format has to be made in all three classes.
         */
        public static class TodayDTO {

            /**
             * Server key of the entry; the delete button appends it to the delete URL.
             */
            private int atId;
            /**
             * Used as the chatId when a row is tapped to open the group chat.
             */
            private String groupAccount;
            private String memberAccount;
            private String atTeacherAccount;
            /**
             * Shown after the group name and a hyphen, e.g. groupName "Group1" and atNickname
             * "Nick" give "Group1-Nick".
             */
            private String atNickname;
            /**
             * Kept as a string and shown in the row exactly as received, without parsing or
             * formatting.
             */
            private String createTime;
            /**
             * Shown in the row text and also passed to the chat screen as groupName.
             */
            private String groupName;

            public int getAtId() {
                return atId;
            }

            public void setAtId(int atId) {
                this.atId = atId;
            }

            public String getGroupAccount() {
                return groupAccount;
            }

            public void setGroupAccount(String groupAccount) {
                this.groupAccount = groupAccount;
            }

            public String getMemberAccount() {
                return memberAccount;
            }

            public void setMemberAccount(String memberAccount) {
                this.memberAccount = memberAccount;
            }

            public String getAtTeacherAccount() {
                return atTeacherAccount;
            }

            public void setAtTeacherAccount(String atTeacherAccount) {
                this.atTeacherAccount = atTeacherAccount;
            }

            public String getAtNickname() {
                return atNickname;
            }

            public void setAtNickname(String atNickname) {
                this.atNickname = atNickname;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getGroupName() {
                return groupName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }
        }

        /**
         * Entry of the yesterday list; same shape and meaning as TodayDTO.
         */
        public static class YesterdayDTO {

            private int atId;
            private String groupAccount;
            private String memberAccount;
            private String atTeacherAccount;
            private String atNickname;
            private String createTime;
            private String groupName;

            public int getAtId() {
                return atId;
            }

            public void setAtId(int atId) {
                this.atId = atId;
            }

            public String getGroupAccount() {
                return groupAccount;
            }

            public void setGroupAccount(String groupAccount) {
                this.groupAccount = groupAccount;
            }

            public String getMemberAccount() {
                return memberAccount;
            }

            public void setMemberAccount(String memberAccount) {
                this.memberAccount = memberAccount;
            }

            public String getAtTeacherAccount() {
                return atTeacherAccount;
            }

            public void setAtTeacherAccount(String atTeacherAccount) {
                this.atTeacherAccount = atTeacherAccount;
            }

            public String getAtNickname() {
                return atNickname;
            }

            public void setAtNickname(String atNickname) {
                this.atNickname = atNickname;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getGroupName() {
                return groupName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }
        }

        /**
         * Entry of the day-before-yesterday list, read by AtListBeforeYesterdayFragment.
         */
        public static class BeforeYesterdayDTO {

            private int atId;
            private String groupAccount;
            private String memberAccount;
            private String atTeacherAccount;
            private String atNickname;
            private String createTime;
            private String groupName;

            public int getAtId() {
                return atId;
            }

            public void setAtId(int atId) {
                this.atId = atId;
            }

            public String getGroupAccount() {
                return groupAccount;
            }

            public void setGroupAccount(String groupAccount) {
                this.groupAccount = groupAccount;
            }

            public String getMemberAccount() {
                return memberAccount;
            }

            public void setMemberAccount(String memberAccount) {
                this.memberAccount = memberAccount;
            }

            public String getAtTeacherAccount() {
                return atTeacherAccount;
            }

            public void setAtTeacherAccount(String atTeacherAccount) {
                this.atTeacherAccount = atTeacherAccount;
            }

            public String getAtNickname() {
                return atNickname;
            }

            public void setAtNickname(String atNickname) {
                this.atNickname = atNickname;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getGroupName() {
                return groupName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }
        }
    }
}
