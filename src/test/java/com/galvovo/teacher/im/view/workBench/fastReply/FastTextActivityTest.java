/*
 * Tests the text quick-reply list and its editor against the Backend, and supplies helpers that
 * the voice tests share. titles reads the shown titles of either list, row finds a view inside a
 * laid-out row, and a shared search-and-reload check runs for both lists. A list built through a
 * controller is paused and resumed to reload it after each edit made in another screen.
 */
package com.galvovo.teacher.im.view.workBench.fastReply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovo.teacher.im.AppTest;
import com.galvovo.teacher.im.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Api;
import stubserver.Backend;
import stubserver.QuickReplyApi;

public class FastTextActivityTest extends AppTest {

    /** Lays the list out as the screen would; answers the number of rows shown. */
    static List<String> titles(RecyclerView rcv) {
        // Only children currently laid out are read, so rows outside the visible area are missing;
        // text rows carry tv_question_title and voice rows tv_voice_title, which lets both list
        // tests use this.
        layOut(rcv);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rcv.getChildCount(); i++) {
            View row = rcv.getChildAt(i);
            TextView title = row.findViewById(R.id.tv_question_title);
            titles.add((title != null ? title : (TextView) row.findViewById(R.id.tv_voice_title)).getText().toString());
        }
        return titles;
    }

    static View row(RecyclerView rcv, int position, int id) {
        layOut(rcv);
        // findViewHolderForAdapterPosition answers null for a position that is not laid out, and
        // the lookup then ends in a NullPointerException.
        return rcv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Returns the editor, so the caller can wait for it to finish or read its toast; the same
     * intent may be started more than once.
     */
    private AddOrUpdateTextActivity save(Intent intent, String title, String content) {
        AddOrUpdateTextActivity edit = start(AddOrUpdateTextActivity.class, intent);
        ((EditText) edit.findViewById(R.id.answer_edit_title)).setText(title);
        ((EditText) edit.findViewById(R.id.answer_edit_content)).setText(content);
        click(edit.findViewById(R.id.btn_save));
        return edit;
    }

    @Test
    public void textReplyAddedEditedMovedSearchedAndDeleted() throws Exception {
        signIn();
        ActivityController<FastTextActivity> controller = Robolectric.buildActivity(FastTextActivity.class).setup();
        FastTextActivity list = controller.get();
        RecyclerView rcv = list.findViewById(R.id.rcv);
        waitFor("the type 1 replies", () -> titles(rcv).size() == 2);

        click(list.findViewById(R.id.tv_title_right));
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(1, add.getIntExtra("type", 0));
        // An empty title and content are refused with a toast, and the same add intent is then
        // reused for a real save.
        save(add, "", "");
        assertEquals("标题或内容不得为空", lastToast());
        AddOrUpdateTextActivity added = save(add, "课前提醒", "上课前请预习第三章");
        waitFor("the add", added::isFinishing);
        controller.pause().resume();
        // The new reply comes last, after the two type 1 replies the list showed.
        waitFor("the new reply", () -> titles(rcv).equals(List.of("[笔]作业提醒", "[笔]模考通知", "[笔]课前提醒")));

        click(row(rcv, 2, R.id.btn_compile));
        Intent update = shadowOf(list).getNextStartedActivity();
        assertEquals("上课前请预习第三章", update.getStringExtra("content"));
        AddOrUpdateTextActivity edited = save(update, "课前提醒", "上课前请预习第四章");
        waitFor("the edit", edited::isFinishing);
        // The added reply is fourth in the Backend's text list; the edit replaces its content and
        // keeps type 1.
        QuickReplyApi.Reply reply = Backend.api().quickReplies.texts.get(3);
        assertEquals("上课前请预习第四章", reply.content);
        assertEquals(1, reply.type);

        controller.pause().resume();
        waitFor("the list again", () -> titles(rcv).size() == 3);
        // Moving the last row up swaps it with the row above it.
        click(row(rcv, 2, R.id.btn_item_up));
        waitFor("the reply moved up", () -> titles(rcv).equals(List.of("[笔]作业提醒", "[笔]课前提醒", "[笔]模考通知")));
        // The row that was swapped down is now last, so moving it down only shows a toast.
        click(row(rcv, 2, R.id.btn_item_down));
        assertEquals("已在最后一位", lastToast());

        ((EditText) list.findViewById(R.id.edit_search)).setText("第四章");
        // The search word matches the reply's content, not its title, and the rows are read at
        // once without a wait.
        assertEquals(List.of("[笔]课前提醒"), titles(rcv));
        ((EditText) list.findViewById(R.id.edit_search)).setText("");
        // With the box cleared, row 1 is the reply that was moved up; deleting it asks for
        // confirmation in a dialog.
        click(row(rcv, 1, R.id.btn_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        waitFor("the delete", () -> "已删除".equals(lastToast()));
        assertTrue(Backend.api().quickReplies.texts.stream().noneMatch(r -> r.title.equals("课前提醒")));
        ((EditText) list.findViewById(R.id.edit_search)).setText("提醒");
        // Only one of the two remaining replies matches.
        assertEquals(List.of("[笔]作业提醒"), titles(rcv));
    }

    /**
     * A search returned with one word, then a box holding another that finds nothing: a reload on
     * return asks for the box's text, sent as typed; a refused reload leaves no stale rows.
     */
    static void aReturnSendsTheBoxsTextAndAFailedReloadLeavesNoStaleRows(Class<? extends Activity> screen, String list, String found, String foundNowhere) throws Exception {
        signIn();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
        RecyclerView rcv = controller.get().findViewById(R.id.rcv);
        waitFor("the replies", () -> titles(rcv).size() == 2);
        EditText search = controller.get().findViewById(R.id.edit_search);
        search.setText(found);
        // The first word is submitted; the box then changes without a second submit, so the reload
        // on return must read the box rather than the last submitted word.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search.setText(foundNowhere);
        // Pausing and resuming reloads the list; zero rows shows that the word finding nothing was
        // sent. The callers prefix that word with an ampersand, and without the ampersand it would
        // match a reply.
        controller.pause().resume();
        waitFor("the search", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, titles(rcv).size());
        search.setText("");
        controller.pause().resume();
        waitFor("the reload", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, titles(rcv).size());

        // From here the list endpoint refuses every request.
        Backend.api().route(Api.ADMIN + list, r -> Map.of("code", 1, "msg", "服务繁忙"));
        controller.pause().resume();
        waitFor("the failure", () -> "服务繁忙".equals(lastToast()));
        // The settle lets the list redraw after the refusal; the two rows shown before must be
        // gone.
        settle(200);
        // the rows that were shown are gone
        assertEquals(0, rcv.getChildCount());
    }

    @Test
    public void aReturnSendsTheBoxsTextAsTypedAndAFailedReloadLeavesNoStaleRows() throws Exception {
        aReturnSendsTheBoxsTextAndAFailedReloadLeavesNoStaleRows(FastTextActivity.class, "getTextQuickReplyList", "模考", "&作业");
    }

    @Test
    public void pickedTextReplyIsAnsweredForTheChat() throws Exception {
        signIn();
        // A boolean type extra opens the list in pick mode: the add button and row delete buttons
        // are hidden, and send returns the reply's content with result code 101 and finishes.
        FastTextActivity pick = start(FastTextActivity.class, new Intent().putExtra("type", true));
        RecyclerView rcv = pick.findViewById(R.id.rcv);
        waitFor("the replies", () -> titles(rcv).size() == 2);
        assertEquals(View.GONE, pick.findViewById(R.id.tv_title_right).getVisibility());
        assertEquals(View.GONE, row(rcv, 1, R.id.btn_delete).getVisibility());
        click(row(rcv, 1, R.id.btn_send));
        assertEquals(101, shadowOf(pick).getResultCode());
        assertEquals("本周六上午九点模考，请提前十分钟进入", shadowOf(pick).getResultIntent().getStringExtra("content"));
        assertTrue(pick.isFinishing());
    }

    /**
     * Native graphics give real text measurements, so the check on the first row's four buttons
     * uses actual widths.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRowsButtonsShowAtTheScreensWidth() throws Exception {
        signIn();
        FastTextActivity list = start(FastTextActivity.class, new Intent());
        RecyclerView rcv = list.findViewById(R.id.rcv);
        waitFor("the replies", () -> rcv.getChildCount() == 2);
        assertLabelsFit(rcv.getChildAt(0), R.id.btn_item_up, R.id.btn_item_down, R.id.btn_compile, R.id.btn_delete);
    }
}
