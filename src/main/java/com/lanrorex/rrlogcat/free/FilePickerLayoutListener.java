/*
 * Waits for the first layout pass in which the root view has a positive size. It then records the
 * root, list and label sizes into the fragment, attaches the adapter and empty view, and applies
 * the saved visibility and label text. It removes itself only inside that check, so passes with a
 * zero size leave it registered and the setup runs once.
 */
package com.lanrorex.rrlogcat.free;

import android.view.View;
import android.view.ViewTreeObserver;

class FilePickerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FilePickerFragment filePicker;

    FilePickerLayoutListener(FilePickerFragment filePicker){
        this.filePicker = filePicker;
    }

    @Override
    public void onGlobalLayout() {
        if(this.filePicker.rootView.getHeight() > 0 && this.filePicker.rootView.getWidth() > 0){
            this.filePicker.rootHeight = this.filePicker.rootView.getHeight();
            this.filePicker.rootWidth = this.filePicker.rootView.getWidth();
            this.filePicker.fileAdapter.setListHeight(this.filePicker.rootHeight);
            this.filePicker.listHeight = this.filePicker.listView.getHeight();
            this.filePicker.listWidth = this.filePicker.listView.getWidth();
            this.filePicker.labelHeight = this.filePicker.locationLabel.getHeight();
            this.filePicker.labelWidth = this.filePicker.locationLabel.getWidth();

            // The container is hidden while the adapter is attached, and shown again only if
            // showContainer is true.
            this.filePicker.containerView.setVisibility(View.GONE);
            this.filePicker.listView.setAdapter(this.filePicker.fileAdapter);
            this.filePicker.listView.setEmptyView(this.filePicker.emptyView);

            if(this.filePicker.showContainer)
                this.filePicker.containerView.setVisibility(View.VISIBLE);
            if(this.filePicker.showList)
                this.filePicker.listView.setVisibility(View.VISIBLE);
            else
                this.filePicker.listView.setVisibility(View.GONE);

            if(this.filePicker.selectedPath != null)
                this.filePicker.locationLabel.setText(this.filePicker.selectedPath);

            this.filePicker.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
