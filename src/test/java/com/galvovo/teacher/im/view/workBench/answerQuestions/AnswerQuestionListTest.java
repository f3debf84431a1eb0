/*
 * Tests the answer question list's two tabs. On the pending tab, the single question is removed on
 * the Backend after a confirmed delete, and the empty view appears. On the ignored tab, the row
 * has no delete button, and its look button opens the group's chat. A reload refused after a
 * delete leaves the shown lists in place and toasts the server message.
 */
package com.galvovo.teacher.im.view.workBench.answerQuestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.view.workBench.WorkToolTest;

import org.junit.Test;

import java.util.Map;

import stubserver.Api;
import stubserver.Backend;

public class AnswerQuestionListTest extends WorkToolTest {

    @Test
    public void aPendingQuestionIsDeletedAndAnIgnoredOneOpensItsChat() {
        AnswerQuestionListActivity activity = start(AnswerQuestionListActivity.class, new Intent());
        RecyclerView rcv = activity.findViewById(R.id.rcv);
        waitFor("the pending questions", () -> rcv.getChildCount() == 1);
        assertEquals("陈同学学习群-陈小明", text(row(rcv, 0), R.id.tv_info));
        click(row(rcv, 0).findViewById(R.id.btn_delete));
        confirm();
        waitFor("the empty list", () -> activity.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        // The delete must also remove question 1 on the Backend, not just from the screen.
        assertFalse(Backend.api().workTools.answerQuestions().stream().anyMatch(q -> q.answerQuestionId == 1));

        // tv_over_look switches to the ignored questions, where rows have no delete button.
        click(activity.findViewById(R.id.tv_over_look));
        settle(100);
        assertEquals("刘同学学习群-刘小红", text(row(rcv, 0), R.id.tv_info));
        assertEquals(View.GONE, row(rcv, 0).findViewById(R.id.btn_delete).getVisibility());
        click(row(rcv, 0).findViewById(R.id.btn_look));
        // startedChat consumes the started intent and asserts it is the group chat.
        assertEquals("@TGS#1002", startedChat().getString("chatId"));
    }

    @Test
    public void aFailedReloadKeepsTheListsAndSaysWhy() {
        AnswerQuestionListActivity activity = start(AnswerQuestionListActivity.class, new Intent());
        RecyclerView rcv = activity.findViewById(R.id.rcv);
        waitFor("the pending questions", () -> rcv.getChildCount() == 1);
        // Only the list route refuses, so the delete itself succeeds and the reload after it is
        // the part refused.
        Backend.api().route(Api.ADMIN + "answerQuestionList", r -> Map.of("code", 1, "msg", "服务繁忙"));
        click(row(rcv, 0).findViewById(R.id.btn_delete));
        confirm();
        waitFor("the refused reload", () -> "服务繁忙".equals(lastToast()));
        click(activity.findViewById(R.id.tv_over_look));
        settle(100);
        // The ignored tab still shows its row after the refused reload.
        assertEquals("刘同学学习群-刘小红", text(row(rcv, 0), R.id.tv_info));
    }
}
