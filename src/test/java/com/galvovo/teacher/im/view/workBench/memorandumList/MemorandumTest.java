/*
 * Exercises the memorandum list screen and its add/update editor against the stub backend. The
 * tests cover adding with validation, editing and deleting, paging while a search term is kept
 * with a reset to page 1 on return, and a search containing plus signs followed by an error that
 * empties the list. The list screen only records the editor's intent, as Robolectric does for
 * started activities. The test therefore takes that intent and starts the editor itself, and it
 * reopens the list to see each change.
 */
package com.galvovo.teacher.im.view.workBench.memorandumList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.view.workBench.WorkToolTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.Api;
import stubserver.Backend;
import stubserver.MemorandumApi;

public class MemorandumTest extends WorkToolTest {

    /**
     * Hands the started activity back through the one-element array, because the return value is
     * the list, then waits until the adapter has items and rows are laid out.
     */
    private RecyclerView openList(MemorandumItemsActivity[] holder) {
        holder[0] = start(MemorandumItemsActivity.class, new Intent());
        RecyclerView rcv = holder[0].findViewById(R.id.rcv);
        waitFor("the memorandums", () -> rcv.getAdapter().getItemCount() > 0 && rcv.getChildCount() > 0);
        return rcv;
    }

    /**
     * Saving is a tap on the title-bar right button; waiting for isFinishing holds the test until
     * the editor closes, so the backend checks that follow see the stored record.
     */
    private void save(MemorandumItemAddOrUpdateActivity editor) {
        click(editor.findViewById(R.id.tv_title_right));
        waitFor("the editor to close", editor::isFinishing);
    }

