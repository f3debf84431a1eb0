/*
 * Carries a reply of code, message and one page of memoranda. The records sit one level down
 * inside pageInfo, so a reader goes through getPageInfo before getRecords.
 */
package com.galvovo.teacher.im.bean;

import java.util.List;

public class MemorandumListBean {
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
        /**
         * Reuses MemorandumBean, so entries compare by id alone.
         */
        private List<MemorandumBean> records;

        public List<MemorandumBean> getRecords() {
            return records;
        }

        public void setRecords(List<MemorandumBean> records) {
            this.records = records;
        }
    }
}
