/*
 * Checks the group conversation list on the main screen: grouping by sort, switching group type,
 * search, pull-to-refresh, the long-press menu and opening a chat. Each test starts signed in with
 * group type 1. rows renders the visible list as strings, and expectRows waits until those strings
 * match, so every check follows the list's asynchronous reloads.
 */
package com.galvovo.teacher.im.view.conversationList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvovo.teacher.im.AppTest;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.view.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Backend;

public class GroupConversationTest extends AppTest {
    /**
     * Set anew by openMain before each test.
     */
    private MainActivity main;

    @Before
    public void openMain() throws Exception {
        signIn();
        main = start(MainActivity.class, new Intent());
    }

    /** Each row of the list as shown: a sort's title, or a group's name with its mark, pin and unread badge. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        ExpandableListView list = main.findViewById(R.id.expandable_listview);
        // Returns an empty list while the list view is not visible.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_group_name);
            // Header rows have no group-name view, so they are read as sort titles.
            if (name == null) {
                rows.add(((TextView) row.findViewById(R.id.tv_sort_title)).getText().toString());
                continue;
            }
            String text = name.getText().toString();
            if (row.findViewById(R.id.iv_mark).getVisibility() == View.VISIBLE) {
                text += " 标记";
            }
            // A pinned row is recognised by its background color. The background must be a
            // ColorDrawable, or the cast throws.
            if (((ColorDrawable) row.getBackground()).getColor() == main.getColor(R.color.colorTop)) {
                text += " 置顶";
            }
            TextView unread = row.findViewById(R.id.tv_unread);
            if (unread.getVisibility() == View.VISIBLE) {
                // The suffixes come in a fixed order, mark then pin then unread, which the
                // expected strings must follow.
                text += " 未读" + unread.getText();
            }
            rows.add(text);
        }
        return rows;
    }

    private void expectRows(String... expected) {
        try {
            waitFor("rows " + Arrays.toString(expected), () -> rows().equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(expected), rows());
        }
    }

    private View row(String name) {
        ExpandableListView list = main.findViewById(R.id.expandable_listview);
        // Searches only the children currently laid out, so a row scrolled out of view is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv_group_name);
            if (tv != null && tv.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Long-presses a group and picks the menu item with that text. */
    private void act(String name, String item) {
        row(name).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Compares each menu item with the text and clicks every match. If none matches, nothing
        // is clicked and the next expectRows fails.
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            if (item.equals(menu.getListView().getAdapter().getItem(i))) {
                menu.getListView().performItemClick(null, i, i);
            }
        }
    }

    /** The gesture's end runs on a view animation, which needs drawing; the listener it calls is run here. */
    private static void pullDown(SwipeRefreshLayout view) throws Exception {
        // mListener is SwipeRefreshLayout's private field holding the listener the screen set. The
        // listener is called at once on the test's thread.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
    }

    @Test
    public void signedInTeacherSeesHerGroupsBySortWithUnreadCounts() {
        // The seeded groups fall under two sorts, each title row followed by its groups.
        expectRows("托管中", "陈同学学习群 未读3", "刘同学学习群", "暂停托管", "周同学学习群");
    }

    @Test
    public void otherGroupTypeShowsItsGroupsAndCounts() {
        expectRows("托管中", "陈同学学习群 未读3", "刘同学学习群", "暂停托管", "周同学学习群");
        ((Spinner) main.findViewById(R.id.spinner_group_type)).setSelection(1);
        // After position 1, the second group type, is selected, only that type's groups are
        // listed.
        expectRows("托管中", "吴同学面试群 未读1");
    }

    @Test
    public void searchFiltersByNameAndClearingShowsAllAgain() throws Exception {
        expectRows("托管中", "陈同学学习群 未读3", "刘同学学习群", "暂停托管", "周同学学习群");
        EditText search = main.findViewById(R.id.edit_search);
        // Typing alone filters the list. The search action is sent only for the query with no
        // match, which shows the no-data view.
        search.setText("周");
        expectRows("暂停托管", "周同学学习群");
        search.setText("不存在");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("no data", () -> main.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        // Tapping that view brings back the full list.
        click(main.findViewById(R.id.rl_view));
        expectRows("托管中", "陈同学学习群 未读3", "刘同学学习群", "暂停托管", "周同学学习群");
        // The renamed group appears only after the pull-down reloads the list from the backend.
        Backend.api().data.group("@TGS#1003").name = "周同学冲刺群";
        pullDown(main.findViewById(R.id.swipe_refresh));
        expectRows("托管中", "陈同学学习群 未读3", "刘同学学习群", "暂停托管", "周同学冲刺群");
    }

    @Test
    public void markPinAndReadChangeTheReloadedList() {
        expectRows("托管中", "陈同学学习群 未读3", "刘同学学习群", "暂停托管", "周同学学习群");
        act("周同学学习群", "标记");
        expectRows("托管中", "陈同学学习群 未读3", "刘同学学习群", "暂停托管", "周同学学习群 标记");
        act("刘同学学习群", "置顶");
        // A pinned group moves to the top of its sort.
        expectRows("托管中", "刘同学学习群 置顶", "陈同学学习群 未读3", "暂停托管", "周同学学习群 标记");
        act("陈同学学习群", "标为已读");
        expectRows("托管中", "刘同学学习群 置顶", "陈同学学习群", "暂停托管", "周同学学习群 标记");
        act("刘同学学习群", "标为未读");
        // Marking a group as unread shows a badge of 1.
        expectRows("托管中", "刘同学学习群 置顶 未读1", "陈同学学习群", "暂停托管", "周同学学习群 标记");
        act("周同学学习群", "取消标记");
        act("刘同学学习群", "取消置顶");
        expectRows("托管中", "陈同学学习群", "刘同学学习群 未读1", "暂停托管", "周同学学习群");
        // Marking as read reaches the backend too: its unread count for @TGS#1001 is zero.
        assertEquals(0, Backend.api().data.group("@TGS#1001").unread);
    }

    @Test
    public void tapOnAGroupOpensItsChat() {
        expectRows("托管中", "陈同学学习群 未读3", "刘同学学习群", "暂停托管", "周同学学习群");
        click(row("刘同学学习群"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.galvovo.teacher.im.view.groupChat.ChatActivity", intent.getComponent().getClassName());
        // The chat opens with chat type 2, the group's id and its name as extras.
        assertEquals(2, intent.getIntExtra("chatType", 0));
        assertEquals("@TGS#1002", intent.getStringExtra("chatId"));
        assertEquals("刘同学学习群", intent.getStringExtra("groupName"));
    }
}
