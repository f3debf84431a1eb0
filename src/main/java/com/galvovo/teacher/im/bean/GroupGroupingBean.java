/*
 * Holds a reply's code and msg with a PageInfoDTO that wraps one list of ListDTO entries. The page
 * holder records no page number or total, only the rows themselves.
 */
package com.galvovo.teacher.im.bean;

import java.util.List;

/**
 * One page of group sorts (groupSortList).
 */
public class GroupGroupingBean {
    private int code;
    private String msg;
    private PageInfoDTO pageInfo;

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

    public PageInfoDTO getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoDTO pageInfo) {
        this.pageInfo = pageInfo;
    }

    public static class PageInfoDTO {
        private List<ListDTO> list;

        public List<ListDTO> getList() {
            return list;
        }

        public void setList(List<ListDTO> list) {
            this.list = list;
        }

        public static class ListDTO {
            /**
             * groupSortId is the int key of a sort, the same kind of value that
             * GroupIndexBean.GroupIndexDTO carries as groupSortId. It reads 0 when unset.
             */
            private int groupSortId;
            private String title;
            /**
             * describe is free text beside title, and neither is checked.
             */
            private String describe;

            public int getGroupSortId() {
                return groupSortId;
            }

            public void setGroupSortId(int groupSortId) {
                this.groupSortId = groupSortId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDescribe() {
                return describe;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }
        }
    }
}
