/*
 * Carries the changed fields of an existing voice package entry. It has the same type, package id,
 * title and content as VoicePacketDetailAddBean, plus voicePackageDetailId naming the entry to
 * change.
 */
package com.galvovo.teacher.im.bean;

public class VoicePacketDetailUpdateBean {
    private int type;
    private int voicePackageId;
    /**
     * A plain int, so an update built without setVoicePackageDetailId carries 0.
     */
    private int voicePackageDetailId;
    private String title;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
