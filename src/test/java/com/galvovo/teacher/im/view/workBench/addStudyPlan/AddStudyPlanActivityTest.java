package com.galvovo.teacher.im.view.workBench.addStudyPlan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovo.teacher.im.AppTest;
import com.galvovo.teacher.im.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AddStudyPlanActivityTest extends AppTest {

    @Test
    public void groupsWithoutTomorrowsPlanAreListedAndOpenTheirChat() throws Exception {
        signIn();
        AddStudyPlanActivity screen = start(AddStudyPlanActivity.class, new Intent());
        RecyclerView rcv = screen.findViewById(R.id.rcv);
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
}
