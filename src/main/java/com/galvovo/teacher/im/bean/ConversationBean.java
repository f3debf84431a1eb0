/*
 * Holds a reply's code and msg with a two-level list. Each GroupSortSearchDTO is a titled section,
 * and each section holds GroupListDTO rows, one per group. Showing the list means walking the
 * sections in order, then each section's rows. Either list may be null when unset.
 */
package com.galvovo.teacher.im.bean;

import java.util.List;

public class ConversationBean {
    private int code;
    private String msg;
    private List<GroupSortSearchDTO> groupSortSearch;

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

    public List<GroupSortSearchDTO> getGroupSortSearch() {
        return groupSortSearch;
    }

    public void setGroupSortSearch(List<GroupSortSearchDTO> groupSortSearch) {
        this.groupSortSearch = groupSortSearch;
    }

    /**
     * A section: title labels it, and groupList holds its rows in the order given.
     */
    public static class GroupSortSearchDTO {
        private String title;
        private List<GroupListDTO> groupList;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<GroupListDTO> getGroupList() {
            return groupList;
        }

        public void setGroupList(List<GroupListDTO> groupList) {
            this.groupList = groupList;
        }
    }

    /**
     * One group row, keyed by groupAccount, with groupName as its name.
     */
    public static class GroupListDTO {
        private String groupAccount;
        private String groupName;
        /**
         * mark is a bare int whose values this code does not name; an unset mark reads 0.
         */
        private int mark;
        /**
         * top and read are independent flags, and both are false when unset.
         */
        private boolean top;
        private boolean read;

        public String getGroupAccount() {
            return groupAccount;
        }

        public void setGroupAccount(String groupAccount) {
            this.groupAccount = groupAccount;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public int getMark() {
            return mark;
        }

        public void setMark(int mark) {
            this.mark = mark;
        }

        public boolean isTop() {
            return top;
        }

        public void setTop(boolean top) {
            this.top = top;
        }

        public boolean isRead() {
            return read;
        }

        public void setRead(boolean read) {
            this.read = read;
        }
    }
}
