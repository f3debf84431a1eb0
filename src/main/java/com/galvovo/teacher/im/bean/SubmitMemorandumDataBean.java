/*
 * Holds the fields of one memorandum for saving. Each setter only stores its value, so the caller
 * fills every field that should be sent.
 */
package com.galvovo.teacher.im.bean;

/**
 * The body of memorandumAddOrUpdate. A null id is left out of the JSON, which makes it an add.
 */
public class SubmitMemorandumDataBean {
    private String title;
    private String time;
    private String content;
    /**
     * Integer rather than int so it can stay null; an int field would always hold a number, 0 by
     * default.
     */
    private Integer id;
    /**
     * type and groupType are plain ints that read 0 when they are never set.
     */
    private int type;
    private String memberAccount;
    private int groupType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMemberAccount() {
        return memberAccount;
    }

    public void setMemberAccount(String memberAccount) {
        this.memberAccount = memberAccount;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }
}
