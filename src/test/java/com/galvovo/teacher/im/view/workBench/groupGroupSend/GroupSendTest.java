/*
 * Tests group sending: groups are picked in SelectGroupActivity, whose result is handed back to
 * GroupGroupSendActivity with code 1000, then a text and a picture are sent and read back in
 * SendHistoryActivity and HistoryDetailActivity. Helpers find picker rows by name, read the picked
 * groups from the picker's result intent, and feed a generated picture through the album request.
 * Backend routes are replaced to refuse, delay or fail requests. The Backend starts with one send
 * two days back, so send counts start at one and history shows two days.
 */
package com.galvovo.teacher.im.view.workBench.groupGroupSend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.bean.SelectGroupSendBean;
import com.galvovo.teacher.im.utils.FileUtils;
import com.galvovo.teacher.im.view.workBench.WorkToolTest;
import com.galvovo.teacher.im.view.workBench.groupGrouping.AddOrDeleteGroupCrewActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import stubserver.Api;
import stubserver.Backend;
import stubserver.GroupSendApi;

public class GroupSendTest extends WorkToolTest {

    /** The row of the picker that shows the given sort or group name. */
    private static View pickerRow(ExpandableListView list, String name) {
        // Only rows currently laid out are searched; rl_info is the part of the row that takes the
        // tap.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.tv_name))) {
                return list.getChildAt(i).findViewById(R.id.rl_info);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The names of the groups the picker hands back. */
    private static List<String> chosen(SelectGroupActivity picker) {
        List<String> names = new ArrayList<>();
        // The result carries a list under checkedItem, and its order is the order the tests
        // assert.
        for (Object group : (List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("checkedItem")) {
            names.add(((SelectGroupSendBean.GroupListDTO.GroupChildListDTO) group).getName());
        }
        return names;
    }

    /** Picks a 40 x 30 picture in the album, as the add sheet's first entry does. */
    private static void choosePicture(GroupGroupSendActivity send) throws Exception {
        shadowOf(send.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(send.findViewById(R.id.rl_add_files));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_image));
        Intent album = shadowOf(send).getNextStartedActivityForResult().intent;
        // A 40 x 30 black PNG is written under the cache directory and returned as the album's
        // answer with RESULT_OK.
        File picked = new File(send.getCacheDir(), "picked/notice.png");
        picked.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(send).receiveResult(album, Activity.RESULT_OK, new Intent().setData(FileUtils.getUriFormPath(send, picked.getPath())));
    }

    @Test
    public void aTextAndAPictureGoToTwoGroupsAndShowInTheHistory() throws Exception {
        GroupGroupSendActivity send = start(GroupGroupSendActivity.class, new Intent());
        click(send.findViewById(R.id.rl_select_class_group));
        Intent toPicker = shadowOf(send).getNextStartedActivityForResult().intent;
        SelectGroupActivity picker = start(SelectGroupActivity.class, toPicker);
        ExpandableListView list = picker.findViewById(R.id.expand_group_listview);
        // the teacher's written-exam groups: two sorts, three groups
        waitFor("the groups", () -> list.getChildCount() == 5);
        EditText search = picker.findViewById(R.id.edit_search);
        // The search narrows the list to two rows, and clearing the box brings back all five.
        search.setText("周");
        waitFor("the search", () -> list.getChildCount() == 2);
        search.setText("");
        waitFor("all groups", () -> list.getChildCount() == 5);
        // tv_function followed by a tap on one row leaves two groups chosen, as the send screen
        // shows below.
        click(picker.findViewById(R.id.tv_function));
        click(pickerRow(list, "暂停托管"));
        click(picker.findViewById(R.id.tv_title_right));
        assertEquals(1000, shadowOf(picker).getResultCode());
        // Each screen runs on its own, so the picker's result is fed to the send screen by hand.
        shadowOf(send).receiveResult(toPicker, 1000, shadowOf(picker).getResultIntent());
        RecyclerView chosen = send.findViewById(R.id.rcv_select_group);
        settle(100);
        assertEquals("陈同学学习群", text(row(chosen, 0), R.id.tv_name));
        assertEquals(2, chosen.getAdapter().getItemCount());

        ((EditText) send.findViewById(R.id.et_content)).setText("今晚七点模考，请提前进群");
        shadowOf(send.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(send.findViewById(R.id.rl_add_files));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_image));
        Intent album = shadowOf(send).getNextStartedActivityForResult().intent;
        // The add sheet's picture entry asks for content with ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File picked = new File(send.getCacheDir(), "picked/notice.png");
        picked.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(send).receiveResult(album, Activity.RESULT_OK, new Intent().setData(FileUtils.getUriFormPath(send, picked.getPath())));
        assertEquals(1, ((GridView) send.findViewById(R.id.grid_img)).getAdapter().getCount());
        click(send.findViewById(R.id.button_send));
        waitFor("the sends", () -> "已发送".equals(lastToast()));

        List<String> groups = Arrays.asList("@TGS#1001", "@TGS#1002");
        List<GroupSendApi.GroupSend> sends = Backend.api().groupSend.sends;
        // Index 0 is the Backend's starting send; the text and the picture follow as separate
        // sends to both groups, and the picture's content is the tag plus the file name.
        assertEquals(3, sends.size());
        assertEquals("今晚七点模考，请提前进群", sends.get(1).content);
        assertEquals("[图片]notice.png", sends.get(2).content);
        assertEquals(groups, sends.get(1).groupAccountList);
        assertEquals(groups, sends.get(2).groupAccountList);

        click(send.findViewById(R.id.tv_title_right));
        SendHistoryActivity history = start(SendHistoryActivity.class, shadowOf(send).getNextStartedActivity());
        RecyclerView days = history.findViewById(R.id.rcv);
        waitFor("the history", () -> days.getChildCount() == 2);
        // Days come newest first: today, then the starting send's day two days back.
        assertEquals(LocalDate.now().toString(), text(row(days, 0), R.id.tv_date));
        assertEquals(LocalDate.now().minusDays(2).toString(), text(row(days, 1), R.id.tv_date));
        RecyclerView today = row(days, 0).findViewById(R.id.rcv_data);
        // Within a day the newest send comes first, so the picture, sent after the text, is row 0.
        assertEquals("[图片]notice.png", text(row(today, 0), R.id.tv_question_content));
        assertEquals("今晚七点模考，请提前进群", text(row(today, 1), R.id.tv_question_content));
        assertEquals("已发送到2个学生群", text(row(today, 1), R.id.tv_number));

        click(row(today, 1).findViewById(R.id.ll_history_item));
        // Tapping the text row opens its detail, which lists the two groups it went to; a group's
        // check button opens that group's chat.
        HistoryDetailActivity detail = start(HistoryDetailActivity.class, shadowOf(history).getNextStartedActivity());
        RecyclerView sentTo = detail.findViewById(R.id.rcv_group);
        waitFor("the detail", () -> sentTo.getChildCount() == 2);
        assertEquals("今晚七点模考，请提前进群", text(detail, R.id.tv_question_content));
        assertEquals("已群发到2个群", text(detail, R.id.tv_sent));
        assertEquals("刘同学学习群", text(row(sentTo, 1), R.id.tv_name));
        click(row(sentTo, 1).findViewById(R.id.btn_check));
        assertEquals("@TGS#1002", startedChat().getString("chatId"));
    }

