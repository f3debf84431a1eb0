/*
 * Tests the two voice recording screens against the Backend. tapRecord supplies the microphone's
 * output by writing silent AMR frames to the recorder's output file, and clip leaves finished
 * takes on disk before a screen opens. The tests record, select and save takes as voice quick
 * replies, and upload one take as an answer clip returned in the result. Save, refusal, rename and
 * teardown cases run over both screens in SCREENS, checking the Backend's reply list and the
 * recording directory afterwards.
 */
package com.galvovo.teacher.im.view.workBench.fastReply;

import static com.galvovo.teacher.im.view.workBench.fastReply.FastTextActivityTest.row;
import static com.galvovo.teacher.im.view.workBench.fastReply.FastTextActivityTest.titles;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovo.teacher.im.AppTest;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.TeacherApplication;
import com.galvovo.teacher.im.bean.FileBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import stubserver.Api;
import stubserver.Backend;
import stubserver.QuickReplyApi;

public class AddOrUpdateVoiceActivityTest extends AppTest {

    /** An AMR-NB clip of silent frames, 50 to the second. */
    private static byte[] amr(int frames) {
        // Each clip is the six-byte header followed by 13 bytes per frame, so amr(50) is 6 + 50 *
        // 13 = 656 bytes and lasts one second.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("#!AMR\n".getBytes());
        for (int i = 0; i < frames; i++) {
            out.write(0x04);
            out.writeBytes(new byte[12]);
        }
        return out.toByteArray();
    }

    /** Taps the record button; when it starts a fragment, writes what the microphone would. */
    public static void tapRecord(AddOrUpdateVoiceActivity activity) throws Exception {
        click(activity.findViewById(R.id.rl_record_state));
        if (text(activity, R.id.tv_start_record).equals("录音中...")) {
            // The recorder is a private field read by reflection; its shadow reports the path the
            // screen asked it to write, and the screen later reads that file back as the take.
            MediaRecorder recorder = ReflectionHelpers.getField(activity, "mRecorder");
            Files.write(Paths.get(shadowOf(recorder).getOutputPath()), amr(50));
        }
    }

