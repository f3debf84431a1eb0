/*
 * Stand-in for the chat kit's ChatMessageBuilder: text, image, file and sound messages from what
 * the app hands it. A picked image or file is copied to a local file first (FileUtil).
 */
package com.tencent.qcloud.tuikit.tuichat.util;

import android.net.Uri;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.util.FileUtil;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TextMessageBean;

public class ChatMessageBuilder {

    public static TUIMessageBean buildMessage(V2TIMMessage message) {
        if (message == null) {
            return null;
        }
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            return new TextMessageBean(message);
        }
        return new TUIMessageBean(message);
    }

    public static TextMessageBean buildTextMessage(String text) {
        return new TextMessageBean(new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, text, null, 0));
    }

    public static TUIMessageBean buildImageMessage(Uri uri) {
        return new TUIMessageBean(new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, null, FileUtil.getPathFromUri(uri), 0));
    }

    public static TUIMessageBean buildFileMessage(Uri uri) {
        return new TUIMessageBean(new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_FILE, null, FileUtil.getPathFromUri(uri), 0));
    }

    /** A sound message of the recorded file; its callers pass an empty third argument, which the stand-in does not keep. */
    public static TUIMessageBean buildAudioMessage(String path, int duration, String url) {
        return new TUIMessageBean(new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND, null, path, duration));
    }
}
