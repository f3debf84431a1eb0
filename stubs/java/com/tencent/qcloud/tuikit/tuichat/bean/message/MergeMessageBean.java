/* Stand-in for the chat kit's merged-forward message bean; the stand-in's chat never makes one. */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMMessage;

public class MergeMessageBean extends TUIMessageBean {
    public MergeMessageBean(V2TIMMessage v2TIMMessage) {
        super(v2TIMMessage);
    }
}
