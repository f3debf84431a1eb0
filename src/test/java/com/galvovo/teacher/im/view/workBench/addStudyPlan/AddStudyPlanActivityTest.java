package com.galvovo.teacher.im.view.workBench.addStudyPlan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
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
        // ChatActivity is declared with the group chat; until then the test declares it for the router.
        String chat = "com.galvovo.teacher.im.view.groupChat.ChatActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName(RuntimeEnvironment.getApplication(), chat));
        signIn();
        AddStudyPlanActivity screen = start(AddStudyPlanActivity.class, new Intent());
        RecyclerView rcv = screen.findViewById(R.id.rcv);
        waitFor("the groups", () -> rcv.getAdapter().getItemCount() == 2 && rcv.findViewHolderForAdapterPosition(1) != null);
        TextView second = rcv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_group_name);
        assertEquals("周同学学习群", second.getText().toString());

        click(second);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(chat, intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("chatType", 0));
        assertEquals("@TGS#1003", intent.getStringExtra("chatId"));
        assertEquals("周同学学习群", intent.getStringExtra("groupName"));
    }
}
