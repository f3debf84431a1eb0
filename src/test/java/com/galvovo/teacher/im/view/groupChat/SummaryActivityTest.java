/*
 * Covers group summaries at two levels: the summary list, and the entry list one summary opens.
 * Text and voice entries are added, changed, deleted and played. `open` and `openEntries` return
 * controllers so a test can pause and resume a screen to make it reload after a child screen saves
 * to the backend. Child screens are started from the intent the current screen fires. Entries are
 * reached by clicking a summary row and building the detail screen from that intent.
 */
package com.galvovo.teacher.im.view.groupChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovo.teacher.im.AppTest;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.view.workBench.fastReply.AddOrUpdateTextActivity;
import com.galvovo.teacher.im.view.workBench.fastReply.AddOrUpdateVoiceActivity;
import com.galvovo.teacher.im.view.workBench.fastReply.AddOrUpdateVoiceActivityTest;
import com.tencent.qcloud.tuikit.tuichat.component.AudioPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.Backend;
import stubserver.SummaryApi;

public class SummaryActivityTest extends AppTest {
    /**
     * Group account whose seeded backend holds two summaries, the first with two text entries and
     * the second with none.
     */
    private static final String GROUP = "@TGS#1001";

    private static SummaryApi summaries() {
        return Backend.api().summaries;
    }

    /** Opens a group's summaries as the chat menu does, once its rows are shown. */
    private static ActivityController<SummaryActivity> open(int rows) throws Exception {
        // Sign-in comes before launch so that the screen's first request goes out as the signed-in
        // teacher.
        signIn();
        ActivityController<SummaryActivity> controller = Robolectric.buildActivity(SummaryActivity.class,
                new Intent().putExtra("groupAccount", GROUP)).setup();
        waitRows(controller.get(), rows);
        return controller;
    }

