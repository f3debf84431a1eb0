package com.galvovo.teacher.im.bean;

/**
 * EventBus event: reload the conversation list.
 */
public class UpdateConversationList {
}