    @Test
    public void noGroupChosenIsRefused() {
        GroupGroupSendActivity send = start(GroupGroupSendActivity.class, new Intent());
        ((EditText) send.findViewById(R.id.et_content)).setText("今晚七点模考");
        click(send.findViewById(R.id.button_send));
        // Without a group the send is refused before any request; the settle gives a stray request
        // time to arrive, and both counts stay at their starting values.
        assertEquals("还未选择目标群", lastToast());
        settle(500);
        assertEquals(0, Backend.api().workTools.textSends.size());
        assertEquals(1, Backend.api().groupSend.sends.size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void threeSendsOfADayAreAllDrawnWithTheirTimes() {
        for (String content : Arrays.asList("早读打卡", "午间练习", "晚间模考")) {
            // Three sends today join the starting send, which makes two days.
            Backend.api().groupSend.record("teacher_1001", content, Arrays.asList("@TGS#1001"));
        }
        SendHistoryActivity history = start(SendHistoryActivity.class, new Intent());
        RecyclerView days = history.findViewById(R.id.rcv);
        waitFor("the history", () -> days.getAdapter().getItemCount() == 2 && days.getChildCount() > 0);
        RecyclerView today = row(days, 0).findViewById(R.id.rcv_data);
        // All three rows of the nested list must be drawn at full width with a measured time
        // label; native graphics give real sizes.
        assertEquals(3, today.getChildCount());
        View third = row(today, 2);
        assertEquals(today.getWidth(), third.getWidth());
        assertTrue(third.findViewById(R.id.tv_time).getWidth() > 0);
    }

    /** The send screen with 陈同学学习群 chosen, a text typed and a picture picked; the first text sent is refused. */
    private static GroupGroupSendActivity readyWithTheFirstTextRefused() throws Exception {
        String path = "nursery/admin/groupSendText";
        // The current handler is kept, so text requests after the first still succeed through it.
        Api.Route text = Backend.api().routeOf(path);
        AtomicInteger texts = new AtomicInteger();
        Api.Route refusal = r -> Map.of("code", 1, "msg", "内容待审核");
        // Only the first text request gets the refusal; the counter counts every text request.
        Backend.api().route(path, r -> (texts.incrementAndGet() == 1 ? refusal : text).handle(r));
        GroupGroupSendActivity send = start(GroupGroupSendActivity.class, new Intent());
        click(send.findViewById(R.id.rl_select_class_group));
        Intent toPicker = shadowOf(send).getNextStartedActivityForResult().intent;
        SelectGroupSendBean.GroupListDTO.GroupChildListDTO group = new SelectGroupSendBean.GroupListDTO.GroupChildListDTO();
        group.setGroupAccount("@TGS#1001");
        group.setName("陈同学学习群");
        // The chosen group is built by hand and handed back as the picker's result, without
        // opening the picker.
        shadowOf(send).receiveResult(toPicker, 1000, new Intent().putExtra("checkedItem", new ArrayList<>(Arrays.asList(group))));
        ((EditText) send.findViewById(R.id.et_content)).setText("今晚七点模考");
        choosePicture(send);
        return send;
    }

    @Test
    public void aRefusedTextClosesTheDialogAndASecondPressSendsOnlyWhatIsLeft() throws Exception {
        GroupGroupSendActivity send = readyWithTheFirstTextRefused();
        List<GroupSendApi.GroupSend> sends = Backend.api().groupSend.sends;
        click(send.findViewById(R.id.button_send));
        // On the first press the text is refused and the picture still goes, which makes two
        // records with the starting one.
        waitFor("the refusal and the picture", () -> "内容待审核".equals(lastToast()) && sends.size() == 2);
        settleFor(1000);
        // The dialog closes after the refusal, and the sent picture leaves the grid.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((GridView) send.findViewById(R.id.grid_img)).getAdapter().getCount());

        // The second press sends only the text that was left.
        click(send.findViewById(R.id.button_send));
        waitFor("the second press", () -> "已发送".equals(lastToast()));
        // only the text was left to send
        assertEquals(3, sends.size());
        assertEquals("今晚七点模考", sends.get(2).content);
    }

    @Test
    public void aLateReplyToTheFirstPressDoesNotEndTheSecond() throws Exception {
        String path = "nursery/admin/groupSendImage";
        Api.Route picture = Backend.api().routeOf(path);
        AtomicInteger pictureSends = new AtomicInteger();
        Backend.api().route(path, r -> {
            pictureSends.incrementAndGet();
            // Every picture request waits 1.5 seconds, so the first press's picture is still in
            // flight when the second press starts.
            Thread.sleep(1500);
            return picture.handle(r);
        });
        GroupGroupSendActivity send = readyWithTheFirstTextRefused();
        List<GroupSendApi.GroupSend> sends = Backend.api().groupSend.sends;
        click(send.findViewById(R.id.button_send));
        waitFor("the refusal", () -> "内容待审核".equals(lastToast()));
        waitFor("the first press's picture send", () -> pictureSends.get() == 1);
        // pressed again while the first press's picture is still on its way
        click(send.findViewById(R.id.button_send));
        waitFor("the second press", () -> "已发送".equals(lastToast()));
        // Four records: the starting one, the second press's text and a picture from each press,
        // the last of them a picture; the second press must still reach its own completion toast
        // despite the first press's late reply.
        assertEquals(4, sends.size());
        assertEquals("[图片]notice.png", sends.get(3).content);
    }

    @Test
    public void groupsCheckedBeforeASearchHidThemStayChosen() {
        GroupGroupSendActivity send = start(GroupGroupSendActivity.class, new Intent());
        click(send.findViewById(R.id.rl_select_class_group));
        Intent toPicker = shadowOf(send).getNextStartedActivityForResult().intent;
        SelectGroupActivity picker = start(SelectGroupActivity.class, toPicker);
        ExpandableListView list = picker.findViewById(R.id.expand_group_listview);
        waitFor("the groups", () -> list.getChildCount() == 5);
        // The first choice is confirmed and handed back, so the next picker opens with this group
        // already chosen.
        click(pickerRow(list, "陈同学学习群"));
        click(picker.findViewById(R.id.tv_title_right));
        shadowOf(send).receiveResult(toPicker, 1000, shadowOf(picker).getResultIntent());

        // opened again with 陈 handed in; 刘 checked, then a search shows only 周
        click(send.findViewById(R.id.rl_select_class_group));
        SelectGroupActivity again = start(SelectGroupActivity.class, shadowOf(send).getNextStartedActivityForResult().intent);
        ExpandableListView list2 = again.findViewById(R.id.expand_group_listview);
        waitFor("the groups", () -> list2.getChildCount() == 5);
        // A group is checked while shown; the search then hides it and the handed-in group.
        click(pickerRow(list2, "刘同学学习群"));
        ((EditText) again.findViewById(R.id.edit_search)).setText("周");
        waitFor("the search", () -> list2.getChildCount() == 2);
        click(pickerRow(list2, "周同学学习群"));
        click(again.findViewById(R.id.tv_title_right));
        // The order is the group checked under the search, then the handed-in group, then the
        // group checked before the search; none is lost while hidden.
        assertEquals(Arrays.asList("周同学学习群", "陈同学学习群", "刘同学学习群"), chosen(again));
    }

    @Test
    public void aRefusedSearchOrAFailedLoadLeavesThePickerWorking() {
        GroupGroupSendActivity send = start(GroupGroupSendActivity.class, new Intent());
        click(send.findViewById(R.id.rl_select_class_group));
        Intent toPicker = shadowOf(send).getNextStartedActivityForResult().intent;
        SelectGroupActivity picker = start(SelectGroupActivity.class, toPicker);
        ExpandableListView list = picker.findViewById(R.id.expand_group_listview);
        waitFor("the groups", () -> list.getChildCount() == 5);
        // Typing in the box sends a search, and every search from now on is refused.
        Backend.api().route("nursery/admin/v1/groupSearch", r -> Map.of("code", 1, "msg", "搜索太频繁"));
        ((EditText) picker.findViewById(R.id.edit_search)).setText("刘");
        waitFor("the refusal", () -> "搜索太频繁".equals(lastToast()));
        // After the refusal the earlier list still shows, so select-all picks all three groups.
        click(picker.findViewById(R.id.tv_function));
        click(picker.findViewById(R.id.tv_title_right));
        assertEquals(Arrays.asList("陈同学学习群", "刘同学学习群", "周同学学习群"), chosen(picker));
        shadowOf(send).receiveResult(toPicker, 1000, shadowOf(picker).getResultIntent());

        // the list never arrives: select-all has nothing to check, and the choice comes back whole
        Backend.api().route("nursery/admin/v1/groupSearch", r -> {
            // The list request now fails with an exception.
            throw new IllegalStateException("down");
        });
        click(send.findViewById(R.id.rl_select_class_group));
        SelectGroupActivity again = start(SelectGroupActivity.class, shadowOf(send).getNextStartedActivityForResult().intent);
        // The picker is given time for the failed load; select-all with no rows must return the
        // three groups handed in, unchanged.
        settle(1000);
        click(again.findViewById(R.id.tv_function));
        click(again.findViewById(R.id.tv_title_right));
        assertEquals(Arrays.asList("陈同学学习群", "刘同学学习群", "周同学学习群"), chosen(again));
    }

    @Test
    public void theGroupSortRemovalOpenedFromAMemberWithNothingListedIgnoresItsButtons() {
        // a member tile of the group sort passes no type; the stand-in lists no groups for it
        AddOrDeleteGroupCrewActivity crew = start(AddOrDeleteGroupCrewActivity.class, new Intent().putExtra("groupSortId", 1));
        // A group sort id with no type opens the removal title; with nothing listed, tapping the
        // title button and the add-or-delete button must leave the screen working, and the right
        // title text is checked afterwards.
        settle(500);
        assertEquals("移除群", text(crew, R.id.tv_title_middle));
        click(crew.findViewById(R.id.tv_title_right));
        click(crew.findViewById(R.id.tv_add_or_delete));
        assertEquals("全选", text(crew, R.id.tv_title_right));
    }

    @Test
    public void twentyDaysScrolledToTheEndAskOnceForPageTwoAndKeepTheDaysTillARefusedRefresh() throws Exception {
        // Days 3 to 21 back add nineteen days to the starting send's day two back, twenty days in
        // all, and these fill page 1.
        for (int day = 3; day <= 21; day++) {
            Backend.api().groupSend.record("teacher_1001", "第" + day + "天的通知", Arrays.asList("@TGS#1001"))
                    .createTime = LocalDateTime.now().minusDays(day);
        }
        // pagesAsked collects the page numbers requested from the history endpoint.
        List<Integer> pages = pagesAsked("nursery/admin/groupSendHistory");
        SendHistoryActivity history = start(SendHistoryActivity.class, new Intent());
        RecyclerView days = history.findViewById(R.id.rcv);
        waitFor("page 1", () -> days.getAdapter().getItemCount() == 20 && days.getChildCount() > 0);
        // The list reaches its end, steps back and reaches it again; page 2 must be asked for only
        // once.
        days.scrollBy(0, 100000);
        days.scrollBy(0, -10);
        days.scrollBy(0, 100000);
        waitFor("page 2", () -> pages.contains(2));
        settleFor(1000);
        // Exactly pages 1 and 2, in order; the list stays visible with its rows, and the empty
        // view stays hidden.
        assertEquals(Arrays.asList(1, 2), pages);
        assertEquals(View.VISIBLE, days.getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.rl_no_data).getVisibility());
        assertTrue(days.getChildCount() > 0);

        Backend.api().route("nursery/admin/groupSendHistory", r -> Map.of("code", 1, "msg", "服务繁忙"));
        // The refresh listener is a private field of SwipeRefreshLayout, read by reflection and
        // called as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(history.findViewById(R.id.swipe_refresh))).onRefresh();
        waitFor("the refusal", () -> "服务繁忙".equals(lastToast()));
        settle(100);
        // A refused refresh clears the days that were shown.
        assertEquals(0, days.getChildCount());
    }
}
