/*
 * Drives the group study-plan screens through the shared backend and checks both the screens and
 * the backend records. Each test opens the plan list with `open`, which keeps the controller in a
 * field. Later steps then call `pause().resume()` on that controller to make the list load again
 * after a child screen has changed the backend. Row helpers read view holders straight from the
 * list, so every lookup must follow a `waitRows` call that has seen the rows laid out. Child
 * screens are started from the intent the list fires, and date pickers are answered through the
 * latest dialog.
 */
package com.galvovo.teacher.im.view.groupChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovo.teacher.im.AppTest;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.utils.DialogUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import stubserver.Backend;
import stubserver.StudyPlanApi;

public class StudyPlanActivityTest extends AppTest {
    /**
     * Group account whose seeded plan has three not-sent tasks and one sent task, as the opening
     * counts in the tests rely on.
     */
    private static final String GROUP = "@TGS#1001";
    /**
     * Set by `open` and read by tests that pause and resume the list so it reloads from the
     * backend.
     */
    private ActivityController<StudyPlanActivity> controller;

    /** Opens a group's plan list as the chat menu does, once the not-sent tab shows its rows. */
    private StudyPlanActivity open(String group, int rows) throws Exception {
        signIn();
        // `setup()` runs the activity through create, start and resume, so the first page request
        // is already under way when `waitRows` begins.
        controller = Robolectric.buildActivity(StudyPlanActivity.class, new Intent().putExtra("groupAccount", group)).setup();
        waitRows(controller.get(), rows);
        return controller.get();
    }

    private static StudyPlanApi plans() {
        return Backend.api().studyPlans;
    }

    private static void waitRows(StudyPlanActivity plan, int rows) {
        RecyclerView rcv = plan.findViewById(R.id.rcv);
        // The count alone can match before layout, so the condition also requires a holder at
        // position 0. An expected count of zero therefore never satisfies this wait.
        waitFor(rows + " rows", () -> rcv.getAdapter().getItemCount() == rows && rcv.findViewHolderForAdapterPosition(0) != null);
    }

