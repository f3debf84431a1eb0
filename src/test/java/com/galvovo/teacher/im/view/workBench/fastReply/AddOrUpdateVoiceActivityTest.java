package com.galvovo.teacher.im.view.workBench.fastReply;

import static com.galvovo.teacher.im.view.workBench.fastReply.FastTextActivityTest.row;
import static com.galvovo.teacher.im.view.workBench.fastReply.FastTextActivityTest.titles;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.view.View;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.Backend;
import stubserver.QuickReplyApi;

public class AddOrUpdateVoiceActivityTest extends AppTest {

    /** An AMR-NB clip of silent frames, 50 to the second. */
    private static byte[] amr(int frames) {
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
            MediaRecorder recorder = ReflectionHelpers.getField(activity, "mRecorder");
            Files.write(Paths.get(shadowOf(recorder).getOutputPath()), amr(50));
        }
    }

    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void recordedClipsAreSavedAsVoiceReplies() throws Exception {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ActivityController<FastVoiceActivity> controller = Robolectric.buildActivity(FastVoiceActivity.class).setup();
        FastVoiceActivity list = controller.get();
        click(list.findViewById(R.id.tv_title_right));
        AddOrUpdateVoiceActivity record = start(AddOrUpdateVoiceActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("添加语音回复", text(record, R.id.tv_title_middle));
        assertEquals(View.VISIBLE, record.findViewById(R.id.rl_no_data).getVisibility());

        tapRecord(record);
        waitFor("a second recorded", () -> text(record, R.id.tv_time).equals("00:01"));
        tapRecord(record);
        assertEquals("继续录音", text(record, R.id.tv_start_record));
        tapRecord(record);
        click(record.findViewById(R.id.rl_done_record));
        tapRecord(record);
        click(record.findViewById(R.id.rl_done_record));
        assertEquals("00:00", text(record, R.id.tv_time));

        RecyclerView rcv = record.findViewById(R.id.rcv);
        assertEquals(2, layOut(rcv));
        assertTrue(((TextView) row(rcv, 0, R.id.tv_voice_time)).getText().toString().matches("[1-9]\\d*'"));
        click(record.findViewById(R.id.tv_title_right));
        assertEquals("请选择语音", lastToast());
        for (int i = 0; i < 2; i++) {
            ((EditText) row(rcv, i, R.id.et_voice_title)).setText(i == 0 ? "早读提醒" : "午休提醒");
            click(row(rcv, i, R.id.rl_item));
        }
        click(record.findViewById(R.id.tv_title_right));
        waitFor("both saved", () -> Backend.api().quickReplies.voices.size() == 5);
        waitFor("the screen closed", record::isFinishing);
        QuickReplyApi.Reply morning = Backend.api().quickReplies.voices.stream().filter(r -> r.title.equals("早读提醒")).findFirst().get();
        QuickReplyApi.Reply noon = Backend.api().quickReplies.voices.stream().filter(r -> r.title.equals("午休提醒")).findFirst().get();
        assertEquals(2, morning.second);
        assertEquals(1, noon.second);
        assertEquals(0, new File(TeacherApplication.filePath).listFiles().length);

        controller.pause().resume();
        waitFor("the new replies", () -> titles((RecyclerView) list.findViewById(R.id.rcv)).size() == 4);
    }

    @Test
    public void answerClipIsUploadedAndReturned() throws Exception {
        signIn();
        AddOrUpdateVoiceActivity record = start(AddOrUpdateVoiceActivity.class, new Intent().putExtra("type", 3));
        assertEquals("确定", text(record, R.id.tv_title_right));
        ShadowActivity.PermissionsRequest request = shadowOf(record).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        record.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, record.findViewById(R.id.rl_no_data).getVisibility());
        tapRecord(record);
        click(record.findViewById(R.id.rl_done_record));
        RecyclerView rcv = record.findViewById(R.id.rcv);
        String title = ((TextView) row(rcv, 0, R.id.et_voice_title)).getText().toString();
        click(row(rcv, 0, R.id.rl_item));
        click(record.findViewById(R.id.tv_title_right));
        waitFor("the answer clip", record::isFinishing);

        assertEquals(1000, shadowOf(record).getResultCode());
        FileBean clip = (FileBean) shadowOf(record).getResultIntent().getSerializableExtra("audioUrlFileBean");
        assertEquals(title, clip.getName());
        assertArrayEquals(amr(50), Backend.api().core.files.get(clip.getUrl().substring(clip.getUrl().indexOf("files/"))));
        assertEquals(3, Backend.api().quickReplies.voices.size());
    }
}
