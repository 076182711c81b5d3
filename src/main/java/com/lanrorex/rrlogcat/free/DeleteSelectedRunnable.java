/*
 * Deletes every checked filter once the swipe-away animation has played. Each checked row is
 * marked and its stored colour is removed from colorPreferences, then all marked rows are dropped
 * together.
 */
package com.lanrorex.rrlogcat.free;

class DeleteSelectedRunnable implements Runnable {
    final SwipeToDeleteListener listener;

    DeleteSelectedRunnable(SwipeToDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * Deletes (swipe to completion) the appropriate filters
     */
    @Override
    public void run() {
        for (int i = 0; i < listener.fragment.filterAdapter.getCount(); i++) {
            if (listener.fragment.filterAdapter.isChecked(i)) {
                listener.fragment.filterAdapter.markForRemoval(i);
                listener.fragment.colorPreferences.edit().remove(listener.fragment.filterAdapter.getEntry(i).name).apply();
            }
        }
        // Removing only after the scan keeps the indices stable while the loop is still checking
        // entries.
        listener.fragment.filterAdapter.removeMarked();
    }
}
