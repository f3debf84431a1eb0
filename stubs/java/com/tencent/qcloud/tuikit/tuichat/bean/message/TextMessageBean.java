/* Stand-in for the chat kit's text message bean. */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMMessage;

public class TextMessageBean extends TUIMessageBean {
    public TextMessageBean(V2TIMMessage v2TIMMessage) {
        super(v2TIMMessage);
    }
}
