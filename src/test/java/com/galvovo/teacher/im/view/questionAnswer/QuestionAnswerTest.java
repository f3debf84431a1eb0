/*
 * Exercises the questions area of the main screen and the screens it opens. These include the
 * three child tabs, the badges, the persisted point choice, question details with pictures and
 * audio, and the reply screens for ordinary and supervisor questions. `questionsTab` selects the
 * questions tab and one child, then returns the view of whichever child fragment is not hidden,
 * and the tests work on that view. State lives in the shared backend, in shared preferences that
 * outlast a new `MainActivity`, and in the detail screen's `mediaPlayer` field, which is read by
 * reflection. `grant` answers permission prompts by hand, so the screens can go on to the intent
 * they start next.
 */
package com.galvovo.teacher.im.view.questionAnswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.bean.FileBean;
import com.galvovo.teacher.im.utils.FileUtils;
import com.galvovo.teacher.im.utils.SPUtil;
import com.galvovo.teacher.im.utils.previewUtil.GPreviewActivity;
import com.galvovo.teacher.im.view.MainActivity;
import com.galvovo.teacher.im.view.PDFActivity;
import com.galvovo.teacher.im.view.workBench.WorkToolTest;
import com.galvovo.teacher.im.view.workBench.fastReply.AddOrUpdateVoiceActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import stubserver.Api;
import stubserver.Backend;
import stubserver.QuestionApi;

public class QuestionAnswerTest extends WorkToolTest {
    /**
     * The storage pair the reply screens request before they pick or record files.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** The main screen on its questions tab, with the given child tab (0 live, 1 ordinary, 2 supervisor) shown. */
    private static View questionsTab(MainActivity main, int child) {
        ((TabLayout) main.findViewById(R.id.tab_main)).getTabAt(2).select();
        // Tab index 2 of the main bar is the questions tab, and its fragment has a view once the
        // tab is selected.
        View tab = questionFragment(main).getView();
        // Maps the child index to its header view, for example 1 to `rl_normal`.
        click(tab.findViewById(new int[]{R.id.rl_runtime, R.id.rl_normal, R.id.rl_inspector}[child]));
        settle(100);
        List<Fragment> children = questionFragment(main).getChildFragmentManager().getFragments();
        for (Fragment fragment : children) {
            if (!fragment.isHidden()) {
                // Returns the first child fragment not hidden, so a second visible child would go
                // unnoticed here. The recreate test counts visible children for that reason.
                return fragment.getView();
            }
        }
        throw new AssertionError("no child tab shown");
    }

