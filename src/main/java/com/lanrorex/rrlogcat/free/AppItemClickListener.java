/*
 * Reacts to a tap on a row of the owner fragment's app list. Tapping the row that is already
 * selected clears the selection back to the "Applications" header. Tapping another row makes that
 * app's name the active filter and shows it with its cached icon, or with a placeholder icon when
 * the app is not marked visible.
 */
package com.lanrorex.rrlogcat.free;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;

class AppItemClickListener implements AdapterView.OnItemClickListener {

    final AppsFragment owner;

    AppItemClickListener(AppsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> a, View v, int pos, long id) {

        ProcessLogStats app = owner.appsAdapter.getProcess(pos);

        if (owner.appsAdapter.getSelectedIndex() == pos) {
            owner.showAppSelection(pos, false, "Applications",
                    null, "");
        } else {

            owner.selectedFilter = app.name;
            if (app.visible) {
                // A visible app must have a CachedBitmap in activeIcons under its path; if there
                // is no entry, the cast yields null and reading bitmap throws.
                owner.showAppSelection(pos, true, app.owner,
                        new BitmapDrawable(owner.getResources(),
                                ((CachedBitmap) owner.appsAdapter.activeIcons.get(app.path)).bitmap), app.name);
            } else {
                owner.showAppSelection(pos, true, app.owner,
                        owner.getResources().getDrawable(
                                R.mipmap.ic_unknown_app), app.name);
            }
        }
    }


}
