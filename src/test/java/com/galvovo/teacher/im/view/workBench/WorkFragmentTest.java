/*
 * Tests the main screen's work bench tab: each entry row starts its own screen, and the
 * do-not-disturb row toggles the teacher's global setting. workTab waits until the group types
 * have loaded, selects the second tab and returns the view of the WorkFragment that is shown. The
 * disturb test counts UpdateConversationList events and checks the setting on the Backend's
 * teacher record. It also checks that a new sign-in restores the state and that the row is hidden
 * for admin type 2. Sign-in before each test comes from the base class.
 */
package com.galvovo.teacher.im.view.workBench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.bean.UpdateConversationList;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.view.MainActivity;
import com.galvovo.teacher.im.view.voicePacket.VoicePacketActivity;
import com.galvovo.teacher.im.view.workBench.addStudyPlan.AddStudyPlanActivity;
import com.galvovo.teacher.im.view.workBench.answerQuestions.AnswerQuestionListActivity;
import com.galvovo.teacher.im.view.workBench.atList.AtListActivity;
import com.galvovo.teacher.im.view.workBench.fastReply.FastTextActivity;
import com.galvovo.teacher.im.view.workBench.fastReply.FastVoiceActivity;
import com.galvovo.teacher.im.view.workBench.groupGroupSend.GroupGroupSendActivity;
import com.galvovo.teacher.im.view.workBench.groupSendStudyPlan.GroupSendStudyPlanActivity;
import com.galvovo.teacher.im.view.workBench.memorandumList.MemorandumItemsActivity;
import com.galvovo.teacher.im.view.workBench.missingStudents.MissingStudentActivity;
import com.galvovo.teacher.im.view.workBench.sharedFiles.SharedFilesActivity;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import stubserver.Backend;
import stubserver.Data;

public class WorkFragmentTest extends WorkToolTest {

    /** The main screen's second tab, selected once the group type is chosen. */
    private static View workTab(MainActivity main) {
        // The tab is selected only once the group type spinner has its two entries.
        waitFor("group types", () -> ((Spinner) main.findViewById(R.id.spinner_group_type)).getCount() == 2);
        TabLayout tabs = main.findViewById(R.id.tab_main);
        assertEquals("工作台", tabs.getTabAt(1).getText());
        tabs.getTabAt(1).select();
        // settle lets the tab switch and its fragment transaction run.
        settle(100);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Other tabs' fragments can sit in the same manager, so hidden ones are skipped.
            if (fragment instanceof WorkFragment && !fragment.isHidden()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no work bench tab shown");
    }

    /**
     * EventBus subscriber that counts UpdateConversationList events, used to check that each
     * toggle posts exactly one reload.
     */
    public static class Reloads {
        int count;

        @Subscribe
        public void on(UpdateConversationList event) {
            count++;
        }
    }

    @Test
    public void eachRowOpensItsScreen() {
        MainActivity main = start(MainActivity.class, new Intent());
        View tab = workTab(main);
        // The two arrays pair up by index: each row id must start the screen at the same position.
        int[] rows = {R.id.linear_missing_student, R.id.linear_answer_list, R.id.linear_fast_voice, R.id.linear_fast_text,
                R.id.linear_mass_mass_texting, R.id.linear_shared_files, R.id.linear_voice_packet, R.id.linear_send_study_plan,
                R.id.linear_add_study_plan, R.id.linear_at_list, R.id.linear_remarks_items};
        Class<?>[] screens = {MissingStudentActivity.class, AnswerQuestionListActivity.class, FastVoiceActivity.class,
                FastTextActivity.class, GroupGroupSendActivity.class, SharedFilesActivity.class, VoicePacketActivity.class,
                GroupSendStudyPlanActivity.class, AddStudyPlanActivity.class, AtListActivity.class, MemorandumItemsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(tab.findViewById(rows[i]));
            // getNextStartedActivity consumes the intent, so each click is checked against its own
            // start.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theDisturbSwitchTurnsOnAndOffAndIsHiddenFromAdminType2() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        View tab = workTab(main);
        assertEquals("开启免打扰", text(tab, R.id.tv_disturb));
        Reloads reloads = new Reloads();
        EventBus.getDefault().register(reloads);
        // The teacher record is read from the Backend; its globalDisturb field is checked after
        // each toggle.
        Data.Teacher teacher = Backend.api().data.teacherByAccount("teacher_1001");

        click(tab.findViewById(R.id.linear_disturb));
        waitFor("on", () -> "关闭免打扰".equals(text(tab, R.id.tv_disturb)));
        assertTrue(teacher.globalDisturb);
        assertEquals(1, reloads.count);

        // a new sign-in brings the state back
        signIn();
        View again = workTab(start(MainActivity.class, new Intent()));
        assertEquals("关闭免打扰", text(again, R.id.tv_disturb));
        // The subscriber stays registered, so the count is reset before the second toggle.
        reloads.count = 0;
        click(again.findViewById(R.id.linear_disturb));
        waitFor("off", () -> "开启免打扰".equals(text(again, R.id.tv_disturb)));
        assertFalse(teacher.globalDisturb);
        assertEquals(1, reloads.count);

        // Admin type is set on the shared UserInfo before a new main screen starts; the row is
        // then INVISIBLE rather than GONE.
        UserInfo.getInstance().setAdminType(2);
        MainActivity admin = start(MainActivity.class, new Intent());
        assertEquals(View.INVISIBLE, workTab(admin).findViewById(R.id.linear_disturb).getVisibility());
    }
}
