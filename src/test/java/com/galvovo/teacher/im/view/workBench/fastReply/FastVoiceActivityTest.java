/*
 * Tests the voice quick-reply list against the Backend, using the helpers of FastTextActivityTest.
 * It covers playback with the row's animated frame, renaming through AddOrUpdateVoiceActivity,
 * moving, deleting and searching rows, and the shared search-and-reload check. It also covers pick
 * mode, where a send downloads the clip and returns its local path and length. A list built
 * through a controller is paused and resumed to reload after edits made elsewhere.
 */
package com.galvovo.teacher.im.view.workBench.fastReply;

import static com.galvovo.teacher.im.view.workBench.fastReply.FastTextActivityTest.aReturnSendsTheBoxsTextAndAFailedReloadLeavesNoStaleRows;
import static com.galvovo.teacher.im.view.workBench.fastReply.FastTextActivityTest.row;
import static com.galvovo.teacher.im.view.workBench.fastReply.FastTextActivityTest.titles;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovo.teacher.im.AppTest;
import com.galvovo.teacher.im.R;
import com.tencent.qcloud.tuikit.tuichat.component.AudioPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import stubserver.Api;
import stubserver.Backend;
import stubserver.QuickReplyApi;

public class FastVoiceActivityTest extends AppTest {

    @Test
    public void voiceReplyPlayedRenamedMovedAndDeleted() throws Exception {
        signIn();
        ActivityController<FastVoiceActivity> controller = Robolectric.buildActivity(FastVoiceActivity.class).setup();
        FastVoiceActivity list = controller.get();
        RecyclerView rcv = list.findViewById(R.id.rcv);
        waitFor("the type 1 replies", () -> titles(rcv).equals(List.of("[笔]早安问候", "[笔]答疑说明")));
        // The row shows the reply's length in seconds, followed by an apostrophe.
        assertEquals("3'", ((TextView) row(rcv, 0, R.id.tv_voice_time)).getText().toString());

        QuickReplyApi.Reply first = Backend.api().quickReplies.voices.get(0);
        // Registers a 3000 ms clip with no preparation delay for the first reply's URL, so the
        // shadow player can play it and reach its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        click(row(rcv, 0, R.id.rl_voice));
        ImageView frame = (ImageView) row(rcv, 0, R.id.iv_voice_frame);
        assertTrue(AudioPlayer.getInstance().isPlaying());
        // While the clip plays the frame holds an animation; after the end it returns to the
        // static drawable checked below.
        assertTrue(frame.getDrawable() instanceof AnimationDrawable);
        waitFor("the clip's end", () -> !AudioPlayer.getInstance().isPlaying());
        assertEquals(R.drawable.voice_msg_playing_3, shadowOf(frame.getDrawable()).getCreatedFromResId());

        click(row(rcv, 0, R.id.btn_compile));
        Intent rename = shadowOf(list).getNextStartedActivity();
        // Type 2 opens the editor in rename mode, prefilled with the current title.
        assertEquals(2, rename.getIntExtra("type", 0));
        AddOrUpdateVoiceActivity edit = start(AddOrUpdateVoiceActivity.class, rename);
        assertEquals("早安问候", text(edit, R.id.et_voice_title));
        ((EditText) edit.findViewById(R.id.et_voice_title)).setText("早安");
        click(edit.findViewById(R.id.btn_compile));
        waitFor("the rename", edit::isFinishing);
        assertEquals("已修改", lastToast());
        controller.pause().resume();
        waitFor("the new title", () -> titles(rcv).equals(List.of("[笔]早安", "[笔]答疑说明")));

        // After the move down, the renamed reply is row 1, the row that is deleted next.
        click(row(rcv, 0, R.id.btn_item_down));
        waitFor("the reply moved down", () -> titles(rcv).equals(List.of("[笔]答疑说明", "[笔]早安")));
        click(row(rcv, 1, R.id.btn_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        waitFor("the delete", () -> titles(rcv).equals(List.of("[笔]答疑说明")));
        assertTrue(Backend.api().quickReplies.voices.stream().noneMatch(r -> r.id == first.id));
        ((EditText) list.findViewById(R.id.edit_search)).setText("早");
        // The only remaining reply does not contain the search text, so no rows show.
        assertEquals(List.of(), titles(rcv));
    }

    @Test
    public void aReturnSendsTheBoxsTextAsTypedAndAFailedReloadLeavesNoStaleRows() throws Exception {
        // If the ampersand were dropped, the word would match the remaining reply's title.
        aReturnSendsTheBoxsTextAndAFailedReloadLeavesNoStaleRows(FastVoiceActivity.class, "getVoiceQuickReplyList", "答疑", "&答疑");
    }

    @Test
    public void pickedVoiceReplyIsDownloadedForTheChatAndIsNoLocalRecording() throws Exception {
        signIn();
        FastVoiceActivity pick = start(FastVoiceActivity.class, new Intent().putExtra("type", true));
        RecyclerView rcv = pick.findViewById(R.id.rcv);
        waitFor("the replies", () -> titles(rcv).size() == 2);
        // In pick mode the rename button is hidden.
        assertEquals(View.GONE, row(rcv, 1, R.id.btn_compile).getVisibility());
        click(row(rcv, 1, R.id.btn_send));
        waitFor("the download", pick::isFinishing);
        // Result code 102 carries the length, 5 for the second reply, and the path of the
        // downloaded file, whose bytes must equal what the Backend serves under the URL's "files/"
        // key.
        assertEquals(102, shadowOf(pick).getResultCode());
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals(5, result.getIntExtra("second", 0));
        QuickReplyApi.Reply reply = Backend.api().quickReplies.voices.get(1);
        byte[] served = Backend.api().core.files.get(reply.url.substring(reply.url.indexOf("files/")));
        assertArrayEquals(served, Files.readAllBytes(Paths.get(result.getStringExtra("voicePath"))));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The downloaded file is not treated as a recording: the record screen opened afterwards
        // shows its empty view and no rows.
        AddOrUpdateVoiceActivity record = start(AddOrUpdateVoiceActivity.class, new Intent().putExtra("type", 1));
        assertEquals(View.VISIBLE, record.findViewById(R.id.rl_no_data).getVisibility());
        assertEquals(0, ((RecyclerView) record.findViewById(R.id.rcv)).getAdapter().getItemCount());
    }

    @Test
    public void aClipThatCannotBeDownloadedIsNotAnswered() throws Exception {
        signIn();
        // With the Backend's files cleared the download fails, so the screen shows the toast and
        // stays open.
        Backend.api().core.files.clear();
        FastVoiceActivity pick = start(FastVoiceActivity.class, new Intent().putExtra("type", true));
        RecyclerView rcv = pick.findViewById(R.id.rcv);
        waitFor("the replies", () -> titles(rcv).size() == 2);
        click(row(rcv, 0, R.id.btn_send));
        waitFor("the failure", () -> "保存失败，请重试".equals(lastToast()));
        assertFalse(pick.isFinishing());
    }

    /**
     * Native graphics give real text measurements, so the check on the first row's four buttons
     * uses actual widths.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRowsButtonsShowAtTheScreensWidth() throws Exception {
        signIn();
        FastVoiceActivity list = start(FastVoiceActivity.class, new Intent());
        RecyclerView rcv = list.findViewById(R.id.rcv);
        waitFor("the replies", () -> rcv.getChildCount() == 2);
        assertLabelsFit(rcv.getChildAt(0), R.id.btn_item_up, R.id.btn_item_down, R.id.btn_compile, R.id.btn_delete);
    }
}
