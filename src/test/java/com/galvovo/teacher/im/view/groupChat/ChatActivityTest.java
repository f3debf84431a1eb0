/*
 * Drives the group chat end to end: each test signs in, opens the chat for GROUP through
 * TUICore.startActivity, and checks what the screen shows and what reaches the backend or the
 * local chat server. Group, user and backend data are changed before the chat opens, so the screen
 * loads them. Reading helpers assume one leading list position that is not a message. The seeded
 * group holds three messages and five answer questions, so every later count is checked against
 * that base.
 */
package com.galvovo.teacher.im.view.groupChat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovo.teacher.im.AppTest;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.MemorandumService;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.utils.FileUtils;
import com.galvovo.teacher.im.view.voicePacket.VoicePacketActivity;
import com.galvovo.teacher.im.view.workBench.fastReply.FastTextActivity;
import com.galvovo.teacher.im.view.workBench.fastReply.FastVoiceActivity;
import com.galvovo.teacher.im.view.workBench.sharedFiles.SharedFilesActivity;
import com.tencent.imsdk.v2.LocalChatServer;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Api;
import stubserver.Backend;
import stubserver.Data;
import stubserver.StudyPlanApi;
import stubserver.WorkToolApi;

/** The group chat, opened as the router opens it, on the chat-kit stand-in and the backend stand-in. */
public class ChatActivityTest extends AppTest {
    /**
     * The chat id the tests open, and the key under which both the backend and LocalChatServer
     * hold this group's data.
     */
    private static final String GROUP = "@TGS#1001";

    /**
     * The backend's own record of the group, fetched after sign-in; tests write to it before
     * opening the chat and read it afterwards to see what the screen saved.
     */
    private Data.Group group;

    @Before
    public void signInFirst() throws Exception {
        // Signing in comes first because the chat closes itself without a chat sign-in, as
        // withoutAChatSignInTheChatCloses shows.
        signIn();
        group = Backend.api().data.group(GROUP);
    }

    /** Opens the group's chat through TUICore.startActivity, as the app's screens do. */
    private static Bundle chatParam() {
        Bundle param = new Bundle();
        // These are the keys the chat reads from TUICore's parameters; chatId must match GROUP for
        // the seeded history and tips to load.
        param.putInt("chatType", 2);
        param.putString("chatId", GROUP);
        param.putString("groupName", "陈同学学习群");
        return param;
    }

