/*
 * Stand-in for the chat server behind the IM SDK, in the app's process: the users' names, the
 * groups' members and each group's messages, kept in memory. It starts with the backend stand-in's
 * groups, teachers and students (stubs/server Data), each group with a few earlier messages from
 * its members. Listeners hear of every message sent; they are held weakly, so a closed chat's
 * presenter goes with its screen. Used on the main thread.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class LocalChatServer {
    private static LocalChatServer instance;

    public interface MessageListener {
        void onNewMessage(V2TIMMessage message);
    }

    private final Map<String, String> nickNames = new LinkedHashMap<>();
    private final Map<String, List<String>> members = new HashMap<>();
    private final Map<String, List<V2TIMMessage>> messages = new HashMap<>();
    private final Set<MessageListener> listeners = Collections.newSetFromMap(new WeakHashMap<>());

    public static LocalChatServer get() {
        if (instance == null) {
            instance = new LocalChatServer();
        }
        return instance;
    }

    private LocalChatServer() {
        String[][] users = {{"teacher_1001", "张老师"}, {"teacher_1002", "李老师"}, {"teacher_1003", "王老师"},
                {"teacher_1004", "赵老师"}, {"stu_1001", "陈小明"}, {"stu_1002", "刘小红"}, {"stu_1003", "周小华"},
                {"stu_1004", "吴小军"}, {"stu_1005", "郑小芳"}};
        for (String[] user : users) {
            nickNames.put(user[0], user[1]);
        }
        group("@TGS#1001", "stu_1001", "teacher_1001", "teacher_1002");
        group("@TGS#1002", "stu_1002", "teacher_1001", "teacher_1003");
        group("@TGS#1003", "stu_1003", "teacher_1001");
        group("@TGS#1004", "stu_1004", "teacher_1001", "teacher_1002");
        group("@TGS#1005", "stu_1005", "teacher_1002");
        seed("@TGS#1001", "stu_1001", "老师好，今天的数学练习做完了");
        seed("@TGS#1001", "teacher_1002", "做得不错，错题记得整理到错题本上");
        seed("@TGS#1001", "stu_1001", "好的，有两道题不太明白，想请老师讲一下");
        seed("@TGS#1002", "stu_1002", "老师，申论的作文我写好了");
        seed("@TGS#1002", "teacher_1003", "发过来我看看");
        seed("@TGS#1003", "stu_1003", "今天的计划完成了");
        seed("@TGS#1003", "teacher_1001", "很好，明天继续保持");
        seed("@TGS#1004", "stu_1004", "面试的自我介绍练了三遍");
        seed("@TGS#1004", "teacher_1002", "晚上我们模拟一次");
        seed("@TGS#1005", "stu_1005", "老师，明天的计划是什么？");
        seed("@TGS#1005", "teacher_1002", "计划已经发在群里了");
    }

    private void group(String groupId, String... accounts) {
        members.put(groupId, new ArrayList<>(Arrays.asList(accounts)));
    }

    private void seed(String groupId, String sender, String text) {
        store(groupId, sender, new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, text, null, 0));
    }

    private void store(String groupId, String sender, V2TIMMessage message) {
        message.groupID = groupId;
        message.sender = sender;
        message.nickName = nickName(sender);
        messages.computeIfAbsent(groupId, id -> new ArrayList<>()).add(message);
    }

    /** The user's name, or the account itself for a user the server does not know. */
    public String nickName(String account) {
        String name = nickNames.get(account);
        return name == null ? account : name;
    }

    public List<String> users() {
        return new ArrayList<>(nickNames.keySet());
    }

    public List<String> groupMembers(String groupId) {
        List<String> list = members.get(groupId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public List<V2TIMMessage> messages(String groupId) {
        List<V2TIMMessage> list = messages.get(groupId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Keeps the message in the group as sent by the sender and tells every listener. */
    public void send(String groupId, String sender, V2TIMMessage message) {
        store(groupId, sender, message);
        for (MessageListener listener : new ArrayList<>(listeners)) {
            listener.onNewMessage(message);
        }
    }

    public void delete(V2TIMMessage message) {
        List<V2TIMMessage> list = messages.get(message.groupID);
        if (list != null) {
            list.remove(message);
        }
    }

    public void addListener(MessageListener listener) {
        listeners.add(listener);
    }
}
