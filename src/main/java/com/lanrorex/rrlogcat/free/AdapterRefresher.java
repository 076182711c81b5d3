/*
 * Runnable that tells the holder fragment's apps adapter that its data changed, so the list
 * redraws.
 */
package com.lanrorex.rrlogcat.free;

class AdapterRefresher implements Runnable {

    final AppsFragment holder;

    AdapterRefresher(AppsFragment holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.appsAdapter.notifyDataSetChanged();
    }
}
