/*
 * Holds one reply about a voice package's entries as plain mutable fields: a numeric code, a
 * message and a list of entries. Each entry carries a title, a type, content, a second count and
 * the ids of its package and of itself. Every field is read and written through its own getter and
 * setter, so a bean-based mapper can fill the object. Nothing here checks or converts the values.
 */
package com.galvovo.teacher.im.view.voicePacket.bean;

import java.util.List;

public class VoicePacketDetailListBean {
    private int code;
    private String msg;
    /**
     * Stays null until setVoicePackageDetail is called, so a caller must check it before
     * iterating. The list passed in is kept as given, not copied.
     */
    private List<VoicePackageDetailDTO> voicePackageDetail;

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

    public List<VoicePackageDetailDTO> getVoicePackageDetail() {
        return voicePackageDetail;
    }

    public void setVoicePackageDetail(List<VoicePackageDetailDTO> voicePackageDetail) {
        this.voicePackageDetail = voicePackageDetail;
    }

    /**
     * Static nested, so an entry can be created without an outer instance.
     */
    public static class VoicePackageDetailDTO {
        private String title;
        private int type;
        private String content;
        private int second;
        private int voicePackageId;
        private int voicePackageDetailId;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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

        public int getSecond() {
            return second;
        }

        public void setSecond(int second) {
            this.second = second;
        }

        public int getVoicePackageId() {
            return voicePackageId;
        }

        public void setVoicePackageId(int voicePackageId) {
            this.voicePackageId = voicePackageId;
        }

        public int getVoicePackageDetailId() {
            return voicePackageDetailId;
        }

        public void setVoicePackageDetailId(int voicePackageDetailId) {
            this.voicePackageDetailId = voicePackageDetailId;
        }
    }
}
