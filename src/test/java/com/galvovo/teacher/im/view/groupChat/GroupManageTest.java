/*
 * Opens each group management screen directly with the extras the chat menu passes, drives it as a
 * user, and checks both the screen and the backend's group record. The members, hosting and label
 * screens receive the account percent-encoded; the others receive it plain. Editing follows one
 * pattern: wait for the loading dialog to close, fill fields, tap update, then wait for the screen
 * to finish with its toast. Reopening the screen afterwards shows the value is read back from the
 * backend.
 */
package com.galvovo.teacher.im.view.groupChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovo.teacher.im.AppTest;
import com.galvovo.teacher.im.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.Backend;
import stubserver.Data;

/** The group screens of the chat menu, each started with the extras the menu gives it. */
public class GroupManageTest extends AppTest {
    private static final String GROUP = "@TGS#1001";
    /** The account as the menu passes it to the members, hosting and label screens. */
    private static final String ENCODED = "%40TGS%231001";

    /**
     * The backend's record of the group; tests seed it before opening a screen and read it after
     * saving.
     */
    private Data.Group group;

    @Before
    public void signInFirst() throws Exception {
        signIn();
        group = Backend.api().data.group(GROUP);
    }

    private static <T extends Activity> T open(Class<T> type, String account, String... extras) {
        Intent intent = new Intent().putExtra("groupAccount", account);
        // Extras come as key and value pairs after the account; an odd count would index past the
        // array end.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return start(type, intent);
    }

    /** The rows the screen's list shows. */
    private static List<View> rows(Activity activity) {
        RecyclerView rcv = activity.findViewById(R.id.rcv);
        List<View> rows = new ArrayList<>();
        // A hidden list gives no rows, which the empty-state checks rely on.
        for (int i = 0; rcv.getVisibility() == View.VISIBLE && i < rcv.getChildCount(); i++) {
            rows.add(rcv.getChildAt(i));
        }
        return rows;
    }

