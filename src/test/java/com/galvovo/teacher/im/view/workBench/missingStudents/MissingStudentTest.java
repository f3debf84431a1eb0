/*
 * Covers the missing-students screen. One test selects a row and messages it through a text
 * dialog, which records a send for that row's group and removes the student from both the list and
 * the stub's store. It then opens a chat from a name, deletes the last row to reach the empty
 * panel and switches tabs. The other test taps tabs right after setup and after a failed reload,
 * and checks that a refused delete leaves the rows in place.
 */
package com.galvovo.teacher.im.view.workBench.missingStudents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.utils.EditTextDialog;
import com.galvovo.teacher.im.view.workBench.WorkToolTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;

import stubserver.Api;
import stubserver.Backend;
import stubserver.WorkToolApi;

public class MissingStudentTest extends WorkToolTest {

    @Test
    public void checkedStudentsAreMessagedAndRemoved() {
        MissingStudentActivity activity = start(MissingStudentActivity.class, new Intent());
        RecyclerView rcv = activity.findViewById(R.id.rcv);
        // The first tab holds two students.
        waitFor("the students", () -> rcv.getChildCount() == 2);
        assertEquals("陈小明", text(row(rcv, 0), R.id.tv_name));
        click(activity.findViewById(R.id.btn_send_msg));
        // Sending with no row checked is refused with a toast.
        assertEquals("请选择目标群", lastToast());

        // Tapping the row checks it, so the next send goes on to the text dialog.
        click(row(rcv, 0));
        click(activity.findViewById(R.id.btn_send_msg));
        EditTextDialog dialog = (EditTextDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("好久没见你了，在忙什么？");
        click(dialog.findViewById(R.id.tv_send));
        waitFor("the send", () -> "已发送".equals(lastToast()) && !dialog.isShowing());
        WorkToolApi tools = Backend.api().workTools;
        // The send went only to the checked student's group, with flag false.
        assertEquals(Collections.singletonList("@TGS#1001"), tools.textSends.get(0).groupAccountList);
        assertFalse(tools.textSends.get(0).flag);
        // After the send the student is dropped from the list, leaving one row, and from the
        // stub's store as well.
        waitFor("the student removed", () -> rcv.getAdapter().getItemCount() == 1);
        assertEquals("刘小红", text(row(rcv, 0), R.id.tv_name));
        assertFalse(tools.missingStudents.stream().anyMatch(s -> s.disappearStudentId == 1));

        click(row(rcv, 0).findViewById(R.id.tv_name));
        // Tapping a name opens a chat whose chatId is that row's group account.
        assertEquals("@TGS#1002", startedChat().getString("chatId"));
        click(row(rcv, 0).findViewById(R.id.btn_delete));
        // Deleting the last row shows the no-data panel.
        waitFor("the empty list", () -> activity.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        click(activity.findViewById(R.id.tv_two));
        // The other tab still holds a row after the first list was emptied.
        assertEquals("周小华", text(row(rcv, 0), R.id.tv_name));
    }

    @Test
    public void aTabTappedBeforeALoadOrAfterAFailedOneAndAFailedDeleteKeepTheList() {
        // setup runs through resume at once, and tv_two is tapped right after it, so the first
        // load may still be pending; the two-day list must still be the one shown.
        ActivityController<MissingStudentActivity> controller = Robolectric.buildActivity(MissingStudentActivity.class, new Intent()).setup();
        MissingStudentActivity activity = controller.get();
        RecyclerView rcv = activity.findViewById(R.id.rcv);
        click(activity.findViewById(R.id.tv_two));
        waitFor("the two-day list", () -> rcv.getChildCount() == 1);
        assertEquals("周小华", text(row(rcv, 0), R.id.tv_name));

        Backend.api().route(Api.ADMIN + "getDisappearStudent", r -> Map.of("code", 1, "msg", "统计中，请稍后"));
        // Pausing and resuming reloads, and the reload now fails with a toast.
        controller.pause().resume();
        waitFor("the failed reload", () -> "统计中，请稍后".equals(lastToast()));
        click(activity.findViewById(R.id.tv_yesterday));
        // A tab tap after the failed reload still brings back the two rows.
        waitFor("yesterday's list", () -> rcv.getChildCount() == 2);

        // From here deletes are refused with a message.
        Backend.api().route(Api.ADMIN + "disappearStudentDelete", r -> Map.of("code", 1, "msg", "删除失败"));
        click(row(rcv, 0).findViewById(R.id.btn_delete));
        waitFor("the failed delete", () -> "删除失败".equals(lastToast()));
        settle(500);
        // After the refused delete both rows remain, with the same first row.
        assertEquals(2, rcv.getChildCount());
        assertEquals("陈小明", text(row(rcv, 0), R.id.tv_name));
    }
}
