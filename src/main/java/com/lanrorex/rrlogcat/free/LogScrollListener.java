package com.lanrorex.rrlogcat.free;

import android.widget.AbsListView;

/**
 * On every scroll callback, passes the list's visible range and entry states to the fragment's
 * state status view and records the latest counts.
 */
class LogScrollListener implements AbsListView.OnScrollListener {

    LogcatAdapter adapter;
    /**
     * This is one past the first visible row, so a first visible row of 10 gives 11.
     */
    public int nextPosition;
    final LogcatFragment owner;

    /**
     * How many items are currently visible on this list.
     */
    int visibleCount = 0;

    /**
     * Our current scrolling state.
     */
    int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    /**
     * Counts the number of items known to be available for display.
     */
    int totalCount = 0;

    String emptyTag = "";

    LogScrollListener(LogcatFragment logcatFragment, LogcatAdapter logcatAdapter) {
        owner = logcatFragment;

        visibleCount = 0;
        scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        totalCount = 0;
        emptyTag = "";
        adapter = logcatAdapter;
    }

    /**
     * Invoked by the framework when the user scrolls. Updates the status view
     * and the visible range.
     */
    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
                         final int visibleItemCount, final int totalItemCount) {

        // Offsets are skipped while no row is visible, such as before layout. Entry states are
        // still pushed.
        if (visibleItemCount > 0) {

            owner.stateStatusView.updateOffsets(totalItemCount, visibleItemCount, firstVisibleItem);

        }
        // owner.adapter is read on each call rather than the adapter field given at construction.
        owner.stateStatusView.setEntryStates(owner.adapter.getEntries());

        totalCount = totalItemCount;
        visibleCount = visibleItemCount;
        nextPosition = firstVisibleItem + 1;

    }

    private void updateScrollState() {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
        }
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view,
                                     final int scrollState) {
        // The state is stored for later reads.
        this.scrollState = scrollState;
        updateScrollState();
    }
}
