/*
 * One entry of a summary: summaryId points to the summary it belongs to, detailId names the entry
 * itself, and type, content and seconds describe it.
 */
package com.galvovo.teacher.im.bean;

public class SummaryDetailBean {
    private int summaryId;
    /**
     * An Integer so that it can be null, unlike summaryId, type and seconds, which are ints that
     * read 0 until set.
     */
    private Integer detailId;
    private int type;
    private String content;
    private int seconds;

    public int getSummaryId() {
        return summaryId;
    }

    public void setSummaryId(int summaryId) {
        this.summaryId = summaryId;
    }

    public Integer getDetailId() {
        return detailId;
    }

    public void setDetailId(Integer detailId) {
        this.detailId = detailId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }
}
