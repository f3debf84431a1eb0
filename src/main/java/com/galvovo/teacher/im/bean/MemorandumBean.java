/*
 * Holds one memorandum, with its text fields and type numbers, behind plain accessors. equals and
 * hashCode both rest on id alone, which is what lets list and pop replies compare their entries.
 */
package com.galvovo.teacher.im.bean;

/**
 * One memorandum. Two beans with the same id are the same memorandum, so a reminder that was
 * already shown is recognised when the next poll returns it again.
 */
public class MemorandumBean {
    /**
     * The only field equals and hashCode use. Changing it while the bean sits in a HashSet or is a
     * HashMap key leaves it stored under the old hash, where lookups no longer find it.
     */
    private int id;
    private int type;
    private int groupType;
    private String title;
    private String createTime;
    private String time;
    private String content;
    private String memberAccount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public String getMemberAccount() {
        return memberAccount;
    }

    public void setMemberAccount(String memberAccount) {
        this.memberAccount = memberAccount;
    }

    @Override
    public boolean equals(Object o) {
        // Ignores every field but id. instanceof also makes a null argument return false. Two
        // beans with id 7 and different titles are equal.
        return o instanceof MemorandumBean && ((MemorandumBean) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returns id itself, so equal beans always share a hash. With the two id-7 beans above, a
        // HashSet keeps only the first one added.
        return id;
    }
}
