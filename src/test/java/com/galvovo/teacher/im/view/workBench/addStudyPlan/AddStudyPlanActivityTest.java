/*
 * Tests the screen listing groups with no plan for tomorrow. Rows come from the Backend, and
 * tapping a group name opens that group's chat with its id and name. Scrolling to the end of a
 * full first page asks exactly once for page two and keeps the rows. A reload the server refuses
 * empties the list and shows the server's message as a toast.
 */
package com.galvovo.teacher.im.view.workBench.addStudyPlan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovo.teacher.im.AppTest;
import com.galvovo.teacher.im.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.Backend;
import stubserver.Data;

public class AddStudyPlanActivityTest extends AppTest {

    @Test
    public void groupsWithoutTomorrowsPlanAreListedAndOpenTheirChat() throws Exception {
        signIn();
        AddStudyPlanActivity screen = start(AddStudyPlanActivity.class, new Intent());
        RecyclerView rcv = screen.findViewById(R.id.rcv);
        // Waits for both the item count and a bound view holder at position 1, since the data and
        // the layout arrive at different times.
        waitFor("the groups", () -> rcv.getAdapter().getItemCount() == 2 && rcv.findViewHolderForAdapterPosition(1) != null);
        TextView second = rcv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_group_name);
        assertEquals("周同学学习群", second.getText().toString());

        click(second);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.galvovo.teacher.im.view.groupChat.ChatActivity", intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("chatType", 0));
        assertEquals("@TGS#1003", intent.getStringExtra("chatId"));
        assertEquals("周同学学习群", intent.getStringExtra("groupName"));
    }

    @Test
    public void twentyGroupsScrolledToTheEndAskOnceForPageTwoAndKeepTheRowsTillARefusedReload() throws Exception {
        signIn();
        // 18 more written-exam groups without tomorrow's plan: 20, one full page
        for (int i = 1; i <= 18; i++) {
            // The ids run from @TGS#2101 to @TGS#2118.
            Backend.api().data.groups.add(new Data.Group("@TGS#2" + (100 + i), "第" + i + "学习群", 1, 1, "学生" + i, "teacher_1001"));
        }
        // pagesAsked records the page number of each request to this route.
        List<Integer> pages = pagesAsked("nursery/admin/tomorrowNoPlan");
        AddStudyPlanActivity screen = start(AddStudyPlanActivity.class, new Intent());
        RecyclerView rcv = screen.findViewById(R.id.rcv);
        waitFor("page 1", () -> rcv.getAdapter().getItemCount() == 20 && rcv.getChildCount() > 0);
        // Reaching the end twice, with a small step back in between, must still ask for page two
        // only once.
        rcv.scrollBy(0, 100000);
        rcv.scrollBy(0, -10);
        rcv.scrollBy(0, 100000);
        waitFor("page 2", () -> pages.contains(2));
        // The extra second gives any duplicate request time to show up before the list of pages is
        // checked.
        settleFor(1000);
        assertEquals(Arrays.asList(1, 2), pages);
        // With the first page full and page two bringing nothing more, the list stays visible and
        // the no-data view stays hidden.
        assertEquals(View.VISIBLE, rcv.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_no_data).getVisibility());

        // From here the route answers with code 1; the pull-to-refresh reload then toasts the
        // message and leaves no rows.
        Backend.api().route("nursery/admin/tomorrowNoPlan", r -> Map.of("code", 1, "msg", "服务繁忙"));
        screen.onRefresh();
        waitFor("the refusal", () -> "服务繁忙".equals(lastToast()));
        settle(100);
        assertEquals(0, rcv.getChildCount());
    }
}
