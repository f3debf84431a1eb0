/*
 * Holds a reply's code and msg with a list of QuickReplyListDTO text entries, each with an ID, an
 * int type, a title and content. The entry fields match FastTextUpdateBean one for one, so an
 * entry read here can be copied field by field into that body.
 */
package com.galvovo.teacher.im.bean;

import java.util.List;

public class FastTextBean {
    private int code;
    private String msg;
    private List<QuickReplyListDTO> quickReplyList;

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

    public List<QuickReplyListDTO> getQuickReplyList() {
        return quickReplyList;
    }

    public void setQuickReplyList(List<QuickReplyListDTO> quickReplyList) {
        this.quickReplyList = quickReplyList;
    }

    public static class QuickReplyListDTO {
        /**
         * textQuickReplyId is the entry's int key. It reads 0 when unset, so a missing ID cannot
         * be told apart from an ID of 0.
         */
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
}
