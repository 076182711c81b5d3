/*
 * Handles a tap on a file while a host is attached. The host gets the file's absolute path, the
 * file name is kept as selectedPath and shown on the label with a typewriter animation in the
 * primary color, and the list is hidden. With no host attached, a tap does nothing.
 */
package com.lanrorex.rrlogcat.free;

import android.view.View;
import android.widget.AdapterView;

class FilePickerItemClickListener implements AdapterView.OnItemClickListener {
    final FilePickerFragment filePicker;

    FilePickerItemClickListener(FilePickerFragment filePicker){
        this.filePicker = filePicker;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id) {
        if(this.filePicker.callbacks != null){
            this.filePicker.callbacks.onFileChosen(this.filePicker.fileAdapter.getFile(position).path);
            this.filePicker.selectedPath = this.filePicker.fileAdapter.getFile(position).name;
            this.filePicker.locationLabel.setText(this.filePicker.selectedPath);
            TypewriterAnimator.animate(this.filePicker.locationLabel, this.filePicker.getResources().getColor(R.color.color_primary), -1);
            this.filePicker.hideList();
        }
    }
}