    /**
     * The order matters: the type 3 test compares the screen's permission request with this array
     * element by element.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void recordedClipsAreSavedAsVoiceReplies() throws Exception {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Built through a controller rather than started, so the list can be paused and resumed at
        // the end to make it reload.
        ActivityController<FastVoiceActivity> controller = Robolectric.buildActivity(FastVoiceActivity.class).setup();
        FastVoiceActivity list = controller.get();
        click(list.findViewById(R.id.tv_title_right));
        AddOrUpdateVoiceActivity record = start(AddOrUpdateVoiceActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("添加语音回复", text(record, R.id.tv_title_middle));
        assertEquals(View.VISIBLE, record.findViewById(R.id.rl_no_data).getVisibility());

        // The first tap starts a fragment, the wait lets the clock reach one second, the second
        // tap pauses, and the third starts another fragment of the same take, so the first take
        // spans two one-second fragments.
        tapRecord(record);
        waitFor("a second recorded", () -> text(record, R.id.tv_time).equals("00:01"));
        tapRecord(record);
        assertEquals("继续录音", text(record, R.id.tv_start_record));
        tapRecord(record);
        click(record.findViewById(R.id.rl_done_record));
        // A new take of a single fragment; finishing it resets the clock to zero.
        tapRecord(record);
        click(record.findViewById(R.id.rl_done_record));
        assertEquals("00:00", text(record, R.id.tv_time));

        RecyclerView rcv = record.findViewById(R.id.rcv);
        assertEquals(2, layOut(rcv));
        // The length is shown as a positive whole number followed by an apostrophe.
        assertTrue(((TextView) row(rcv, 0, R.id.tv_voice_time)).getText().toString().matches("[1-9]\\d*'"));
        click(record.findViewById(R.id.tv_title_right));
        // Saving with no row selected is refused with a toast and sends nothing.
        assertEquals("请选择语音", lastToast());
        // Each row gets its own title and is selected by tapping its item area.
        for (int i = 0; i < 2; i++) {
            ((EditText) row(rcv, i, R.id.et_voice_title)).setText(i == 0 ? "早读提醒" : "午休提醒");
            click(row(rcv, i, R.id.rl_item));
        }
        click(record.findViewById(R.id.tv_title_right));
        // The Backend starts with three voice replies, so two saves make five.
        waitFor("both saved", () -> Backend.api().quickReplies.voices.size() == 5);
        waitFor("the screen closed", record::isFinishing);
        QuickReplyApi.Reply morning = Backend.api().quickReplies.voices.stream().filter(r -> r.title.equals("早读提醒")).findFirst().get();
        QuickReplyApi.Reply noon = Backend.api().quickReplies.voices.stream().filter(r -> r.title.equals("午休提醒")).findFirst().get();
        // The first take has two fragments of 50 frames each, two seconds in all; the second take
        // has one.
        assertEquals(2, morning.second);
        assertEquals(1, noon.second);
        // Saved takes are deleted from the recording directory, which leaves it empty.
        assertEquals(0, new File(TeacherApplication.filePath).listFiles().length);

        controller.pause().resume();
        // The list showed two replies before; after pause and resume it reloads and also shows the
        // two new ones.
        waitFor("the new replies", () -> titles((RecyclerView) list.findViewById(R.id.rcv)).size() == 4);
    }

    @Test
    public void answerClipIsUploadedAndReturned() throws Exception {
        signIn();
        // Type 3 is the answer-clip mode: the confirm label replaces save, and permissions are
        // requested on start.
        AddOrUpdateVoiceActivity record = start(AddOrUpdateVoiceActivity.class, new Intent().putExtra("type", 3));
        assertEquals("确定", text(record, R.id.tv_title_right));
        ShadowActivity.PermissionsRequest request = shadowOf(record).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // The recorded permission request gets no answer by itself, so the grant is replayed into
        // the screen.
        record.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, record.findViewById(R.id.rl_no_data).getVisibility());
        tapRecord(record);
        click(record.findViewById(R.id.rl_done_record));
        RecyclerView rcv = record.findViewById(R.id.rcv);
        // The title is left as the screen filled it in, and it must come back as the clip's name.
        String title = ((TextView) row(rcv, 0, R.id.et_voice_title)).getText().toString();
        click(row(rcv, 0, R.id.rl_item));
        click(record.findViewById(R.id.tv_title_right));
        waitFor("the answer clip", record::isFinishing);

        assertEquals(1000, shadowOf(record).getResultCode());
        FileBean clip = (FileBean) shadowOf(record).getResultIntent().getSerializableExtra("audioUrlFileBean");
        assertEquals(title, clip.getName());
        // The uploaded bytes are looked up by the part of the returned URL from "files/" on, the
        // key of the Backend's files map, and must be the one-second clip unchanged.
        assertArrayEquals(amr(50), Backend.api().core.files.get(clip.getUrl().substring(clip.getUrl().indexOf("files/"))));
        // The count is still three: an answer clip is uploaded but not saved as a quick reply.
        assertEquals(3, Backend.api().quickReplies.voices.size());
    }

    private static final List<Class<? extends Activity>> SCREENS = List.of(AddOrUpdateVoiceActivity.class, UpdateOrAddFastVoiceActivity.class);

    /** A clip recorded earlier, left on disk under the name the screen gives a finished take. */
    private static void clip(String name) throws Exception {
        // 150 frames make a three-second clip of 6 + 150 * 13 = 1956 bytes.
        Files.write(Paths.get(TeacherApplication.filePath + name), amr(150));
    }

    @Test
    public void eachClipIsSavedOnceWithItsOwnTitleAfterTheListScrolls() throws Exception {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // a piece of a take never finished, as a killed app leaves it
        clip("2026-01-05-09_40_00.amr");
        // The unfinished piece written above is never listed, since each screen shows exactly the
        // six takes written inside the loop; those are rewritten for each screen because the
        // previous screen's save deletes them.
        for (Class<? extends Activity> screen : SCREENS) {
            for (int i = 0; i < 6; i++) {
                clip("2026-01-05-09_30_0" + i + "-3.amr");
            }
            // Replies are appended, so everything past this index belongs to this screen's save.
            int before = Backend.api().quickReplies.voices.size();
            Activity record = start(screen, new Intent().putExtra("type", 1));
            RecyclerView rcv = record.findViewById(R.id.rcv);
            assertEquals(6, layOut(rcv));
            for (int i = 0; i < 6; i++) {
                ((EditText) row(rcv, i, R.id.et_voice_title)).setText("提醒 & " + i);
            }
            // a screen two rows high, scrolled down and up again a quarter of it at a time
            int height = 2 * rcv.getChildAt(0).getHeight();
            // The list is squeezed to a width of 1000 and the height of two rows, then scrolled
            // down ten quarter-steps (two and a half screens) and back up ten, so row views are
            // recycled and rebound to other clips; each title must stay with the clip it was typed
            // on.
            rcv.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            rcv.layout(0, 0, 1000, height);
            for (int i = 0; i < 20; i++) {
                rcv.scrollBy(0, i < 10 ? height / 4 : -height / 4);
            }
            for (int i = 0; i < 6; i++) {
                // row lays the list out before each lookup, so each of the six rows can be found
                // and selected after the scrolling.
                click(row(rcv, i, R.id.rl_item));
            }
            click(record.findViewById(R.id.tv_title_right));
            // The wait accepts at least six new replies, so a duplicate save still ends it and is
            // caught by the exact count below; the settle gives late requests time to arrive.
            waitFor("the clips saved", () -> Backend.api().quickReplies.voices.size() >= before + 6);
            settle(500);
            TreeSet<String> saved = new TreeSet<>();
            Backend.api().quickReplies.voices.stream().skip(before).forEach(r -> saved.add(r.title));
            // The titles contain an ampersand and spaces, and must reach the Backend unaltered.
            assertEquals(new TreeSet<>(List.of("提醒 & 0", "提醒 & 1", "提醒 & 2", "提醒 & 3", "提醒 & 4", "提醒 & 5")), saved);
            assertEquals(before + 6, Backend.api().quickReplies.voices.size());
            assertTrue(record.isFinishing());
        }
    }