    private static ChatActivity openChat() {
        TUICore.startActivity("ChatActivity", chatParam());
        // The intent TUICore started is taken from the application shadow and the activity is
        // built from it, so the screen sees exactly the extras TUICore put in.
        return start(ChatActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static List<String> rows(Activity chat, int listId) {
        RecyclerView rcv = chat.findViewById(listId);
        List<String> rows = new ArrayList<>();
        // Visibility is part of the loop test, so a hidden list reads as empty; only attached
        // children are read, which is why the header test sets a tall screen so every row is laid
        // out.
        for (int i = 0; rcv.getVisibility() == View.VISIBLE && i < rcv.getChildCount(); i++) {
            rows.add(((TextView) rcv.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return rows;
    }

    private static View message(Activity chat, int index) {
        RecyclerView list = chat.findViewById(R.id.chat_message_list);
        // Message i sits at adapter position i + 1 because position 0 is not a message here;
        // waiting until its holder exists covers rows bound after an asynchronous load.
        waitFor("message " + index, () -> list.findViewHolderForAdapterPosition(index + 1) != null);
        return list.findViewHolderForAdapterPosition(index + 1).itemView;
    }

    private static int messageCount(Activity chat) {
        // Minus one for that same leading position; with the seeded history this gives 3.
        return ((RecyclerView) chat.findViewById(R.id.chat_message_list)).getAdapter().getItemCount() - 1;
    }

    private static String lastText(Activity chat) {
        // The wait is on the last index rather than an immediate read, because a just-sent message
        // can be counted before its row is bound.
        waitFor("the list to settle", () -> message(chat, messageCount(chat) - 1) != null);
        return ((TextView) message(chat, messageCount(chat) - 1).findViewById(R.id.msg_text)).getText().toString();
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.input_text)).append(text);
        click(chat.findViewById(R.id.input_send));
    }

    /** Opens the "more" panel and taps one of its entries. */
    private static void more(Activity chat, int entryId) {
        // The toggle is tapped only while the panel is hidden, so several calls in one test all
        // land on an entry.
        if (chat.findViewById(R.id.input_more_panel).getVisibility() != View.VISIBLE) {
            click(chat.findViewById(R.id.input_more));
        }
        click(chat.findViewById(entryId));
    }

    /** Opens the chat menu afresh and returns its view. */
    private static View menu(Activity chat) {
        // A menu left open by an earlier call is dismissed first, so the popup read below is the
        // new one, built from the current state.
        PopupWindow open = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (open != null) {
            open.dismiss();
        }
        click(chat.findViewById(R.id.title_right_group));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    @Config(qualifiers = "h800dp") // a phone's height: the header's lists and the messages all fit
    public void theHeaderShowsRemarkPlanFeatureAndBothTipListsUntilSwitchedOff() {
        // Admin type and student info are set before the chat opens, because the header is built
        // from them when the screen loads.
        UserInfo.getInstance().setAdminType(2);
        group.remark = "冲刺班";
        group.studentInfo.tag = "*";
        group.studentInfo.abbreviation = "陈";
        group.studentInfo.planDate = "2027-04";
        group.studentInfo.feature = "基础好，爱拖延";
        group.studentInfo.plan = "第一阶段：夯实基础\n第二阶段：真题训练";
        ChatActivity chat = openChat();
        // Three plan tips and one question tip come from the seeded backend; the two lists load
        // separately, so the wait covers both.
        waitFor("the tips", () -> rows(chat, R.id.chat_rcv_plan).size() == 3 && rows(chat, R.id.chat_rcv_question).size() == 1);
        assertEquals("陈同学学习群", text(chat, R.id.title_middle));
        assertEquals(3, messageCount(chat));
        assertEquals("好的，有两道题不太明白，想请老师讲一下", lastText(chat));
        // The remark line joins tag and abbreviation, then the remark, then the plan date, with
        // two spaces between the parts.
        assertEquals("*陈  冲刺班  2027-04", ((TextView) chat.findViewById(R.id.chat_notice_remark).findViewById(R.id.notice_content)).getText().toString());
        assertEquals("学员特点:基础好，爱拖延", text(chat, R.id.chat_feature));
        // The first plan tip carries today's date ahead of the task text, so the expected value is
        // built from LocalDate.now().
        assertEquals(LocalDate.now() + " 完成数学真题一套", rows(chat, R.id.chat_rcv_plan).get(0));
        assertEquals("隐藏提示", text(chat, R.id.chat_switch_text));

        View planBar = chat.findViewById(R.id.chat_notice);
        // The bar shows only the plan's first line; tapping it lists every line in a dialog, two
        // here.
        assertEquals("第一阶段：夯实基础", ((TextView) planBar.findViewById(R.id.notice_content)).getText().toString());
        click(planBar);
        ListView plan = ShadowDialog.getLatestDialog().findViewById(R.id.lv_info);
        assertEquals(2, plan.getAdapter().getCount());
        assertEquals("第二阶段：真题训练", plan.getAdapter().getItem(1));
        ShadowDialog.getLatestDialog().dismiss();

        // Switching the tips off flips the label and hides the feature line and both tip lists.
        click(chat.findViewById(R.id.chat_switch_tip));
        assertEquals("显示提示", text(chat, R.id.chat_switch_text));
        assertEquals(View.GONE, chat.findViewById(R.id.chat_feature).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.chat_rcv_plan).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.chat_rcv_question).getVisibility());
    }

    @Test
    public void withoutAChatSignInTheChatCloses() throws Exception {
        // The callbacks are left empty because only the logout itself matters; settle lets it
        // finish before the chat opens.
        TUILogin.logout(new TUICallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
        settle(100);
        ChatActivity chat = openChat();
        // Without a chat sign-in the chat finishes at once and tells the user by toast.
        assertTrue(chat.isFinishing());
        assertEquals("未登录，请重新登录", lastToast());
    }

    @Test
    public void aSentTextStaysInTheChat() {
        ChatActivity chat = openChat();
        send(chat, "今天的练习我看过了");
        // Three seeded messages plus the one just sent.
        assertEquals(4, messageCount(chat));
        assertEquals("今天的练习我看过了", lastText(chat));
        assertEquals("张老师", ((TextView) message(chat, 3).findViewById(R.id.msg_sender)).getText().toString());

        // A second chat on the same group shows the message again, so the chat server kept it
        // rather than only the first screen drawing it.
        ChatActivity again = openChat();
        assertEquals(4, messageCount(again));
        assertEquals("今天的练习我看过了", lastText(again));
    }

    @Test
    public void anAtMentionOfATeacherRecordsAQuestion() {
        ChatActivity chat = openChat();
        // A long press on message 1's left avatar inserts a mention of its sender, which send then
        // follows with the text.
        message(chat, 1).findViewById(R.id.msg_avatar_left).performLongClick();
        send(chat, "请讲一下这两道题");
        assertEquals("@李老师 请讲一下这两道题", lastText(chat));
        // The list is read live, so the wait sees the addition; with five questions seeded, the
        // new one is the sixth, at index 5, with status 0.
        List<WorkToolApi.AnswerQuestion> questions = Backend.api().workTools.answerQuestions();
        waitFor("the question", () -> questions.size() == 6);
        WorkToolApi.AnswerQuestion question = questions.get(5);
        assertEquals(GROUP, question.groupAccount);
        assertEquals("teacher_1002", question.memberAccount);
        assertEquals(0, question.status);
    }

    @Test
    public void aPlanTipIsSentIntoTheChatAndMarkedSent() {
        // The task is fetched before opening so its status can be read after the tap.
        StudyPlanApi.Task task = Backend.api().studyPlans.tasksOf(GROUP, 1).get(0);
        ChatActivity chat = openChat();
        waitFor("the plan tips", () -> rows(chat, R.id.chat_rcv_plan).size() == 3);
        RecyclerView plans = chat.findViewById(R.id.chat_rcv_plan);
        // Tapping the first tip's function button sends it; the tip list then reloads with one row
        // fewer and the task's status becomes 2.
        click(plans.getChildAt(0).findViewById(R.id.btn_function));
        waitFor("the tips reloaded", () -> rows(chat, R.id.chat_rcv_plan).size() == 2);
        assertEquals(2, task.status);
        // The sent text is the date, a blank line, then the task.
        assertEquals(LocalDate.now() + "\n\n完成数学真题一套", lastText(chat));
    }

    @Test
    public void anIgnoredQuestionTipLeavesTheHeader() {
        // With admin type 3 the question tip list is shown, which the wait below relies on.
        UserInfo.getInstance().setAdminType(3);
        ChatActivity chat = openChat();
        waitFor("the question tips", () -> rows(chat, R.id.chat_rcv_question).size() == 1);
        RecyclerView questions = chat.findViewById(R.id.chat_rcv_question);
        // Ignoring asks for confirmation first; after confirming, the first seeded question gets
        // status 2, and with none left both the list and its title are hidden.
        click(questions.getChildAt(0).findViewById(R.id.btn_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        waitFor("the tips reloaded", () -> questions.getVisibility() == View.GONE);
        assertEquals(2, Backend.api().workTools.answerQuestions().get(0).status);
        assertEquals(View.GONE, chat.findViewById(R.id.chat_question_title).getVisibility());
    }

    @Test
    public void theMenuCountsMembersPausesHostingReportsAndOpensAScreen() {
        ChatActivity chat = openChat();
        // The menu is rebuilt on every poll, so the wait ends once a fresh menu shows three
        // members.
        waitFor("the member count", () -> "群成员(3)".equals(((TextView) menu(chat).findViewById(R.id.tv_group_member)).getText().toString()));
        // Each tap on the switch changes the backend's hosting flag; the reopened menu must show
        // the switch checked, so the state is read back and not only drawn.
        click(menu(chat).findViewById(R.id.switch_pause_hosting));
        waitFor("hosting paused", () -> !group.hosting);
        waitFor("the reopened menu's switch shown paused", () -> ((CompoundButton) menu(chat).findViewById(R.id.switch_pause_hosting)).isChecked());
        // This one menu stays open for two more taps, so the switch must work repeatedly without
        // reopening; resuming also sets the group's sort id to 1.
        View pausedMenu = menu(chat);
        click(pausedMenu.findViewById(R.id.switch_pause_hosting));
        waitFor("hosting resumed", () -> group.hosting);
        assertEquals(1, group.sortId());
        click(pausedMenu.findViewById(R.id.switch_pause_hosting));
        waitFor("hosting paused again from the same menu", () -> !group.hosting);

        click(menu(chat).findViewById(R.id.tv_report));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("学生家长反映作业太多");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        waitFor("the report", () -> "提交成功".equals(lastToast()));
        assertEquals(List.of("学生家长反映作业太多"), Backend.api().core.feedback);
        // From here the feedback route answers with code 1 and a message, and the same report must
        // show that message as its toast.
        Backend.api().route(Api.ADMIN + "v1.0/feedback", r -> Map.of("code", 1, "msg", "提交过于频繁"));
        click(menu(chat).findViewById(R.id.tv_report));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("学生家长反映作业太多");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        waitFor("the refusal", () -> "提交过于频繁".equals(lastToast()));

        // The study plan entry starts StudyPlanActivity with the group's account as an extra.
        click(menu(chat).findViewById(R.id.tv_study_plan));
        Intent screen = shadowOf(chat).getNextStartedActivity();
        assertEquals(StudyPlanActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(GROUP, screen.getStringExtra("groupAccount"));
    }

    @Test
    public void aPickedImageIsShownInTheChat() throws Exception {
        // Storage permissions are granted before opening, because the photo entry is expected to
        // start the album picker at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatActivity chat = openChat();
        more(chat, R.id.rl_photo);
        ShadowActivity.IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        assertEquals("image/*", album.intent.getType());
        // A small file is written under the cache and handed back as the picked content Uri.
        File picked = new File(chat.getCacheDir(), "picked/photo.png");
        picked.getParentFile().mkdirs();
        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(picked.toPath(), photo);
        shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(FileUtils.getUriFormPath(chat, picked.getPath())));

        // The new message is the fourth; it shows an image and no text.
        View sent = message(chat, 3);
        assertEquals(View.VISIBLE, sent.findViewById(R.id.msg_image).getVisibility());
        assertEquals(View.GONE, sent.findViewById(R.id.msg_text).getVisibility());
        // The stored message's file holds exactly the picked bytes, so the sent message points at
        // the picked content.
        V2TIMMessage stored = LocalChatServer.get().messages(GROUP).get(3);
        assertArrayEquals(photo, Files.readAllBytes(new File(stored.getPath()).toPath()));
    }

    @Test
    public void quickTextQuickVoiceAndSharedFileArriveInTheChat() {
        ChatActivity chat = openChat();
        more(chat, R.id.rl_text_fast);
        pickAndAnswer(chat, FastTextActivity.class);
        assertEquals("今天的练习记得按时提交哦", lastText(chat));

        more(chat, R.id.rl_voice_fast);
        pickAndAnswer(chat, FastVoiceActivity.class);
        assertEquals("[语音] 3\"", lastText(chat));

        more(chat, R.id.rl_shared_file);
        pickAndAnswer(chat, SharedFilesActivity.class);
        assertEquals("[文件] 2027笔试大纲.pdf", lastText(chat));
        // Three seeded messages plus one from each picker.
        assertEquals(6, messageCount(chat));
    }

    /** Runs the picker the panel started, taps "send" on its first row and hands its answer back to the chat. */
    private static void pickAndAnswer(ChatActivity chat, Class<? extends Activity> type) {
        // The panel must have started the expected picker for a result, with the boolean "type"
        // extra set to true.
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        assertTrue(request.intent.getBooleanExtra("type", false));
        // The picker is started from the request intent itself, so it sees the extras the chat
        // gave it.
        Activity pick = start(type, request.intent);
        RecyclerView rcv = pick.findViewById(R.id.rcv);
        waitFor("the list", () -> rcv.getChildCount() > 0);
        click(rcv.getChildAt(0).findViewById(R.id.btn_send));
        // Sending from the picker finishes it; its result code and intent are then returned to the
        // chat against the original request.
        waitFor("the answer", pick::isFinishing);
        shadowOf(chat).receiveResult(request.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
    }

    @Test
    public void aQuickTextPickedWhileTheSystemRecreatedTheChatArrivesAndThePanelKeepsItsGroup() {
        TUICore.startActivity("ChatActivity", chatParam());
        // Built with a controller rather than start so that the same activity can be recreated
        // later.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        settle(100);
        more(controller.get(), R.id.rl_text_fast);
        // The request is captured before recreate, because its request code is what the new
        // instance must still accept.
        ShadowActivity.IntentForResult request = shadowOf(controller.get()).getNextStartedActivityForResult();
        controller.recreate();
        settle(100);
        ChatActivity chat = controller.get();
        // The result goes straight to the recreated instance with a content extra, and the message
        // must still be sent: three seeded plus one.
        shadowOf(chat).callOnActivityResult(request.requestCode, 101, new Intent().putExtra("content", "今天的练习记得按时提交哦"));
        assertEquals("今天的练习记得按时提交哦", lastText(chat));
        assertEquals(4, messageCount(chat));
        // the panel still knows its group
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The calling entry needs the record audio permission; its request must still carry GROUP,
        // which shows the panel's group survived recreation.
        more(chat, R.id.rl_calling);
        assertEquals(GROUP, shadowOf(chat).getNextStartedActivityForResult().intent.getStringExtra("groupId"));
    }

    @Test
    public void theVoicePacketEntrySendsAPacketToTheGroup() {
        ChatActivity chat = openChat();
        more(chat, R.id.rl_voice_packet);
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(VoicePacketActivity.class.getName(), intent.getComponent().getClassName());
        VoicePacketActivity packets = start(VoicePacketActivity.class, intent);
        RecyclerView rcv = packets.findViewById(R.id.rcv);
        waitFor("the packets", () -> rcv.getChildCount() > 0);
        click(rcv.getChildAt(0).findViewById(R.id.btn_send));
        waitFor("the send", packets::isFinishing);
        assertEquals(GROUP, Backend.api().voicePackets.sends.get(0).groupAccount);
    }

    @Test
    public void theCallPickersMembersReachTheCallingService() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ChatActivity chat = openChat();
        more(chat, R.id.rl_calling);
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        // The code is checked because the picker's answer below is routed back by it.
        assertEquals(11, request.requestCode);
        GroupMemberSelectContactActivity picker = start(GroupMemberSelectContactActivity.class, request.intent);
        RecyclerView members = picker.findViewById(R.id.listview);
        // The picker shows two selectable rows; the second is the teacher, a CheckBox whose text
        // is the name.
        waitFor("the members", () -> members.getChildCount() == 2);
        CheckBox teacher = (CheckBox) members.getChildAt(1);
        assertEquals("李老师", teacher.getText().toString());
        click(teacher);
        click(picker.findViewById(R.id.tv_title_right));
        // Confirming sets result code 3, which is passed back to the chat with the picker's
        // intent.
        assertEquals(3, shadowOf(picker).getResultCode());
        shadowOf(chat).receiveResult(request.intent, 3, shadowOf(picker).getResultIntent());

        // No calling service is registered here, so TUICore logs the call it could not make; the
        // last such line must name the picked account and the group.
        String call = ShadowLog.getLogsForTag("TUICore").get(ShadowLog.getLogsForTag("TUICore").size() - 1).msg;
        assertTrue(call, call.startsWith("callService: no service TUICallingService registered; call "));
        assertTrue(call, call.contains("list=[teacher_1002]"));
        assertTrue(call, call.contains("group_id=" + GROUP));
    }

    @Test
    public void aDueMemorandumPopsOverTheChat() {
        ChatActivity chat = openChat();
        // The service is created and started once by hand; a due reminder must pop up a window
        // over the open chat.
        Robolectric.buildService(MemorandumService.class).create().startCommand(0, 1);
        waitFor("reminder", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTipsButtonsShowTheirLabelsWhole() {
        UserInfo.getInstance().setAdminType(3);
        // Native graphics measure the real text, so clipped button labels can be detected.
        ChatActivity chat = openChat();
        waitFor("the tips", () -> rows(chat, R.id.chat_rcv_plan).size() == 3 && rows(chat, R.id.chat_rcv_question).size() == 1);
        // Only the first row of each list is checked, for both its function and its delete button.
        for (int list : new int[]{R.id.chat_rcv_plan, R.id.chat_rcv_question}) {
            assertLabelsFit(((RecyclerView) chat.findViewById(list)).getChildAt(0), R.id.btn_function, R.id.btn_delete);
        }
    }
}
