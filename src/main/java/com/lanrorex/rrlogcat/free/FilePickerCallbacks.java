/*
 * Host hooks: an overflow action code and the chosen file's path.
 */
package com.lanrorex.rrlogcat.free;

public interface FilePickerCallbacks {
	public void onOverflowAction(int action);
	public void onFileChosen(String path);
}
