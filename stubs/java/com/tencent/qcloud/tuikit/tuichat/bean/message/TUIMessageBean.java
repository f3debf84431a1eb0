/* Stand-in for the chat kit's message bean: one IM SDK message as the chat shows it. */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.Serializable;

public class TUIMessageBean implements Serializable {
    private final V2TIMMessage v2TIMMessage;

    public TUIMessageBean(V2TIMMessage v2TIMMessage) {
        this.v2TIMMessage = v2TIMMessage;
    }

    public V2TIMMessage getV2TIMMessage() {
        return v2TIMMessage;
    }

    /** The message's element type: V2TIMMessage.V2TIM_ELEM_TYPE_TEXT (1), _IMAGE, _SOUND or _FILE. */
    public int getMsgType() {
        return v2TIMMessage.getElemType();
    }
}
