/*
 * Subclasses extend this scroll listener and implement onLoading. On every scroll event it
 * refreshes allScreen, then checks the direction and the last visible row to decide whether to
 * call onLoading.
 */
package com.galvovo.teacher.im.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoading when the user scrolls down to the last row. isAllScreen tells whether the rows
 * fill the list, which they do until a scroll shows otherwise.
 */
public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {
    private boolean allScreen = true;

    protected abstract void onLoading(int countItem, int lastItem);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a LinearLayoutManager, or a subclass of it, reports the last visible position this
        // way; other managers are ignored and allScreen keeps its last value.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        // True when the list can scroll in either direction, meaning its rows overflow the view.
        allScreen = recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1);
        int countItem = layoutManager.getItemCount();
        int lastItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // dy > 0 limits this to downward scrolls, and an empty list never triggers. Example: with
        // 20 rows and row 19 visible, onLoading(20, 19) is called again on each further downward
        // step.
        if (dy > 0 && countItem > 0 && lastItem == countItem - 1) {
            onLoading(countItem, lastItem);
        }
    }

    public boolean isAllScreen() {
        return allScreen;
    }
}
