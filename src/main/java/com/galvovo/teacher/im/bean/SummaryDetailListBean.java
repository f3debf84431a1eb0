/*
 * Wraps a reply as a numeric code, a message and the list of entries; the getter hands back the
 * same list object that was set, not a copy.
 */
package com.galvovo.teacher.im.bean;

import java.util.List;

/**
 * The text and voice entries of one summary (summaryDetailList).
 */
public class SummaryDetailListBean {
    private int code;
    private String msg;
    private List<SummaryDetailBean> summaryDetailList;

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

    public List<SummaryDetailBean> getSummaryDetailList() {
        return summaryDetailList;
    }

    public void setSummaryDetailList(List<SummaryDetailBean> summaryDetailList) {
        this.summaryDetailList = summaryDetailList;
    }
}
