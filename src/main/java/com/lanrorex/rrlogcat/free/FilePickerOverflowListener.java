/*
 * Forwards an overflow button tap to the host as action 1, but only while a host is attached.
 */
package com.lanrorex.rrlogcat.free;

import android.view.View;

class FilePickerOverflowListener implements View.OnClickListener {
    final FilePickerFragment filePicker;

    FilePickerOverflowListener(FilePickerFragment filePicker){
        this.filePicker = filePicker;
    }

    @Override
    public void onClick(View view) {
        if(this.filePicker.callbacks != null)
            this.filePicker.callbacks.onOverflowAction(1);
    }
}
