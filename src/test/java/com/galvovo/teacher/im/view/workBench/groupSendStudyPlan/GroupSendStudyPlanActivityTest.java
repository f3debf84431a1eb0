package com.galvovo.teacher.im.view.workBench.groupSendStudyPlan;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovo.teacher.im.AppTest;
import com.galvovo.teacher.im.R;

import org.junit.Test;

import stubserver.Backend;
import stubserver.StudyPlanApi;

public class GroupSendStudyPlanActivityTest extends AppTest {

    private static View row(GroupSendStudyPlanActivity screen, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) screen.findViewById(R.id.rcv)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    @Test
    public void todaysPlansOfTheChosenGroupsAreSent() throws Exception {
        signIn();
        GroupSendStudyPlanActivity screen = start(GroupSendStudyPlanActivity.class, new Intent());
        waitFor("the groups", () -> row(screen, 2) != null);
        assertEquals("周同学学习群", ((TextView) row(screen, 2).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, row(screen, 2).findViewById(R.id.iv_checked).getVisibility());
        click(screen.findViewById(R.id.btn_send_study_plan));
        assertEquals("请选择目标群", lastToast());

        click(screen.findViewById(R.id.tv_title_right));
        click(screen.findViewById(R.id.btn_send_study_plan));
        waitFor("the reply", () -> "success".equals(lastToast()));
        StudyPlanApi plans = Backend.api().studyPlans;
        assertEquals(2, plans.find(2).status);
        assertEquals(2, plans.find(5).status);
        assertEquals(1, plans.find(3).status);
        assertEquals(1, plans.find(7).status);
        waitFor("no plan left to send", () -> row(screen, 0) != null && row(screen, 0).findViewById(R.id.iv_checked).getVisibility() == View.GONE);
    }
}