    private static QuestionAnswerFragment questionFragment(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof QuestionAnswerFragment) {
                return (QuestionAnswerFragment) fragment;
            }
        }
        throw new AssertionError("no questions tab");
    }

    private static String url(String name) {
        // Builds a file URL on the backend host, for example `a1.amr` under `/files/question/`,
        // matching the keys used for shadow media and file checks.
        return "https://" + Backend.HOST + "/files/question/" + name;
    }

    private static long shown(List<Fragment> fragments) {
        return fragments.stream().filter(Fragment::isVisible).count();
    }

    @Test
    public void aMainScreenTheSystemRecreatesShowsOneTabAndOneQuestionList() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        settle(100);
        questionsTab(controller.get(), 1);
        // Recreation restores the fragments it had, so the counts below check that no second copy
        // of the tab or list becomes visible.
        controller.recreate();
        settle(100);
        MainActivity main = controller.get();
        assertEquals(1, shown(main.getSupportFragmentManager().getFragments()));
        questionsTab(main, 2);
        assertEquals(1, shown(main.getSupportFragmentManager().getFragments()));
        assertEquals(1, shown(questionFragment(main).getChildFragmentManager().getFragments()));
    }

    @Test
    public void badgesShowTheCountsOfTheChosenGroupType() {
        MainActivity main = start(MainActivity.class, new Intent());
        View tab = questionFragment(main).getView();
        waitFor("the counts", () -> tab.findViewById(R.id.tv_runtime_count).getVisibility() == View.VISIBLE);
        // The badges show 1 live, 1 ordinary and 2 supervisor questions for the default group
        // type.
        assertEquals("1", text(tab, R.id.tv_runtime_count));
        assertEquals("1", text(tab, R.id.tv_normal_count));
        assertEquals("2", text(tab, R.id.tv_inspector_count));
        assertTrue(questionsTab(main, 1).findViewById(R.id.spinner) instanceof Spinner);
        // Only the ordinary and supervisor tabs have a point spinner, and the live tab has none.
        assertEquals(null, questionsTab(main, 0).findViewById(R.id.spinner));
    }

    @Test
    public void aLiveQuestionOpensItsGroupsChat() {
        MainActivity main = start(MainActivity.class, new Intent());
        RecyclerView rcv = questionsTab(main, 0).findViewById(R.id.rcv);
        waitFor("the live questions", () -> rcv.getChildCount() == 1);
        assertEquals("陈同学学习群-陈小明", text(row(rcv, 0), R.id.tv_info));
        Spinner groupTypes = main.findViewById(R.id.spinner_group_type);
        // The group-type spinner fills after its own request, so the test waits for both entries
        // before choosing the second.
        waitFor("the group types", () -> groupTypes.getCount() == 2);
        groupTypes.setSelection(1);
        waitFor("the other type's question", () -> rcv.getChildCount() == 1 && "吴同学面试群-吴小军".equals(text(row(rcv, 0), R.id.tv_info)));
        click(row(rcv, 0).findViewById(R.id.btn_deal_with));
        // Handling a live question opens the chat of that question's group.
        assertEquals("@TGS#1004", startedChat().getString("chatId"));
    }

    @Test
    public void theQuestionsOfTheChosenPointAndTheChoiceIsKept() {
        MainActivity main = start(MainActivity.class, new Intent());
        View normal = questionsTab(main, 1);
        RecyclerView rcv = normal.findViewById(R.id.rcv);
        waitFor("the first point's questions", () -> rcv.getChildCount() == 2);
        assertEquals("言语理解与表达 行测", text(row(rcv, 0), R.id.tv_user_information));
        Spinner spinner = normal.findViewById(R.id.spinner);
        // Choosing the second point reloads the list with that point's single question.
        spinner.setSelection(1);
        waitFor("the second point's questions", () -> rcv.getChildCount() == 1 && text(row(rcv, 0), R.id.tv_user_name).equals("刘小红"));

        // A fresh `MainActivity` must come back on point 1, so the choice is stored outside the
        // activity.
        MainActivity again = start(MainActivity.class, new Intent());
        View kept = questionsTab(again, 1);
        RecyclerView keptRcv = kept.findViewById(R.id.rcv);
        waitFor("the kept point's questions", () -> keptRcv.getChildCount() == 1);
        assertEquals(1, ((Spinner) kept.findViewById(R.id.spinner)).getSelectedItemPosition());
        assertEquals("工程问题的比例怎么列？", text(row(keptRcv, 0), R.id.tv_question_content));
        click(row(keptRcv, 0).findViewById(R.id.btn_edit));
        Intent detail = shadowOf(again).getNextStartedActivity();
        assertEquals(NormalQuestionReplyActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("questionAnswerId", 0));
        // The detail intent carries both the question id and the point id, here 2 and 2.
        assertEquals(2, detail.getIntExtra("knowledgeId", 0));
    }

    @Test
    public void aDetailShowsItsPicturesAndPlaysAReplysClip() {
        // The 3000 ms length registered here is shown as `00:03` on the reply.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url("a1.amr")), new ShadowMediaPlayer.MediaInfo(3000, 0));
        NormalQuestionReplyActivity detail = start(NormalQuestionReplyActivity.class,
                new Intent().putExtra("questionAnswerId", 1).putExtra("knowledgeId", 1));
        RecyclerView replies = detail.findViewById(R.id.reply_rcv);
        waitFor("the replies", () -> replies.getChildCount() == 1);
        assertEquals("陈小明", text(detail, R.id.tv_user_name));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_reply).getVisibility());
        ViewGroup pictures = detail.findViewById(R.id.ngl_images);
        assertEquals(2, pictures.getChildCount());
        click(pictures.getChildAt(1));
        GPreviewActivity preview = start(GPreviewActivity.class, shadowOf(detail).getNextStartedActivity());
        // The second picture opens the preview at `2/2`, which counts from one.
        assertEquals("2/2", text(preview, R.id.tv_index));

        View reply = row(replies, 0);
        assertEquals("[老师]", text(reply, R.id.tv_identity));
        assertEquals("先找转折词，主旨一般在转折之后。", text(reply, R.id.tv_content));
        assertEquals("00:03", text(reply, R.id.tv_end_time));
        click(reply.findViewById(R.id.rl_question_mp3));
        // The player is private to the activity, so it is read by reflection.
        MediaPlayer player = ReflectionHelpers.getField(detail, "mediaPlayer");
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, reply.findViewById(R.id.iv_pause).getVisibility());
        SeekBar seekBar = reply.findViewById(R.id.seek_bar);
        // The progress change is sent as if from the user, because only user changes seek the
        // player.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 1500, true);
        // Runs the main-looper work the seek posts before the position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1500, player.getCurrentPosition());
        click(reply.findViewById(R.id.rl_question_mp3));
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, reply.findViewById(R.id.iv_start).getVisibility());
    }

    @Test
    public void replyRowsScrolledIntoViewShowTheirText() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url("a1.amr")), new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<QuestionApi.Answer> answers = Backend.api().questions.question(1).answers;
        for (int i = 1; i <= 12; i++) {
            QuestionApi.Answer answer = new QuestionApi.Answer();
            answer.userType = "user";
            answer.userName = "陈小明";
            // Every third added answer is audio only with no text, for example answers 3, 6, 9 and
            // 12.
            answer.content = i % 3 == 0 ? null : "追问" + i;
            answer.audioUri = i % 3 == 0 ? url("a1.amr") : null;
            answers.add(answer);
        }
        // The one seeded reply stays at position 0, so added answer i lands at position i.
        NormalQuestionReplyActivity detail = start(NormalQuestionReplyActivity.class, new Intent().putExtra("questionAnswerId", 1));
        RecyclerView replies = detail.findViewById(R.id.reply_rcv);
        waitFor("the replies", () -> replies.getChildCount() > 0);
        for (int scrolled = 0; scrolled < 12; scrolled++) {
            replies.scrollBy(0, 200);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < replies.getChildCount(); i++) {
                View row = replies.getChildAt(i);
                int position = replies.getChildAdapterPosition(row);
                // Recycled rows must reset the text's visibility either way. Position 0 is the
                // seeded text reply, and positions 3, 6, 9 and 12 hide the text.
                assertEquals("row " + position, position > 0 && position % 3 == 0 ? View.GONE : View.VISIBLE,
                        row.findViewById(R.id.tv_content).getVisibility());
            }
        }
    }

    @Test
    public void aReplyWithTextAndAPictureIsSubmittedAndShown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        ActivityController<NormalQuestionReplyActivity> controller = Robolectric.buildActivity(NormalQuestionReplyActivity.class,
                new Intent().putExtra("questionAnswerId", 2).putExtra("knowledgeId", 2)).setup();
        NormalQuestionReplyActivity detail = controller.get();
        waitFor("the question", () -> detail.findViewById(R.id.btn_reply).getVisibility() == View.VISIBLE);
        click(detail.findViewById(R.id.btn_reply));
        ReplyQuestionActivity reply = start(ReplyQuestionActivity.class, shadowOf(detail).getNextStartedActivity());
        ((EditText) reply.findViewById(R.id.normal_answer_content)).setText("按效率比列方程。");
        click(reply.findViewById(R.id.btn_upload_img));
        // The picture button starts a content picker for a result, which the test answers below.
        Intent picker = shadowOf(reply).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File picked = new File(reply.getCacheDir(), "picked/board.png");
        picked.getParentFile().mkdirs();
        // Copies the bytes of a picture the backend already holds, so the upload carries a real
        // PNG.
        Files.write(picked.toPath(), Backend.api().core.files.get("files/question/q1-1.png"));
        Uri uri = FileUtils.getUriFormPath(reply, picked.getPath());
        // Returns the copied file as the picker's result, and the screen should add it to its
        // grid.
        shadowOf(reply).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(1, ((android.widget.GridView) reply.findViewById(R.id.normal_answer_img_gv)).getAdapter().getCount());
        click(reply.findViewById(R.id.btn_submit));
        waitFor("the submission", reply::isFinishing);

        QuestionApi.Answer answer = Backend.api().questions.question(2).answers.get(0);
        assertEquals("按效率比列方程。", answer.content);
        // The reply is stored under the signed-in teacher's name.
        assertEquals("张老师", answer.userName);
        String image = answer.imageUris.get(0).original;
        // The stored image URL must point at a file the backend received, looked up by its path
        // from `files/` onward.
        assertTrue(Backend.api().core.files.containsKey(image.substring(image.indexOf("files/"))));
        // The detail list does not reload until the screen resumes.
        controller.pause().resume();
        RecyclerView replies = detail.findViewById(R.id.reply_rcv);
        waitFor("the reply", () -> replies.getChildCount() == 1);
        assertEquals("按效率比列方程。", text(row(replies, 0), R.id.tv_content));
        assertEquals(1, ((ViewGroup) row(replies, 0).findViewById(R.id.ngl_images)).getChildCount());
    }

    @Test
    public void aSupervisorTaskOpensItsDocument() {
        MainActivity main = start(MainActivity.class, new Intent());
        RecyclerView rcv = questionsTab(main, 2).findViewById(R.id.rcv);
        waitFor("the first point's tasks", () -> rcv.getChildCount() == 1);
        assertEquals("刘小红", text(row(rcv, 0), R.id.tv_user_name));
        click(row(rcv, 0).findViewById(R.id.tv_question_content));
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), viewer.getComponent().getClassName());
        // Tapping a supervisor task's content opens the PDF viewer on that task's document URL.
        assertEquals(url("task2.pdf"), viewer.getStringExtra("pdfUrl"));
    }

    @Test
    public void aSupervisorReplyIsSubmitted() {
        MainActivity main = start(MainActivity.class, new Intent());
        View inspector = questionsTab(main, 2);
        RecyclerView rcv = inspector.findViewById(R.id.rcv);
        waitFor("the first point's tasks", () -> rcv.getChildCount() == 1);
        ((Spinner) inspector.findViewById(R.id.spinner)).setSelection(2);
        waitFor("the essay task", () -> rcv.getChildCount() == 1 && text(row(rcv, 0), R.id.tv_user_name).equals("陈小明"));
        click(row(rcv, 0).findViewById(R.id.btn_edit));
        InspectorQuestionReplyActivity reply = start(InspectorQuestionReplyActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(2, ((ViewGroup) reply.findViewById(R.id.ngl_images)).getChildCount());
        assertEquals(View.VISIBLE, reply.findViewById(R.id.tv_student_date).getVisibility());
        // The text option has to be chosen first, because the reply is sent with the type of the
        // selected option.
        click(reply.findViewById(R.id.rb_txt));
        ((EditText) reply.findViewById(R.id.inspector_answer_edit_content)).setText("论点清楚，论据再充实些。");
        click(reply.findViewById(R.id.btn_reply));
        waitFor("the submission", reply::isFinishing);
        QuestionApi.Reply sent = Backend.api().questions.task(1).replies.get(0);
        assertEquals(1, sent.type);
        // A text reply is stored as type 1, and its content is a list holding the typed text.
        assertEquals(List.of("论点清楚，论据再充实些。"), sent.content);
    }

    @Test
    public void theReplyScreensCarryOnAfterTheFirstPermissionGrant() {
        ReplyQuestionActivity reply = start(ReplyQuestionActivity.class, new Intent().putExtra("questionAnswerId", 2));
        click(reply.findViewById(R.id.btn_upload_audio));
        // With no permission held yet, the click only prompts, and the recorder starts once the
        // grant reaches the screen.
        grant(reply);
        ShadowActivity.IntentForResult recorder = shadowOf(reply).getNextStartedActivityForResult();
        assertEquals(AddOrUpdateVoiceActivity.class.getName(), recorder.intent.getComponent().getClassName());
        // The recorder is opened with type 3.
        assertEquals(3, recorder.intent.getIntExtra("type", 0));
        FileBean clip = new FileBean();
        clip.setName("讲解");
        clip.setUrl(url("a1.amr"));
        // Result code 1000 with a `FileBean` is how a recording returns, and the screen shows its
        // name.
        shadowOf(reply).receiveResult(recorder.intent, 1000, new Intent().putExtra("audioUrlFileBean", clip));
        assertEquals("讲解", text(reply, R.id.tv_normal_audio_name));

        // Denying storage again makes the supervisor screen prompt as well, so it too must go on
        // after a first grant.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        InspectorQuestionReplyActivity inspector = start(InspectorQuestionReplyActivity.class, new Intent());
        click(inspector.findViewById(R.id.rb_img));
        click(inspector.findViewById(R.id.btn_select_img));
        grant(inspector);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(inspector).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aSupervisorPointSavedFurtherDownThanAShorterListHoldsFallsBackToItsLast() {
        MainActivity main = start(MainActivity.class, new Intent());
        View inspector = questionsTab(main, 2);
        waitFor("the first point's tasks", () -> ((RecyclerView) inspector.findViewById(R.id.rcv)).getChildCount() == 1);
        ((Spinner) inspector.findViewById(R.id.spinner)).setSelection(3);
        // The chosen position is saved to preferences asynchronously, so the test waits for the
        // stored value before swapping the backend's answer.
        waitFor("the saved pick", () -> "3=4".equals(new SPUtil("otherInfo").getSharedPreference("springInspectorPosition", "")));
        // the stand-in's JSONObject is not the sandbox's, so the shorter list is given as bytes
        Backend.api().route(Api.COURSE + "userSupervisorTask/index", r -> ("{\"code\":0,\"knowledgeList\":[{\"knowledgeId\":1,"
                + "\"name\":\"言语理解与表达\"},{\"knowledgeId\":2,\"name\":\"数量关系\"}],\"userSupervisorTasks\":[]}").getBytes(StandardCharsets.UTF_8));

        // A new main screen reads the saved position back, but the point list now has only 2
        // entries.
        View again = questionsTab(start(MainActivity.class, new Intent()), 2);
        waitFor("the last point's empty list", () -> again.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        // A saved position of 3 is past the last index, 1, of the two-entry list, so the spinner
        // falls back to index 1, whose task list is empty.
        assertEquals(1, ((Spinner) again.findViewById(R.id.spinner)).getSelectedItemPosition());
    }

    @Test
    public void aChosenRecordingShowsAgainWhenTheAudioTypeIsPickedAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        InspectorQuestionReplyActivity reply = start(InspectorQuestionReplyActivity.class, new Intent());
        click(reply.findViewById(R.id.rb_audio));
        click(reply.findViewById(R.id.btn_select_audio));
        Intent recorder = shadowOf(reply).getNextStartedActivityForResult().intent;
        FileBean clip = new FileBean();
        clip.setName("点评");
        clip.setUrl(url("a1.amr"));
        shadowOf(reply).receiveResult(recorder, 1000, new Intent().putExtra("audioUrlFileBean", clip));
        click(reply.findViewById(R.id.rb_txt));
        // Going back to the audio option must show the recording chosen earlier again instead of
        // an empty slot.
        click(reply.findViewById(R.id.rb_audio));
        assertEquals(View.VISIBLE, reply.findViewById(R.id.rl_inspector_audio_reply).getVisibility());
        assertEquals("点评", text(reply, R.id.tv_inspector_audio_name));
    }

    @Test
    public void aReplayReleasesTheClipsPlayerAndAClipThatCannotBeLoadedStaysAtRest() {
        DataSource clip = DataSource.toDataSource(url("a1.amr"));
        ShadowMediaPlayer.addMediaInfo(clip, new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityController<NormalQuestionReplyActivity> controller = Robolectric.buildActivity(NormalQuestionReplyActivity.class,
                new Intent().putExtra("questionAnswerId", 1).putExtra("knowledgeId", 1)).setup();
        NormalQuestionReplyActivity detail = controller.get();
        RecyclerView replies = detail.findViewById(R.id.reply_rcv);
        waitFor("the replies", () -> replies.getChildCount() == 1);
        View play = row(replies, 0).findViewById(R.id.rl_question_mp3);
        click(play);
        click(play);
        // After a play and a pause the field holds the current player, which is captured before
        // the third click.
        MediaPlayer first = ReflectionHelpers.getField(detail, "mediaPlayer");
        click(play);
        // The third click replaces that player, and the old one is released into the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        // From here on, loading the clip throws, which covers the failure path of play.
        ShadowMediaPlayer.addException(clip, new IOException("unreachable"));
        click(play);
        click(play);
        // A clip that cannot load leaves the row showing the start icon, not the pause icon.
        assertEquals(View.VISIBLE, row(replies, 0).findViewById(R.id.iv_start).getVisibility());
        controller.pause().resume();
        // When the clip cannot be read, its reloaded length shows as `00:00`.
        waitFor("the reloaded length", () -> "00:00".equals(text(row(replies, 0), R.id.tv_end_time)));
    }

    /** Grants the storage permissions the screen asked for and hands the answer to it. */
    private static void grant(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Granting at the application level makes later permission checks pass, and the explicit
        // callback below tells the screen the request was answered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Every requested permission is reported as granted, under the request code the screen
        // used.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // Lets the work started by the callback run, such as launching a picker or recorder.
        settle(100);
    }
}