    private static List<String> names(Activity activity, int textId) {
        List<String> names = new ArrayList<>();
        for (View row : rows(activity)) {
            names.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return names;
    }

    /** Waits until the screen's loading dialog has closed. */
    private static void loaded() {
        // This assumes the latest dialog is the screen's loading dialog, so it must run before the
        // test opens any other dialog.
        waitFor("the load", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void save(Activity activity) {
        // A save counts as done once the screen finishes itself and toasts its success text.
        click(activity.findViewById(R.id.btn_update));
        waitFor("the save", activity::isFinishing);
        assertEquals("已修改", lastToast());
    }

    /**
     * setText replaces the field's content, so passing an empty string clears it.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void anAdminRemovesAMemberAfterConfirming() {
        GroupMemberActivity activity = open(GroupMemberActivity.class, ENCODED);
        waitFor("the members", () -> names(activity, R.id.tv_name).size() == 3);
        // Each row shows the name, two spaces, then the role in brackets.
        assertEquals(List.of("张老师  (督学组)", "李老师  (老师)", "陈小明  (学生)"), names(activity, R.id.tv_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_title_right).getVisibility());
        // Removing the second row needs a confirmation; the reloaded list drops to two rows, and
        // the backend's member list keeps only teacher_1001.
        click(rows(activity).get(1).findViewById(R.id.btn_function));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        waitFor("the reloaded list", () -> names(activity, R.id.tv_name).size() == 2);
        assertEquals("已删除", lastToast());
        assertEquals(List.of("teacher_1001"), group.members);
    }

    @Test
    public void addingFiltersTheTeachersOutsideTheGroupAndRefusesAnEmptyChoice() {
        GroupMemberActivity members = open(GroupMemberActivity.class, ENCODED);
        click(members.findViewById(R.id.tv_title_right));
        Intent intent = shadowOf(members).getNextStartedActivity();
        assertEquals(AddGroupMemberActivity.class.getName(), intent.getComponent().getClassName());
        AddGroupMemberActivity activity = start(AddGroupMemberActivity.class, intent);
        waitFor("the teachers", () -> names(activity, R.id.tv_teacher_name).size() == 2);
        // Only the two teachers outside the group are offered.
        assertEquals(List.of("王老师", "赵老师"), names(activity, R.id.tv_teacher_name));
        // Adding with nothing ticked is refused with a toast.
        click(activity.findViewById(R.id.tv_add));
        assertEquals("还未选择成员", lastToast());
        // Typing in search narrows the list to the matching teacher before that row is ticked.
        type(activity, R.id.edit_search, "王");
        waitFor("the filter", () -> names(activity, R.id.tv_teacher_name).equals(List.of("王老师")));
        click(rows(activity).get(0).findViewById(R.id.ll_item));
        click(activity.findViewById(R.id.tv_add));
        waitFor("the addition", activity::isFinishing);
        assertEquals("已添加", lastToast());
        // A fresh member screen shows the added teacher, and the backend now lists three accounts.
        GroupMemberActivity back = open(GroupMemberActivity.class, ENCODED);
        waitFor("the new member", () -> names(back, R.id.tv_name).contains("王老师  (督学组老师)"));
        assertEquals(List.of("teacher_1001", "teacher_1002", "teacher_1003"), group.members);
    }

    @Test
    public void selectAllAndAddWithEveryTeacherAlreadyInTheGroupRefuseTheEmptyChoice() {
        // Every teacher is put into the group first, so the add screen has nothing to offer and
        // shows its empty view.
        Backend.api().data.teachers.stream().filter(t -> !group.members.contains(t.account)).forEach(t -> group.members.add(t.account));
        AddGroupMemberActivity activity = open(AddGroupMemberActivity.class, ENCODED);
        waitFor("the empty list", () -> activity.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        // Select-all over an empty list still leaves nothing chosen, so adding is refused the same
        // way.
        click(activity.findViewById(R.id.tv_title_right));
        click(activity.findViewById(R.id.tv_add));
        assertEquals("还未选择成员", lastToast());
    }

    @Test
    public void theRemarkIsRequiredAndSaved() {
        group.remark = "旧备注";
        // The current remark is passed as an extra and prefilled; an empty name is refused before
        // anything is saved.
        ChangeGroupNameActivity activity = open(ChangeGroupNameActivity.class, GROUP, "groupRemark", group.remark);
        assertEquals("旧备注", text(activity, R.id.et_group_name));
        type(activity, R.id.et_group_name, "");
        click(activity.findViewById(R.id.btn_save));
        assertEquals("群名不可为空！", lastToast());
        type(activity, R.id.et_group_name, "冲刺到十二月");
        click(activity.findViewById(R.id.btn_save));
        waitFor("the save", activity::isFinishing);
        assertEquals("已修改", lastToast());
        assertEquals("冲刺到十二月", group.remark);
    }

    @Test
    public void situationFeatureAndWeakCourseAreSavedAndShownOnReopening() {
        // Each row pairs a screen with its text field and the text to save; two of the screens
        // share the edit_plan id.
        Object[][] screens = {
                {StudentConditionActivity.class, R.id.edit_plan, "基础薄弱，作息规律"},
                {FeatureActivity.class, R.id.edit_feature, "爱提问，做题快"},
                {WeakCourseActivity.class, R.id.edit_plan, "资料分析每周两次"}};
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) screen[0];
            int field = (int) screen[1];
            Activity activity = open(type, GROUP);
            loaded();
            type(activity, field, (String) screen[2]);
            save(activity);
            // The reopened screen is waited on until the backend fills the field, so the saved
            // text was read back rather than left on screen.
            Activity again = open(type, GROUP);
            waitFor("the saved text", () -> screen[2].equals(text(again, field)));
        }
        assertEquals("资料分析每周两次", group.studentInfo.weakCourse);
    }

    @Test
    public void theOverallPlanNeedsEveryFieldAndKeepsThePickedDates() {
        IntegratedPlanningActivity activity = open(IntegratedPlanningActivity.class, GROUP);
        loaded();
        type(activity, R.id.edit_real_name, "陈小明");
        // Fields are checked in order: with only the name typed, the begin time is asked for
        // first, and later the plan.
        click(activity.findViewById(R.id.btn_update));
        assertEquals("请选择开始时间", lastToast());
        // DatePickerDialog months start at zero, so month 8 shows as 09 and month 11 as 12.
        pick(activity, R.id.tv_begin_time, 2026, 8, 1);
        pick(activity, R.id.tv_end_time, 2026, 11, 20);
        assertEquals("2026-09-01", text(activity, R.id.tv_begin_time));
        type(activity, R.id.edit_study_target, "省考进面");
        click(activity.findViewById(R.id.btn_update));
        assertEquals("请输入整体计划", lastToast());
        type(activity, R.id.edit_plan, "九月基础，十月专项，十一月模考");
        save(activity);
        // The end date is stored with a midnight time part, while the screen shows the date alone.
        assertEquals("2026-12-20 00:00:00", group.studentInfo.endTime);
        IntegratedPlanningActivity again = open(IntegratedPlanningActivity.class, GROUP);
        waitFor("the saved plan", () -> "2026-12-20".equals(text(again, R.id.tv_end_time)));
        assertEquals("省考进面", text(again, R.id.edit_study_target));
    }

    private static void pick(Activity activity, int id, int year, int month, int day) {
        click(activity.findViewById(id));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate sets the dialog's date directly, and the positive button then applies it to
        // the field.
        dialog.updateDate(year, month, day);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void labelsAreSavedWithTheVisibleButtonAndTickedOnReopening() {
        StudentLabelActivity activity = open(StudentLabelActivity.class, ENCODED);
        loaded();
        assertTrue(activity.findViewById(R.id.btn_update).isShown());
        // Ticking the second and sixth boxes yields the tag checked below; the other three fields
        // are free text.
        click(activity.findViewById(R.id.iv_two));
        click(activity.findViewById(R.id.iv_six));
        type(activity, R.id.et_group_class_name, "陈");
        type(activity, R.id.et_group_student_name, "陈小明");
        type(activity, R.id.et_group_plan_date, "2026-12-01");
        save(activity);
        assertEquals("※g", group.studentInfo.tag);
        StudentLabelActivity again = open(StudentLabelActivity.class, ENCODED);
        waitFor("the saved labels", () -> "陈小明".equals(text(again, R.id.et_group_student_name)));
        // On reopening, exactly the saved boxes are ticked and the first stays clear.
        assertTrue(ticked(again, R.id.iv_two) && ticked(again, R.id.iv_six));
        assertFalse(ticked(again, R.id.iv_one));
    }

    private static boolean ticked(Activity activity, int id) {
        ImageView box = activity.findViewById(id);
        // A box counts as ticked when its drawable was created from the checked icon resource.
        return shadowOf(box.getDrawable()).getCreatedFromResId() == R.mipmap.icon_checkbox_checked;
    }

    @Test
    public void theHostingDescriptionIsShownLineByLine() {
        TrusteeShipActivity activity = open(TrusteeShipActivity.class, ENCODED);
        // The description opens with the group name and its hosting state on a line of their own;
        // no carriage return may remain, so lines break on line feeds only.
        waitFor("the description", () -> text(activity, R.id.tv_question_content).startsWith("陈同学学习群：托管中\n"));
        assertFalse(text(activity, R.id.tv_question_content).contains("\r"));
    }

    @Test
    public void theOverallPlanFieldIsBroughtOnScreenByScrolling() {
        IntegratedPlanningActivity activity = open(IntegratedPlanningActivity.class, GROUP);
        loaded();
        View plan = activity.findViewById(R.id.edit_plan);
        // Asks the scrolling parents to bring the whole field on screen at once; the visible rect
        // must then cover the field's full height.
        plan.requestRectangleOnScreen(new Rect(0, 0, plan.getWidth(), plan.getHeight()), true);
        Rect shown = new Rect();
        assertTrue(plan.getGlobalVisibleRect(shown) && shown.height() == plan.getHeight());
    }
}
