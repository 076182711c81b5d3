/*
 * Routes messages from the adb connection to its reader. Code 96 carries a text block to parse,
 * and codes 97 and 100 turn forwarding of parsed lines on and off.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Handler;
import android.os.Message;

class AdbTcpCallback implements Handler.Callback {
	final AdbTcpReader owner;

	AdbTcpCallback(AdbTcpReader parent) {
		owner = parent;
	}

	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 96:
			owner.parseLines((String) msg.obj);
			break;
		case 97:
			owner.reading = true;
			break;
		case 99:
			owner.handler.sendEmptyMessage(99);
			break;
		case 100:
			owner.reading = false;
			owner.handler.sendEmptyMessage(100);
			break;
		default:
			break;
		}
		// Every code counts as handled, including unknown ones.
		return true;
	}
}
