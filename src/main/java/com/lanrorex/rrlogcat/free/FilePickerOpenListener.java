/*
 * Toggles the file list: a visible list is hidden through hideList; otherwise the list is shown,
 * showList is set and the adapter is told to redraw so a rescan appears.
 */
package com.lanrorex.rrlogcat.free;

import android.view.View;

class FilePickerOpenListener implements View.OnClickListener {
    final FilePickerFragment filePicker;

    FilePickerOpenListener(FilePickerFragment filePicker){
        this.filePicker = filePicker;
    }

    @Override
    public void onClick(View view) {
        if(this.filePicker.listView.getVisibility() == View.VISIBLE)
            this.filePicker.hideList();
        else{
            this.filePicker.listView.setVisibility(View.VISIBLE);
            this.filePicker.showList = true;
            this.filePicker.fileAdapter.notifyDataSetChanged();
        }
    }
}