    /**
     * Presses the positive button of the most recent dialog twice, reading the latest dialog again
     * before the second press, so that a dialog opened by the first press is the one answered.
     */
    private static void pickTime() {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void aMemorandumIsAddedEditedAndDeleted() {
        MemorandumItemsActivity[] list = new MemorandumItemsActivity[1];
        RecyclerView rcv = openList(list);
        // The stub starts with two memorandums, and the new one gets id 3, as find(3) shows below.
        assertEquals(2, rcv.getAdapter().getItemCount());
        assertEquals(View.GONE, row(rcv, 0).findViewById(R.id.ll_function).getVisibility());
        click(list[0].findViewById(R.id.tv_title_right));
        Intent add = shadowOf(list[0]).getNextStartedActivity();
        assertEquals("add", add.getStringExtra("type"));

        MemorandumItemAddOrUpdateActivity editor = start(MemorandumItemAddOrUpdateActivity.class, add);
        ((EditText) editor.findViewById(R.id.edit_title)).setText("约家长面谈");
        ((EditText) editor.findViewById(R.id.edit_content)).setText("谈模考成绩");
        // With a title and content but no time, saving is refused with a toast and the editor
        // stays open.
        click(editor.findViewById(R.id.tv_title_right));
        assertEquals("标题、提醒时间或内容不能为空！", lastToast());
        click(editor.findViewById(R.id.tv_time));
        pickTime();
        ((Spinner) editor.findViewById(R.id.spinner)).setSelection(1);
        save(editor);
        MemorandumApi.Memorandum saved = Backend.api().memorandums.find(3);
        assertEquals("约家长面谈", saved.title);
        assertEquals(2, saved.type);
        assertEquals(1, saved.groupType);
        assertEquals("teacher_1001", saved.memberAccount);
        // The stored time equals the text tv_time shows after the dialogs, so the editor sends the
        // shown string unchanged.
        assertEquals(text(editor, R.id.tv_time), saved.time);

        // Reopening reloads the list, which shows the new record first, its title led by two
        // bracketed tags.
        rcv = openList(list);
        assertEquals("[笔][老师]约家长面谈", text(row(rcv, 0), R.id.tv_title));
        click(row(rcv, 0).findViewById(R.id.btn_update));
        // The update intent comes from the list screen's recorded start, and the editor opens with
        // the saved content filled in.
        editor = start(MemorandumItemAddOrUpdateActivity.class, shadowOf(list[0]).getNextStartedActivity());
        assertEquals("谈模考成绩", text(editor, R.id.edit_content));
        ((EditText) editor.findViewById(R.id.edit_title)).setText("约家长电话");
        save(editor);
        // saved is the object the stub keeps, so it shows the edited title, while the type stays
        // 2.
        assertEquals("约家长电话", saved.title);
        assertEquals(2, saved.type);

        rcv = openList(list);
        click(row(rcv, 0).findViewById(R.id.btn_delete));
        // confirm answers the delete dialog that btn_delete opens.
        confirm();
        waitFor("the delete", () -> "已删除".equals(lastToast()));
        assertNull(Backend.api().memorandums.find(3));
        // After the delete the list is back to the two original memorandums.
        assertEquals(2, rcv.getAdapter().getItemCount());
    }

    @Test
    public void pagingKeepsTheSearchAndAReturnStartsAtPageOne() {
        MemorandumApi memos = Backend.api().memorandums;
        // 25 added records with the content "批量" make 27 in all, more than one page of 20.
        for (int i = 1; i <= 25; i++) {
            memos.memorandums.add(new MemorandumApi.Memorandum(memos.nextId++, 1, 1, "第" + i + "条", "2099-01-01 09:00", "批量", "teacher_1001"));
        }
        // Built through a controller rather than start, so the same activity can be paused and
        // resumed later.
        ActivityController<MemorandumItemsActivity> controller = Robolectric.buildActivity(MemorandumItemsActivity.class, new Intent()).setup();
        RecyclerView rcv = controller.get().findViewById(R.id.rcv);
        waitFor("page 1", () -> rcv.getAdapter().getItemCount() == 20);
        rcv.scrollBy(0, 100000);
        // Page 2 brings the count to all 27 records plus a footer item.
        waitFor("page 2 and the footer", () -> rcv.getAdapter().getItemCount() == 27 + 1);
        ((EditText) controller.get().findViewById(R.id.edit_search)).setText("批量");
        // The search term restarts at page 1: 20 of the 25 batch records that match.
        waitFor("page 1 of the search", () -> rcv.getAdapter().getItemCount() == 20);
        // Scrolling up and then down again brings the list back to its end after the reset, which
        // asks for page 2 of the search: 25 matches plus the footer.
        rcv.scrollBy(0, -100000);
        rcv.scrollBy(0, 100000);
        waitFor("page 2 of the search", () -> rcv.getAdapter().getItemCount() == 25 + 1);
        // Pausing and resuming reloads from page 1, so the count falls back to 20.
        controller.pause().resume();
        waitFor("page 1 again", () -> rcv.getAdapter().getItemCount() == 20);
    }

    @Test
    public void aSearchKeepsPlusAndAnErrorEmptiesTheList() {
        MemorandumApi memos = Backend.api().memorandums;
        // A third record whose title contains "C++" tests that the search keeps its plus signs.
        memos.memorandums.add(new MemorandumApi.Memorandum(memos.nextId++, 1, 1, "讲C++题", "2099-01-01 09:00", "周三", "teacher_1001"));
        MemorandumItemsActivity[] list = new MemorandumItemsActivity[1];
        RecyclerView rcv = openList(list);
        EditText search = list[0].findViewById(R.id.edit_search);
        search.setText("C++");
        // Exactly one row matches, so the plus signs reach the backend's search intact.
        waitFor("the search", () -> rcv.getAdapter().getItemCount() == 1 && rcv.getChildCount() == 1);
        assertEquals("[笔][仅自己]讲C++题", text(row(rcv, 0), R.id.tv_title));

        // From here the list request answers code 1 with a message.
        Backend.api().route(Api.ADMIN + "memorandumList", r -> Map.of("code", 1, "msg", "服务繁忙"));
        // Clearing the search reloads the list, and the reload fails and shows the message as a
        // toast.
        search.setText("");
        waitFor("the error", () -> "服务繁忙".equals(lastToast()));
        settle(200);
        // After the failure even the earlier match is gone from the list.
        assertEquals(0, rcv.getChildCount());
    }
}
