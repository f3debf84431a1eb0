/*
 * Wraps a reply as code, msg and a list of SummaryBean rows; the list getter returns the very list
 * that was set, or null if none was.
 */
package com.galvovo.teacher.im.bean;

import java.util.List;

/**
 * The summaries of one group (summaryList).
 */
public class SummaryListDataBean {
    private int code;
    private String msg;
    private List<SummaryBean> summaryList;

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

    public List<SummaryBean> getSummaryList() {
        return summaryList;
    }

    public void setSummaryList(List<SummaryBean> summaryList) {
        this.summaryList = summaryList;
    }
}