    /** Opens the entries of the summary in the given row, once they are shown. */
    private static ActivityController<SummaryDetailListActivity> openEntries(int position, int rows) throws Exception {
        SummaryActivity list = open(2).get();
        click(row(list, position, R.id.btn_compile_content));
        ActivityController<SummaryDetailListActivity> controller = Robolectric.buildActivity(SummaryDetailListActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        if (rows > 0) {
            waitRows(controller.get(), rows);
        } else {
            // A zero count may already hold before the entries load, so an empty list is confirmed
            // by the no-data view appearing instead.
            waitFor("no entries", () -> controller.get().findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        }
        return controller;
    }

    private static void waitRows(Activity activity, int rows) {
        RecyclerView rcv = activity.findViewById(R.id.rcv);
        // Waits until the adapter exists, the count matches and the last expected position has a
        // holder, so that `row` does not meet null at that position.
        waitFor(rows + " rows", () -> rcv.getAdapter() != null && rcv.getAdapter().getItemCount() == rows
                && (rows == 0 || rcv.findViewHolderForAdapterPosition(rows - 1) != null));
    }

    private static View row(Activity activity, int position, int id) {
        RecyclerView rcv = activity.findViewById(R.id.rcv);
        // Unlike the study-plan helper, this returns a view inside the row, found by id. It throws
        // if the row is not laid out.
        return rcv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String rowText(Activity activity, int position, int id) {
        return ((TextView) row(activity, position, id)).getText().toString();
    }

    /** Clicks a view that starts a screen and starts that screen. */
    private static <T extends Activity> T openFrom(Activity from, View button, Class<T> type) {
        click(button);
        // Fails if the click started nothing, because there is then no intent to start.
        return start(type, shadowOf(from).getNextStartedActivity());
    }


    @Test
    public void aSummaryIsAddedRenamedAndDeleted() throws Exception {
        ActivityController<SummaryActivity> controller = open(2);
        SummaryActivity list = controller.get();
        assertEquals("第一周学习总结", rowText(list, 0, R.id.tv_title));
        // The list does not show a send button on summary rows.
        assertEquals(View.GONE, row(list, 0, R.id.btn_send).getVisibility());

        AddOrUpdateSummaryItemActivity add = openFrom(list, list.findViewById(R.id.tv_title_right), AddOrUpdateSummaryItemActivity.class);
        assertEquals("添加总结", text(add, R.id.tv_title_middle));
        click(add.findViewById(R.id.btn_save));
        // An empty title is refused with this toast and the screen stays open.
        assertEquals("标题不得为空", lastToast());
        ((EditText) add.findViewById(R.id.edit_title)).setText("第三周学习总结");
        click(add.findViewById(R.id.btn_save));
        waitFor("the add", add::isFinishing);
        assertEquals("已添加", lastToast());
        SummaryApi.Summary added = summaries().summariesOf(GROUP).get(2);
        assertEquals("第三周学习总结", added.title);
        // The new summary is stored with group type 1 under the group that opened the screen.
        assertEquals(1, added.groupType);
        controller.pause().resume();
        waitRows(list, 3);

        AddOrUpdateSummaryItemActivity rename = openFrom(list, row(list, 2, R.id.btn_compile_title), AddOrUpdateSummaryItemActivity.class);
        assertEquals("修改总结", text(rename, R.id.tv_title_middle));
        assertEquals("第三周学习总结", text(rename, R.id.edit_title));
        ((EditText) rename.findViewById(R.id.edit_title)).setText("第三周总结");
        click(rename.findViewById(R.id.btn_save));
        waitFor("the rename", rename::isFinishing);
        assertEquals("已修改", lastToast());
        // Renaming changes the same backend record the test already holds, and the count stays at
        // 3, which shows an edit never adds a new summary.
        assertEquals("第三周总结", added.title);
        assertEquals(3, summaries().summariesOf(GROUP).size());
        controller.pause().resume();
        // Only a resume reloads the list, so the new title is waited for after it.
        waitFor("the new title", () -> "第三周总结".equals(rowText(list, 2, R.id.tv_title)));

        click(row(list, 0, R.id.btn_delete));
        confirm();
        waitRows(list, 2);
        assertEquals("已删除", lastToast());
        // Row 0 was summary 1, so the backend no longer finds it, and the second summary moves up
        // to row 0.
        assertNull(summaries().find(1));
        assertEquals("第二周学习总结", rowText(list, 0, R.id.tv_title));
    }

    @Test
    public void aTextEntryIsAddedEditedAndAnEntryDeleted() throws Exception {
        ActivityController<SummaryDetailListActivity> controller = openEntries(0, 2);
        SummaryDetailListActivity entries = controller.get();
        assertEquals("本周完成数学真题两套，错题已整理", rowText(entries, 0, R.id.tv_content));
        // Text entries hide the voice layout.
        assertEquals(View.GONE, row(entries, 0, R.id.ll_voice_layout).getVisibility());

        AddOrUpdateTextActivity add = openFrom(entries, entries.findViewById(R.id.btn_add_txt), AddOrUpdateTextActivity.class);
        // The screen is shared with other features, and this title shows that it was opened for
        // summary content.
        assertEquals("添加总结内容", text(add, R.id.tv_title_middle));
        ((EditText) add.findViewById(R.id.answer_edit_content)).setText("下周重点复习资料分析");
        click(add.findViewById(R.id.btn_save));
        waitFor("the add", add::isFinishing);
        assertEquals("已添加", lastToast());
        controller.pause().resume();
        waitRows(entries, 3);
        assertEquals("下周重点复习资料分析", rowText(entries, 2, R.id.tv_content));

        AddOrUpdateTextActivity edit = openFrom(entries, row(entries, 2, R.id.btn_compile), AddOrUpdateTextActivity.class);
        assertEquals("修改总结内容", text(edit, R.id.tv_title_middle));
        assertEquals("下周重点复习资料分析", text(edit, R.id.answer_edit_content));
        ((EditText) edit.findViewById(R.id.answer_edit_content)).setText("下周重点复习数量关系");
        click(edit.findViewById(R.id.btn_save));
        waitFor("the edit", edit::isFinishing);
        assertEquals("已修改", lastToast());
        SummaryApi.Summary week = summaries().find(1);
        // Three entries after the edit show the edit replaced the entry instead of adding a
        // fourth.
        assertEquals(3, week.entries.size());
        assertEquals("下周重点复习数量关系", week.entries.get(2).content);

        click(row(entries, 0, R.id.btn_delete));
        confirm();
        waitRows(entries, 2);
        assertEquals("已删除", lastToast());
        // Deleting the first entry moves the second one to index 0, in the backend and in the
        // list.
        assertEquals("英语单词背诵进度落后，下周加强", week.entries.get(0).content);
        assertEquals("英语单词背诵进度落后，下周加强", rowText(entries, 0, R.id.tv_content));
    }

    @Test
    public void aVoiceEntryIsRecordedListedAndPlayed() throws Exception {
        // Recording and storing the clip need these permissions, so they are granted before the
        // screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The second summary has no entries, so the wait uses the no-data view.
        ActivityController<SummaryDetailListActivity> controller = openEntries(1, 0);
        SummaryDetailListActivity entries = controller.get();

        AddOrUpdateVoiceActivity record = openFrom(entries, entries.findViewById(R.id.btn_add_voice), AddOrUpdateVoiceActivity.class);
        assertEquals("添加总结内容", text(record, R.id.tv_title_middle));
        // Drives the recorder through the helper of the voice screen's own test.
        AddOrUpdateVoiceActivityTest.tapRecord(record);
        click(record.findViewById(R.id.rl_done_record));
        RecyclerView clips = record.findViewById(R.id.rcv);
        // The clip list gets an explicit size so that position 0 has a holder to click.
        clips.measure(0, 0);
        clips.layout(0, 0, 1000, 4000);
        // Selecting the recorded clip is what the upload in the title bar then sends.
        click(clips.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_item));
        click(record.findViewById(R.id.tv_title_right));
        waitFor("the upload", record::isFinishing);
        assertEquals("已上传", lastToast());
        SummaryApi.Entry voice = summaries().find(2).entries.get(0);
        assertEquals(2, voice.type);
        // Type 2 marks a voice entry, and the one-second recording is stored as 1 second.
        assertEquals(1, voice.seconds);

        controller.pause().resume();
        waitRows(entries, 1);
        // One second is shown as `1'`.
        assertEquals("1'", rowText(entries, 0, R.id.tv_voice_time));
        assertEquals(View.GONE, row(entries, 0, R.id.tv_content).getVisibility());
        // Voice rows hide the text and the edit button, so only deletion and playback remain.
        assertEquals(View.GONE, row(entries, 0, R.id.btn_compile).getVisibility());
        // Gives the uploaded clip's URL a 1000 ms length with no prepare delay, so the shadow
        // player can start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.content), new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(row(entries, 0, R.id.rl_voice));
        ImageView frame = (ImageView) row(entries, 0, R.id.iv_voice_frame);
        assertTrue(AudioPlayer.getInstance().isPlaying());
        // While playing, the frame shows an animation.
        assertTrue(frame.getDrawable() instanceof AnimationDrawable);
        waitFor("the clip's end", () -> !AudioPlayer.getInstance().isPlaying());
        // After playback the frame rests on the `voice_msg_playing_3` drawable.
        assertEquals(R.drawable.voice_msg_playing_3, shadowOf(frame.getDrawable()).getCreatedFromResId());
    }
}
