/*
 * Stand-in for the IM SDK's message: a text, image, sound or file message; the local chat server
 * (LocalChatServer) stamps its group, sender and sender's name when it is sent.
 */
package com.tencent.imsdk.v2;

import java.io.Serializable;

public class V2TIMMessage implements Serializable {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;

    private final int elemType;
    private final V2TIMTextElem textElem;
    /** The local file of an image, sound or file message. */
    private final String path;
    /** The length of a sound message, in milliseconds. */
    private final int duration;
    String groupID;
    String sender;
    String nickName;

    /**
     * The SDK has no public constructor like this one; it builds messages through its message
     * manager and keeps image, sound and file data in their own element objects.
     */
    public V2TIMMessage(int elemType, String text, String path, int duration) {
        this.elemType = elemType;
        this.textElem = text == null ? null : new V2TIMTextElem(text);
        this.path = path;
        this.duration = duration;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }
}
