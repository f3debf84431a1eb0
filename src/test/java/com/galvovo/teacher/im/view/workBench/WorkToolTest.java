package com.galvovo.teacher.im.view.workBench;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovo.teacher.im.AppTest;
import com.galvovo.teacher.im.R;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the work bench tool tests. The chat screen that rows open comes with the group chat;
 * until then it is declared here as the manifest will declare it, so that the router starts it.
 */
public abstract class WorkToolTest extends AppTest {
    private static final String CHAT = "com.galvovo.teacher.im.view.groupChat.ChatActivity";

    @Before
    public void declareChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo info = new ActivityInfo();
        info.packageName = app.getPackageName();
        info.name = CHAT;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        signIn();
    }

    /** Checks that the router started the group chat and returns its extras. */
    public static Bundle startedChat() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CHAT, intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("chatType", 0));
        return intent.getExtras();
    }

    public static View row(RecyclerView rcv, int position) {
        return rcv.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static void confirm() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
    }
}
