/*
 * Turns a leftward drag over the filter list into deletion of the checked rows. ACTION_DOWN
 * records the start point and collects the visible checked row views. Each ACTION_MOVE slides
 * those rows left by the drag distance; once the drag reaches swipeThreshold, they animate off by
 * rootWidth, DeleteSelectedRunnable is posted and colorListener is told. ACTION_UP springs the
 * rows back unless a swipe has completed. The swiped flag, reset on every down, makes the rest of
 * a completed gesture a no-op.
 */
package com.lanrorex.rrlogcat.free;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class SwipeToDeleteListener implements View.OnTouchListener {
    final ColorPickerFragment fragment;
    float startX;
    float startY;
    float currentX;
    float currentY;
    boolean swipedRight;
    boolean swiped;
    /**
     * Distance in pixels that a left drag must reach to count as a full swipe. Below it, drags
     * longer than 20 px only slide the rows.
     */
    float swipeThreshold;
    /**
     * Holds the row Views collected on ACTION_DOWN; the raw list means each element is cast back
     * to View when used.
     */
    List swipedViews;

    SwipeToDeleteListener(ColorPickerFragment fragment) {
        this.fragment = fragment;
        startX = 0;
        startY = 0;
        currentX = 0;
        currentY = 0;
        swipeThreshold = 160.0f;
        swipedViews = new ArrayList();
    }

    /**
     * Determines if the user is swiping within the filter list and sets some state (swiping begins, swiping continues)
     * Deletes items if they swipe to completion
     *
     * @param view  given view
     * @param event given event
     * @return whether or not the event was completely consumed
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean swipeConsumed = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                swiped = false;

                swipedViews.clear();

                // Every touch starts with multi-select and checkboxes off. A partial swipe shows
                // the checkboxes, and a full swipe turns multi-select back on.
                fragment.filterAdapter.allowMultiple = false;
                fragment.filterAdapter.showCheckboxes = false;

                // The list's children are its visible rows only, counted from the first visible
                // position; checked rows out of view have no view to move.
                for (int i = 0; i < fragment.filterAdapter.getCount(); i++) {
                    View row = fragment.filterList.getChildAt(i - fragment.filterList.getFirstVisiblePosition());
                    if (fragment.filterAdapter.isChecked(i) && row != null) {
                        swipedViews.add(row);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // After a completed swipe, the remaining moves are consumed and change nothing.
                if (swiped) {
                    swipeConsumed = true;
                    break;
                }

                currentX = event.getX();
                currentY = event.getY();

                float delta;

                // delta is the absolute horizontal distance. For example, a start of 300 and a
                // current of 150 give delta 150 and swipedRight false.
                if (startX > currentX) {
                    delta = startX - currentX;
                    swipedRight = false;
                } else {
                    delta = currentX - startX;
                    swipedRight = true;
                }

                // Rightward drags do nothing. With the 160 threshold, delta 150 slides the rows to
                // -150 while delta 170 completes the swipe. Deltas of 20 or less are ignored, so a
                // simple tap does not shift rows.
                if (!swipedRight) {
                    if (delta > 20 && delta < swipeThreshold) {
                        fragment.filterAdapter.showCheckboxes = true;
                        // With no visible checked rows nothing moves. A full swipe still sets
                        // swiped and allowMultiple but posts no delete.
                        if (swipedViews.size() > 0) {
                            for (Object swipedView : swipedViews) {
                                ((View) swipedView).setTranslationX(-delta);
                            }
                        }
                    } else if (delta > 20 && delta >= swipeThreshold) {
                        swiped = true;
                        fragment.filterAdapter.allowMultiple = true;
                        if (swipedViews.size() > 0) {
                            for (Object swipedView : swipedViews) {
                                ((View) swipedView).animate().translationX(-fragment.rootWidth).setDuration(200).start();
                            }

                            // The 700 ms delay lets the 200 ms slide-out finish before the rows
                            // disappear.
                            fragment.filterList.postDelayed(new DeleteSelectedRunnable(this), 700);

                            if (fragment.colorListener != null) {
                                fragment.colorListener.onChanged();
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // An incomplete swipe animates the rows back to translationX 0.
                if (!swiped && swipedViews.size() > 0) {
                    for (Object swipedView : swipedViews) {
                        ((View) swipedView).animate().translationX(0).setDuration(200).start();
                    }
                }
                break;
            default:
                break;
        }

        // Only moves after a completed swipe report the event as consumed; down, up and partial
        // moves return false.
        return swipeConsumed;
    }
}
