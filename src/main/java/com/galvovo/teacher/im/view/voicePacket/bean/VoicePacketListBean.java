/*
 * Holds a paged reply that lists voice packages: a numeric code and a message beside a pageInfo
 * object. The records list inside pageInfo gives each package's type, title and id. The nesting
 * follows the reply's shape, from the reply to pageInfo to records to one entry, and every field
 * is a plain getter and setter with no checks.
 */
package com.galvovo.teacher.im.view.voicePacket.bean;

import java.util.List;

public class VoicePacketListBean {
    private int code;
    private String msg;
    private VoicePackageListDTO pageInfo;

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

    public VoicePackageListDTO getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(VoicePackageListDTO pageInfo) {
        this.pageInfo = pageInfo;
    }

    public static class VoicePackageListDTO {
        /**
         * Null until setRecords runs. Nothing here replaces it with an empty list, so readers must
         * check for null.
         */
        private List<ListDTO> records;

        public List<ListDTO> getRecords() {
            return records;
        }

        public void setRecords(List<ListDTO> records) {
            this.records = records;
        }

        public static class ListDTO {
            private int type;
            private String title;
            private int voicePackageId;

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

            public int getVoicePackageId() {
                return voicePackageId;
            }

            public void setVoicePackageId(int voicePackageId) {
                this.voicePackageId = voicePackageId;
            }
        }
    }
}