    @Test
    public void aRefusedSaveClosesItsDialogAndKeepsTheClip() throws Exception {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        clip("2026-01-05-09_30_00-3.amr");
        // All three save endpoints answer with a refusal code and message, so whichever one a
        // screen and type use is refused.
        for (String path : List.of("insertVoiceQuickReply", "v1.0/addVoicePackageDetail", "summaryDetailAddOrUpdate")) {
            Backend.api().route(Api.ADMIN + path, r -> Map.of("code", 1, "msg", "服务繁忙"));
        }
        for (Class<? extends Activity> screen : SCREENS) {
            // AddOrUpdateVoiceActivity also runs with type 6; the other screen only with types 1
            // and 5.
            for (int type : screen == AddOrUpdateVoiceActivity.class ? new int[]{1, 5, 6} : new int[]{1, 5}) {
                // Cleared so that the wait below sees this round's toast, not the previous one.
                ShadowToast.reset();
                Activity record = start(screen, new Intent().putExtra("type", type));
                RecyclerView rcv = record.findViewById(R.id.rcv);
                ((EditText) row(rcv, 0, R.id.et_voice_title)).setText("加油");
                click(row(rcv, 0, R.id.rl_item));
                click(record.findViewById(R.id.tv_title_right));
                waitFor("the refusal", () -> "服务繁忙".equals(lastToast()));
                // After a refusal the progress dialog is closed, the screen stays open and the
                // take stays on disk for another try.
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
                assertFalse(record.isFinishing());
                assertTrue(new File(TeacherApplication.filePath + "2026-01-05-09_30_00-3.amr").exists());
            }
        }
    }

    @Test
    public void aRenameIsSentAsTypedAndAnEmptyReplyLeavesTheEditorOpen() throws Exception {
        signIn();
        QuickReplyApi.Reply reply = Backend.api().quickReplies.voices.get(0);
        // Type 2 with a reply id and its current title opens either screen in rename mode; the
        // same intent is reused for both screens.
        Intent rename = new Intent().putExtra("type", 2).putExtra("voiceId", reply.id).putExtra("title", reply.title);
        for (Class<? extends Activity> screen : SCREENS) {
            Activity edit = start(screen, rename);
            ((EditText) edit.findViewById(R.id.et_voice_title)).setText("早安 & 晚安 #" + screen.getSimpleName());
            click(edit.findViewById(R.id.btn_compile));
            waitFor("the rename", edit::isFinishing);
            // The Backend's stored title must equal the exact string typed, ampersand and hash
            // included.
            assertEquals("早安 & 晚安 #" + screen.getSimpleName(), reply.title);
        }
        // From here the rename endpoint answers with an empty body rather than a refusal code; the
        // screen must close its dialog and stay open instead of finishing.
        Backend.api().route(Api.ADMIN + "updateVoiceQuickReplyTitle", r -> new byte[0]);
        for (Class<? extends Activity> screen : SCREENS) {
            Activity edit = start(screen, rename);
            click(edit.findViewById(R.id.btn_compile));
            waitFor("the empty reply", () -> !ShadowDialog.getLatestDialog().isShowing());
            assertFalse(edit.isFinishing());
        }
    }

    @Test
    public void aTakeRunningWhenTheScreenGoesFreesTheMicrophoneAndItsClock() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        for (Class<? extends Activity> screen : SCREENS) {
            // No sign-in is needed, since nothing is saved.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, new Intent().putExtra("type", 1)).setup();
            Activity record = controller.get();
            click(record.findViewById(R.id.rl_record_state));
            assertEquals("录音中...", text(record, R.id.tv_start_record));
            MediaRecorder recorder = ReflectionHelpers.getField(record, "mRecorder");
            // Tearing the screen down in the middle of a take must release the recorder.
            controller.pause().stop().destroy();
            assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
            // The sleep outlasts one clock tick and the settle runs any queued work; the clock
            // still reading zero shows that its updates stopped with the screen.
            Thread.sleep(1500);
            settle(200);
            assertEquals("00:00", text(record, R.id.tv_time));
        }
    }
}