    private static View row(StudyPlanActivity plan, int position) {
        // Not null-safe: calling this before `waitRows` has seen the row laid out throws a
        // NullPointerException.
        return ((RecyclerView) plan.findViewById(R.id.rcv)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of a view in a shown row, or null while that row is not laid out. */
    private static String rowText(StudyPlanActivity plan, int position, int id) {
        RecyclerView.ViewHolder holder = ((RecyclerView) plan.findViewById(R.id.rcv)).findViewHolderForAdapterPosition(position);
        // Returns null instead of throwing, so it can sit inside a `waitFor` condition that is
        // checked before the row exists.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /** Clicks a row's button and starts the screen it asks for. */
    private static <T extends android.app.Activity> T openFromRow(StudyPlanActivity plan, int position, int button, Class<T> type) {
        click(row(plan, position).findViewById(button));
        // The click must have started an activity, otherwise `getNextStartedActivity` gives
        // nothing to start.
        return start(type, shadowOf(plan).getNextStartedActivity());
    }

    private static void pickDate(LocalDate date) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // `DatePickerDialog` months count from zero while `getMonthValue` counts from one, so a
        // month value of 3 is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // The date only reaches the screen through the positive button's callback, so updating the
        // picker alone would leave the date field unchanged.
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }


    @Test
    public void theTwoTabsListTheGroupsTasksAndARowOpensInFull() throws Exception {
        StudyPlanActivity plan = open(GROUP, 3);
        // Task 2 is expected as the first not-sent row, so its date is the one shown at the top.
        assertEquals(plans().find(2).date.toString(), rowText(plan, 0, R.id.tv_date));
        assertEquals("完成数学真题一套", rowText(plan, 0, R.id.tv_question_content));
        assertEquals("阅读理解练习两篇", rowText(plan, 2, R.id.tv_question_content));

        click(plan.findViewById(R.id.tv_sent));
        // Switching to the sent tab replaces the three not-sent rows with the single sent one.
        waitRows(plan, 1);
        assertEquals("背诵英语单词50个", rowText(plan, 0, R.id.tv_question_content));
        // `ll_function2` is the button group the test expects sent rows to show.
        assertEquals(View.VISIBLE, row(plan, 0).findViewById(R.id.ll_function2).getVisibility());
        // Tapping the content opens the full text in a `DialogUtil` dialog instead of a new
        // screen.
        click(row(plan, 0).findViewById(R.id.ll_content));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogUtil);
        assertEquals("背诵英语单词50个", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void moreRowsComeOnScrollingAndAReturnReloadsFromTheFirstPage() throws Exception {
        LocalDate day = LocalDate.now();
        for (int i = 0; i < 22; i++) {
            // Twenty-two tasks with status 1 in a separate group, so the seeded tasks of `GROUP`
            // do not change the counts.
            plans().add("@TGS#1003", day.plusDays(i), "第" + i + "天计划", 1);
        }
        // Only 20 rows arrive at first, which is the size of one page.
        StudyPlanActivity plan = open("@TGS#1003", 20);
        RecyclerView rcv = plan.findViewById(R.id.rcv);
        rcv.scrollBy(0, 100000);
        // Scrolling far past the end asks for the next page, and the 2 remaining tasks bring the
        // total to 20 + 2 = 22.
        waitFor("the second page", () -> rcv.getAdapter().getItemCount() == 22);

        controller.pause().resume();
        // A resume reloads from page 1 and drops the second page, so the count returns to 20.
        waitFor("page 1 alone again", () -> rcv.getAdapter().getItemCount() == 20);
    }

    @Test
    public void aTaskIsAddedOnAPickedDateOrAfterARowAndEmptyContentIsRefused() throws Exception {
        StudyPlanActivity plan = open(GROUP, 3);
        // Five days after task 2 keeps the new task apart from the seeded dates, so its place in
        // the list is known.
        LocalDate picked = plans().find(2).date.plusDays(5);
        click(plan.findViewById(R.id.tv_title_right));
        AddTaskActivity add = start(AddTaskActivity.class, shadowOf(plan).getNextStartedActivity());
        pickDate(picked);
        assertEquals(picked.toString(), text(add, R.id.tv_date));
        click(add.findViewById(R.id.btn_add));
        // An add with no content shows this toast and stays on the screen.
        assertEquals("请输入内容", lastToast());
        ((EditText) add.findViewById(R.id.answer_edit_content)).setText("背诵古诗三首");
        click(add.findViewById(R.id.btn_add));
        waitFor("the add screen to close", add::isFinishing);
        // Index 3 is the fourth not-sent task, after the three seeded ones.
        StudyPlanApi.Task added = plans().tasksOf(GROUP, 1).get(3);
        assertEquals("背诵古诗三首", added.content);
        assertEquals(picked, added.date);
        // The list does not see the new task until a resume reloads it.
        controller.pause().resume();
        waitRows(plan, 4);

        AddTaskActivity after = openFromRow(plan, 0, R.id.btn_add_plan, AddTaskActivity.class);
        // Adding from a row presets that row's date, in the backend's `dateText` form.
        assertEquals(plans().find(2).dateText(), text(after, R.id.tv_date));
        ((EditText) after.findViewById(R.id.answer_edit_content)).setText("听力训练");
        click(after.findViewById(R.id.btn_add));
        waitFor("the add screen to close", after::isFinishing);
        controller.pause().resume();
        waitRows(plan, 5);
        // A task added after row 0 takes task 2's date and sorts straight after it, at position 1.
        assertEquals("听力训练", rowText(plan, 1, R.id.tv_question_content));
        assertEquals(plans().find(2).date, plans().tasksOf(GROUP, 1).get(1).date);
    }

    @Test
    public void aTasksDateAndContentAreChanged() throws Exception {
        StudyPlanActivity plan = open(GROUP, 3);
        LocalDate moved = plans().find(2).date.plusDays(7);
        ChangeTaskDateActivity date = openFromRow(plan, 0, R.id.btn_changed_date, ChangeTaskDateActivity.class);
        // Task 2 is moved seven days ahead of its seeded date.
        pickDate(moved);
        click(date.findViewById(R.id.btn_save));
        waitFor("the date screen to close", date::isFinishing);
        assertEquals(moved, plans().find(2).date);

        ChangeTaskContentActivity content = openFromRow(plan, 0, R.id.btn_changed_content, ChangeTaskContentActivity.class);
        click(content.findViewById(R.id.btn_save));
        // Saving the unchanged text is refused with this toast and the screen stays open.
        assertEquals("你还未修改内容", lastToast());
        ((EditText) content.findViewById(R.id.answer_edit_content)).setText("完成数学真题两套");
        click(content.findViewById(R.id.btn_save));
        waitFor("the content screen to close", content::isFinishing);
        assertEquals("完成数学真题两套", plans().find(2).content);
    }

    @Test
    public void aTaskIsSentWithdrawnAndDeleted() throws Exception {
        StudyPlanActivity plan = open(GROUP, 3);
        LocalDate today = plans().find(2).date;
        // Sending row 0, which is task 2, changes its status from 1 to 2 and takes it off the
        // not-sent tab.
        click(row(plan, 0).findViewById(R.id.btn_set_send));
        confirm();
        waitRows(plan, 2);
        assertEquals(2, plans().find(2).status);

        click(plan.findViewById(R.id.tv_sent));
        // On the sent tab task 2 is expected at position 1, behind the task that was already sent.
        waitFor("the sent tab", () -> "完成数学真题一套".equals(rowText(plan, 1, R.id.tv_question_content)));
        click(row(plan, 1).findViewById(R.id.btn_withdraw));
        confirm();
        waitRows(plan, 1);
        // Withdrawing returns the task to status 1.
        assertEquals(1, plans().find(2).status);

        click(plan.findViewById(R.id.tv_not_send));
        waitRows(plan, 3);
        click(row(plan, 0).findViewById(R.id.btn_delete));
        confirm();
        // Deleting task 2 moves each later task one day earlier, so the task that followed it now
        // shows task 2's old date.
        waitFor("the later tasks a day earlier", () -> today.toString().equals(rowText(plan, 0, R.id.tv_date))
                && "整理错题本".equals(rowText(plan, 0, R.id.tv_question_content)));
        assertNull(plans().find(2));
        // Task 4 is now one day after the deleted task's date, one day earlier than before.
        assertEquals(today.plusDays(1), plans().find(4).date);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRowsButtonsShowTheirLabelsOnOneLine() throws Exception {
        StudyPlanActivity plan = open(GROUP, 3);
        assertLabelsFit(row(plan, 0), R.id.btn_changed_date, R.id.btn_changed_content, R.id.btn_add_plan, R.id.btn_set_send, R.id.btn_delete);
    }
}
