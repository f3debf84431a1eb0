/*
 * Tests the at-record list screen against the Backend's data. A helper switches the pager to a
 * page and waits until that page's fragment shows either rows or its empty view. The single test
 * reads one page, then opens a chat from the other page's only record and deletes that record,
 * checking that the Backend lost it.
 */
package com.galvovo.teacher.im.view.workBench.atList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.view.workBench.WorkToolTest;

import org.junit.Test;

import stubserver.Backend;

public class AtListTest extends WorkToolTest {

    /**
     * Relies on ViewPager2's fragment tags, "f" plus the item id, which equals the position while
     * the adapter keeps its default ids; the one-slot array lets the polling lambda hand the found
     * view back.
     */
    private static View page(AtListActivity activity, int position) {
        ((ViewPager2) activity.findViewById(R.id.viewpager2)).setCurrentItem(position, false);
        settle(100);
        View[] page = new View[1];
        waitFor("page " + position, () -> {
            androidx.fragment.app.Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("f" + position);
            page[0] = fragment == null ? null : fragment.getView();
            // Either condition counts as loaded, so a page whose list came back empty does not
            // time out.
            return page[0] != null && (((RecyclerView) page[0].findViewById(R.id.rcv)).getChildCount() > 0
                    || page[0].findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        });
        return page[0];
    }

    @Test
    public void anAtRecordIsListedOpensItsChatAndIsDeleted() {
        AtListActivity activity = start(AtListActivity.class, new Intent());
        // Page 1 is visited first, so the later switch to page 0 goes through the same load wait.
        RecyclerView yesterday = page(activity, 1).findViewById(R.id.rcv);
        assertEquals("刘同学学习群-刘小红", text(row(yesterday, 0), R.id.tv_info));

        View today = page(activity, 0);
        RecyclerView rcv = today.findViewById(R.id.rcv);
        assertEquals(1, rcv.getAdapter().getItemCount());
        assertEquals("陈同学学习群-陈小明", text(row(rcv, 0), R.id.tv_info));
        click(row(rcv, 0));
        Bundle chat = startedChat();
        assertEquals("@TGS#1001", chat.getString("chatId"));
        assertEquals("陈同学学习群", chat.getString("groupName"));

        // Deleting the only row must switch the page to its empty view, and the wait below depends
        // on that.
        click(row(rcv, 0).findViewById(R.id.btn_delete));
        confirm();
        waitFor("the empty list", () -> today.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        assertFalse(Backend.api().workTools.ats.stream().anyMatch(at -> at.atId == 1));
    }
}
