/*
 * Drives the voice packet screens end to end against the Backend: the packet list, the title
 * editor, the content editor and the text and voice item editors opened from it. Each test signs
 * in, starts or builds a screen, clicks through it and waits on the rows the RecyclerView lays
 * out. It then checks both what is shown and the packets, items and sends the Backend stored. A
 * screen opened by a click is started from the intent that getNextStartedActivity returns, so it
 * gets the extras the real code put there. Pausing and resuming a controller makes the list or
 * content screen reload after an editor finishes.
 */
package com.galvovo.teacher.im.view.voicePacket;

import static com.galvovo.teacher.im.view.workBench.WorkToolTest.row;
import static com.galvovo.teacher.im.view.workBench.fastReply.AddOrUpdateVoiceActivityTest.tapRecord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovo.teacher.im.AppTest;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.view.workBench.fastReply.AddOrUpdateTextActivity;
import com.galvovo.teacher.im.view.workBench.fastReply.AddOrUpdateVoiceActivity;
import com.tencent.qcloud.tuikit.tuichat.component.AudioPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import stubserver.Backend;
import stubserver.VoicePacketApi;

public class VoicePacketTest extends AppTest {

    /** The titles of the rows shown, top down. */
    private static List<String> titles(RecyclerView rcv) {
        // The layout pass runs first so the children match the adapter's current data; only rows
        // actually laid out are counted, so a long list yields just the visible titles.
        layOut(rcv);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rcv.getChildCount(); i++) {
            titles.add(((TextView) rcv.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Layout comes first because row() throws a NullPointerException when no view holder is bound
     * at that position.
     */
    private static View button(RecyclerView rcv, int position, int id) {
        layOut(rcv);
        return row(rcv, position).findViewById(id);
    }

    /**
     * The same helper covers adding, with no extras, and renaming, with the "title" extra the list
     * sets; the editor is returned so the caller can wait for it to finish or read its header.
     */
    private static AddUpdateVoicePacketTitleActivity saveTitle(Intent intent, String title) {
        AddUpdateVoicePacketTitleActivity edit = start(AddUpdateVoicePacketTitleActivity.class, intent);
        ((EditText) edit.findViewById(R.id.edit_title)).setText(title);
        click(edit.findViewById(R.id.btn_save));
        return edit;
    }

    @Test
    public void packetAddedRenamedSearchedAndDeleted() throws Exception {
        signIn();
        // as the work bench starts it
        ActivityController<VoicePacketActivity> controller = Robolectric.buildActivity(VoicePacketActivity.class).setup();
        VoicePacketActivity list = controller.get();
        RecyclerView rcv = list.findViewById(R.id.rcv);
        // After sign-in the Backend holds two packets for this list, and each title is shown with
        // the "[笔]" prefix.
        waitFor("the type 1 packets", () -> titles(rcv).equals(List.of("[笔]考前叮嘱", "[笔]开班欢迎")));
        // In the list's default mode the send button stays hidden.
        assertEquals(View.GONE, button(rcv, 0, R.id.btn_send).getVisibility());

        click(list.findViewById(R.id.tv_title_right));
        // The add intent is reused for both saves: the empty title is refused with a toast and the
        // editor stays open, then the real title goes through.
        Intent add = shadowOf(list).getNextStartedActivity();
        saveTitle(add, "");
        assertEquals("标题不得为空", lastToast());
        AddUpdateVoicePacketTitleActivity added = saveTitle(add, "冲刺动员");
        // With no title extra, the editor's header reads as the add screen.
        assertEquals("添加语音包", text(added, R.id.tv_title_middle));
        waitFor("the add", added::isFinishing);
        assertEquals("已添加", lastToast());
        // The list reloads on resume, so pausing and resuming makes it fetch the packet just
        // added, which appears last.
        controller.pause().resume();
        waitFor("the new packet", () -> titles(rcv).equals(List.of("[笔]考前叮嘱", "[笔]开班欢迎", "[笔]冲刺动员")));

        click(button(rcv, 2, R.id.btn_compile_title));
        Intent rename = shadowOf(list).getNextStartedActivity();
        // The rename intent carries row 2's current title.
        assertEquals("冲刺动员", rename.getStringExtra("title"));
        AddUpdateVoicePacketTitleActivity renamed = saveTitle(rename, "考前冲刺");
        waitFor("the rename", renamed::isFinishing);
        assertEquals("已修改", lastToast());
        controller.pause().resume();
        waitFor("the new title", () -> titles(rcv).get(2).equals("[笔]考前冲刺"));

        EditText search = list.findViewById(R.id.edit_search);
        search.setText("考前");
        // The search runs on the keyboard's search action rather than on each keystroke; "考前"
        // matches the first packet and the renamed one.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the search", () -> titles(rcv).equals(List.of("[笔]考前叮嘱", "[笔]考前冲刺")));
        // The id is captured before the delete, since the entry is gone from the Backend
        // afterwards and only the id is left to look it up by.
        int id = Backend.api().voicePackets.packets.get(3).voicePackageId;
        click(button(rcv, 1, R.id.btn_delete));
        // Deleting asks first; confirm() accepts the dialog.
        confirm();
        waitFor("the delete", () -> titles(rcv).equals(List.of("[笔]考前叮嘱")));
        assertNull(Backend.api().voicePackets.find(id));
    }

    @Test
    public void aTitleAndASearchAreSentAsTyped() throws Exception {
        signIn();
        ActivityController<VoicePacketActivity> controller = Robolectric.buildActivity(VoicePacketActivity.class).setup();
        VoicePacketActivity list = controller.get();
        RecyclerView rcv = list.findViewById(R.id.rcv);
        waitFor("the packets", () -> titles(rcv).size() == 2);
        // A title with a space, '&' and '#' must reach the Backend unchanged, and so must the
        // search term used below.
        AddUpdateVoicePacketTitleActivity added = saveTitle(new Intent(), "冲刺 & 答疑 #2");
        waitFor("the add", added::isFinishing);
        controller.pause().resume();
        waitFor("the new packet", () -> titles(rcv).equals(List.of("[笔]考前叮嘱", "[笔]开班欢迎", "[笔]冲刺 & 答疑 #2")));

        EditText search = list.findViewById(R.id.edit_search);
        search.setText("& 答疑");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the search", () -> titles(rcv).equals(List.of("[笔]冲刺 & 答疑 #2")));
    }

    @Test
    public void itemsPlayedAddedEditedMovedAndDeleted() throws Exception {
        signIn();
        VoicePacketActivity list = start(VoicePacketActivity.class, new Intent());
        RecyclerView packets = list.findViewById(R.id.rcv);
        waitFor("the packets", () -> titles(packets).size() == 2);
        // The content editor is built from the intent the list produced, so it gets that packet's
        // id; it is kept as a controller so it can be paused and resumed to reload.
        click(button(packets, 0, R.id.btn_compile_content));
        ActivityController<EditVoicePacketContentActivity> controller =
                Robolectric.buildActivity(EditVoicePacketContentActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        EditVoicePacketContentActivity content = controller.get();
        RecyclerView rcv = content.findViewById(R.id.rcv);
        waitFor("the items", () -> titles(rcv).equals(List.of("考试须知", "早安问候")));
        // The voice row shows its length in seconds followed by an apostrophe.
        assertEquals("3'", ((TextView) button(rcv, 1, R.id.tv_voice_time)).getText().toString());
        // Later checks read this packet object's items, which the Backend changes in place as
        // items are added, edited and removed.
        VoicePacketApi.Packet packet = Backend.api().voicePackets.packets.get(0);

        // ShadowMediaPlayer plays only sources registered beforehand; this gives the clip a 3000
        // ms duration with no preparation delay, so playback starts on the click and ends within
        // the wait.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(packet.items.get(1).content), new ShadowMediaPlayer.MediaInfo(3000, 0));
        click(button(rcv, 1, R.id.rl_voice));
        assertTrue(AudioPlayer.getInstance().isPlaying());
        waitFor("the clip's end", () -> !AudioPlayer.getInstance().isPlaying());
        ImageView frame = (ImageView) button(rcv, 1, R.id.iv_voice_frame);
        // Once playback has ended, the row's frame rests on voice_msg_playing_3.
        assertEquals(R.drawable.voice_msg_playing_3, shadowOf(frame.getDrawable()).getCreatedFromResId());

        click(content.findViewById(R.id.btn_add_txt));
        AddOrUpdateTextActivity text = start(AddOrUpdateTextActivity.class, shadowOf(content).getNextStartedActivity());
        ((EditText) text.findViewById(R.id.answer_edit_title)).setText("考场纪律");
        ((EditText) text.findViewById(R.id.answer_edit_content)).setText("手机关机");
        click(text.findViewById(R.id.btn_save));
        waitFor("the text item", text::isFinishing);

        // Granting these permissions on the application lets the voice editor record without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(content.findViewById(R.id.btn_add_voice));
        AddOrUpdateVoiceActivity voice = start(AddOrUpdateVoiceActivity.class, shadowOf(content).getNextStartedActivity());
        // One clip is recorded, then rl_done_record lists it; it is titled and selected before
        // tv_title_right saves it.
        tapRecord(voice);
        click(voice.findViewById(R.id.rl_done_record));
        RecyclerView clips = voice.findViewById(R.id.rcv);
        layOut(clips);
        ((EditText) row(clips, 0).findViewById(R.id.et_voice_title)).setText("加油");
        click(row(clips, 0).findViewById(R.id.rl_item));
        click(voice.findViewById(R.id.tv_title_right));
        waitFor("the voice item", voice::isFinishing);
        // The recorded clip is stored as the fourth item with a length of 1 second.
        assertEquals(1, packet.items.get(3).second);

        controller.pause().resume();
        waitFor("the added items", () -> titles(rcv).equals(List.of("考试须知", "早安问候", "考场纪律", "加油")));
        // A text item is edited in the same text editor it was added with, opened from its row's
        // compile button.
        click(button(rcv, 2, R.id.btn_compile));
        AddOrUpdateTextActivity edit = start(AddOrUpdateTextActivity.class, shadowOf(content).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.answer_edit_content)).setText("手机关机交给监考");
        click(edit.findViewById(R.id.btn_save));
        waitFor("the text edit", edit::isFinishing);
        assertEquals("手机关机交给监考", packet.items.get(2).content);

        click(button(rcv, 3, R.id.btn_compile));
        AddOrUpdateVoiceActivity rename = start(AddOrUpdateVoiceActivity.class, shadowOf(content).getNextStartedActivity());
        ((EditText) rename.findViewById(R.id.et_voice_title)).setText("考试加油");
        click(rename.findViewById(R.id.btn_compile));
        waitFor("the rename", rename::isFinishing);
        assertEquals("考试加油", packet.items.get(3).title);
        // Renaming a voice item keeps its length.
        assertEquals(1, packet.items.get(3).second);

        controller.pause().resume();
        waitFor("the edits", () -> titles(rcv).get(3).equals("考试加油"));
        // Moving the first item down swaps it with the second.
        click(button(rcv, 0, R.id.btn_item_down));
        waitFor("the item moved down", () -> titles(rcv).equals(List.of("早安问候", "考试须知", "考场纪律", "考试加油")));
        // After the move, row 1 holds "考试须知", which is the item deleted.
        click(button(rcv, 1, R.id.btn_delete));
        confirm();
        waitFor("the delete", () -> titles(rcv).equals(List.of("早安问候", "考场纪律", "考试加油")));
        assertEquals(3, packet.items.size());
    }

    @Test
    public void packetSentToTheGroup() throws Exception {
        signIn();
        // as the chat's "more" panel starts it, with the group's id escaped
        VoicePacketActivity send = start(VoicePacketActivity.class,
                new Intent().putExtra("fastSend", true).putExtra("groupAccount", "%40TGS%231001"));
        RecyclerView rcv = send.findViewById(R.id.rcv);
        waitFor("the packets", () -> titles(rcv).size() == 2);
        assertEquals(View.GONE, button(rcv, 1, R.id.btn_delete).getVisibility());
        click(button(rcv, 1, R.id.btn_send));
        waitFor("the send", send::isFinishing);
        assertEquals("任务已部署", lastToast());
        // The escaped group account reaches the Backend decoded, and the member is the signed-in
        // teacher's account.
        VoicePacketApi.Send sent = Backend.api().voicePackets.sends.get(0);
        assertEquals(Backend.api().voicePackets.packets.get(1).voicePackageId, sent.voicePackageId);
        assertEquals("@TGS#1001", sent.groupAccount);
        assertEquals("teacher_1001", sent.memberAccount);
    }

    @Test
    public void theNextPageLoadsOnScrollAndAReturnShowsTheFirstAgain() throws Exception {
        signIn();
        // The 25 added packets plus the two seeded ones make 27: the first page shows 20 and the
        // second the other 7.
        for (int i = 1; i <= 25; i++) {
            Backend.api().voicePackets.add(1, "语音包" + i);
        }
        ActivityController<VoicePacketActivity> controller = Robolectric.buildActivity(VoicePacketActivity.class).setup();
        RecyclerView rcv = controller.get().findViewById(R.id.rcv);
        waitFor("page 1", () -> rcv.getAdapter().getItemCount() == 20);
        // Scrolling far past the end is what asks for the next page.
        rcv.scrollBy(0, 100000);
        // 27 packets and the footer
        waitFor("page 2", () -> rcv.getAdapter().getItemCount() == 28);
        // Resuming reloads from page 1 and drops page 2.
        controller.pause().resume();
        waitFor("page 1 again", () -> rcv.getAdapter().getItemCount() == 20);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aVoiceItemsButtonsShowAtTheScreensWidth() throws Exception {
        signIn();
        int id = Backend.api().voicePackets.packets.get(0).voicePackageId;
        // The content editor takes the packet id in the voicePacketId extra.
        EditVoicePacketContentActivity content = start(EditVoicePacketContentActivity.class, new Intent().putExtra("voicePacketId", id));
        RecyclerView rcv = content.findViewById(R.id.rcv);
        waitFor("the items", () -> rcv.getChildCount() == 2);
        // Row 1 is a voice item; all four of its buttons must fit their labels.
        assertLabelsFit(rcv.getChildAt(1), R.id.btn_item_up, R.id.btn_item_down, R.id.btn_compile, R.id.btn_delete);
    }
}
