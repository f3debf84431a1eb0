/*
 * Holder for one text entry: textQuickReplyId names it, and type, title and content carry its
 * values. It matches FastTextBean.QuickReplyListDTO field for field, and FastTextAddBean is the
 * same without the ID.
 */
package com.galvovo.teacher.im.bean;

public class FastTextUpdateBean {
    private int textQuickReplyId;
    private int type;
    private String title;
    private String content;

    public int getTextQuickReplyId() {
        return textQuickReplyId;
    }

    public void setTextQuickReplyId(int textQuickReplyId) {
        this.textQuickReplyId = textQuickReplyId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
