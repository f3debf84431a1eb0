/*
 * Shared base for the work bench tool tests: it signs in before each test and gives helpers to
 * check the chat screen a row started, to reach a row view and to read a label.
 */
package com.galvovo.teacher.im.view.workBench;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovo.teacher.im.AppTest;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Base of the work bench tool tests, signed in; their rows open the group chat through the router. */
public abstract class WorkToolTest extends AppTest {
    /**
     * The group chat screen is matched by its class name as a string.
     */
    private static final String CHAT = "com.galvovo.teacher.im.view.groupChat.ChatActivity";

    @Before
    public void signInFirst() throws Exception {
        signIn();
    }

    /** Checks that the router started the group chat and returns its extras. */
    public static Bundle startedChat() {
        // Takes and consumes the next intent the application recorded, then insists on the chat
        // class and chatType 2.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CHAT, intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("chatType", 0));
        return intent.getExtras();
    }

    public static View row(RecyclerView rcv, int position) {
        // Throws a NullPointerException when no view holder is bound at that position, so callers
        // lay out or wait first.
        return rcv.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

}
