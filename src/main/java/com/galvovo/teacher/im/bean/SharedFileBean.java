/*
 * Carries a reply of code, message and one page of shared files. The records sit inside pageInfo,
 * so a reader calls getPageInfo and then getRecords.
 */
package com.galvovo.teacher.im.bean;

import java.util.List;

/**
 * One page of shared files (shareList). type is the group type the file is shared with: 1 for
 * written-exam groups, otherwise interview groups.
 */
public class SharedFileBean {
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
         * Null until set; an empty page gives an empty or missing list.
         */
        private List<ListDTO> records;

        public List<ListDTO> getRecords() {
            return records;
        }

        public void setRecords(List<ListDTO> records) {
            this.records = records;
        }

        /**
         * Static nested two levels down, so rows can be kept without the page or the reply.
         */
        public static class ListDTO {
            /**
             * The int id of the file.
             */
            private int shareFileId;
            private int type;
            private String name;
            /**
             * The file's address string, kept as given.
             */
            private String fileUrl;

            public int getShareFileId() {
                return shareFileId;
            }

            public void setShareFileId(int shareFileId) {
                this.shareFileId = shareFileId;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getFileUrl() {
                return fileUrl;
            }

            public void setFileUrl(String fileUrl) {
                this.fileUrl = fileUrl;
            }
        }
    }
}
