/*
 * Drives the group-send study plan screen against the stub backend, calling signIn before each
 * start. The first test checks three things: a send with nothing checked is refused with a toast,
 * a send after the title-bar right button succeeds and changes only some plans, and the reloaded
 * list then shows no checked row. The second test adds 37 groups so that it can follow the page
 * numbers the screen requests while scrolling. It also checks how an empty last page and a refused
 * reload leave the buttons and the list.
 */
package com.galvovo.teacher.im.view.workBench.groupSendStudyPlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvovo.teacher.im.AppTest;
import com.galvovo.teacher.im.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.Backend;
import stubserver.Data;
import stubserver.StudyPlanApi;

public class GroupSendStudyPlanActivityTest extends AppTest {

    /**
     * Gives the item view bound at an adapter position, or null while that position is not laid
     * out yet, so callers can poll it inside waitFor instead of failing at once.
     */
    private static View row(GroupSendStudyPlanActivity screen, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) screen.findViewById(R.id.rcv)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    @Test
    public void todaysPlansOfTheChosenGroupsAreSent() throws Exception {
        signIn();
        GroupSendStudyPlanActivity screen = start(GroupSendStudyPlanActivity.class, new Intent());
        // Row 2 exists only after the group request has answered and the list has laid out, so the
        // checks below wait for it.
        waitFor("the groups", () -> row(screen, 2) != null);
        assertEquals("周同学学习群", ((TextView) row(screen, 2).findViewById(R.id.tv_name)).getText().toString());
        // No row starts checked, which is why the send just below is refused with a toast rather
        // than reaching the backend.
        assertEquals(View.GONE, row(screen, 2).findViewById(R.id.iv_checked).getVisibility());
        click(screen.findViewById(R.id.btn_send_study_plan));
        assertEquals("请选择目标群", lastToast());

        // Only after this title-bar tap does the same send button succeed.
        click(screen.findViewById(R.id.tv_title_right));
        click(screen.findViewById(R.id.btn_send_study_plan));
        waitFor("the reply", () -> "success".equals(lastToast()));
        StudyPlanApi plans = Backend.api().studyPlans;
        // The send moves plans 2 and 5 to status 2 while plans 3 and 7 keep status 1, so it
        // touches only part of the plans.
        assertEquals(2, plans.find(2).status);
        assertEquals(2, plans.find(5).status);
        assertEquals(1, plans.find(3).status);
        assertEquals(1, plans.find(7).status);
        // After the send the list reloads, and its first row must end unchecked.
        waitFor("no plan left to send", () -> row(screen, 0) != null && row(screen, 0).findViewById(R.id.iv_checked).getVisibility() == View.GONE);
    }

    @Test
    public void pagesLoadBelowTheRowsSeenAndAnEmptyLastPageKeepsTheButtonsTillARefusedReload() throws Exception {
        signIn();
        // 37 more written-exam groups: 40, two full pages
        for (int i = 1; i <= 37; i++) {
            // Accounts run from "@TGS#2101" to "@TGS#2137", since 100 + i for i from 1 to 37 gives
            // 101 to 137.
            Backend.api().data.groups.add(new Data.Group("@TGS#2" + (100 + i), "第" + i + "学习群", 1, 1, "学生" + i, "teacher_1001"));
        }
        // Collects the page numbers the screen asks for on that path, in order, so the scrolls
        // below can be checked against them.
        List<Integer> pages = pagesAsked("nursery/admin/todayPlanList");
        GroupSendStudyPlanActivity screen = start(GroupSendStudyPlanActivity.class, new Intent());
        RecyclerView rcv = screen.findViewById(R.id.rcv);
        // Page 1 holds 20 of the 40 groups.
        waitFor("page 1", () -> rcv.getAdapter().getItemCount() == 20 && rcv.getChildCount() > 0);
        // A far scroll down, a small step up and another far scroll; the check below that pages
        // equals [1, 2] shows they lead to exactly one further request.
        rcv.scrollBy(0, 100000);
        rcv.scrollBy(0, -10);
        rcv.scrollBy(0, 100000);
        // 40 groups plus one extra footer item.
        waitFor("page 2", () -> rcv.getAdapter().getItemCount() == 40 + 1);
        settleFor(1000);
        assertEquals(Arrays.asList(1, 2), pages);
        // A first visible position above 0 shows the list kept its scroll after page 2 was
        // appended instead of jumping to the top.
        assertTrue(((LinearLayoutManager) rcv.getLayoutManager()).findFirstVisibleItemPosition() > 0);

        // 40 groups fill exactly two pages of 20, so page 3 comes back empty.
        rcv.scrollBy(0, 100000);
        waitFor("page 3", () -> pages.contains(3));
        settleFor(1000);
        // The rows of pages 1 and 2 remain, so the send and title buttons stay visible and the
        // no-data panel stays hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_send_study_plan).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_title_right).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_no_data).getVisibility());

        // From here every plan-list request answers code 1 with a message, which the screen shows
        // as a toast.
        Backend.api().route("nursery/admin/todayPlanList", r -> Map.of("code", 1, "msg", "服务繁忙"));
        screen.onRefresh();
        waitFor("the refusal", () -> "服务繁忙".equals(lastToast()));
        settle(100);
        // The refused reload leaves the list with no rows at all.
        assertEquals(0, rcv.getChildCount());
    }
}
