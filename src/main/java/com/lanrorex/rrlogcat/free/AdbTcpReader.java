package com.lanrorex.rrlogcat.free;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;

/**
 * Reads logcat through an adb connection on port 5555.
 */
public class AdbTcpReader extends Thread {

	// Android message handler.
	Handler handler;

	// Callback.
	Handler callbackHandler;

	// Android activity context.
	Context context;

	// The adb connection.
	AdbLogcatClient connection;

	// Parsed lines are passed on only while true.
	public volatile boolean reading = false;

	// Line builders.
	StringBuilder lineBuffer = new StringBuilder(4096);
	StringBuilder rawBuffer = new StringBuilder(8192);

	// Shared logcat model.
	LogcatModel sink;

	/**
	 * Shared by all instances of this class.
	 */
	static final StringCache strings = new StringCache();

	AdbTcpReader(Handler handler) {
		this.handler = handler;
		sink = new LogcatModel(this.handler);
		// Handler(Callback) binds to the Looper of the thread that builds this reader. parseLines
		// therefore runs on that thread, not on this reader thread.
		callbackHandler = new Handler(new AdbTcpCallback(this));
	}

	// There should be line breaks at the end of this, as this
	// should be called immediately after a block is received
	// from logcat. As long as there is a line break the log
	// should build in chunks and be reliable.
	void parseLines(String fromStream) {
		// Lines here end with "\r\n", so lastRead skips two characters after each match.
		int lastRead = 0;
		int indexOfNewline = 0;
		int constSearchStart = 21;

		rawBuffer.append(fromStream);

		while ((indexOfNewline = rawBuffer.indexOf("\r\n", lastRead)) != -1) {

			lineBuffer.append(rawBuffer.subSequence(lastRead, indexOfNewline));
			lastRead = indexOfNewline + 2;
			// The search starts at 21, past the "MM-DD HH:MM:SS.mmm L/" prefix. A match at 21 or
			// later means the line has at least 24 characters, so the substring and charAt calls
			// below stay in range.
			int endOfPid = lineBuffer.indexOf("): ", constSearchStart);
			int startOfPid;

			// If no match is found delete line. Certain formats of
			// output don't follow the normal template. If that is
			// the case then it won't have the format of tag then (
			// then :.
			if (endOfPid == -1) {
				lineBuffer.delete(0, lineBuffer.length());
				continue;
			}
			// The field before "): " is at most five characters
			// wide and padded with leading spaces. If the
			// character five before isn't a space the field starts
			// there, else check four before, else it starts three
			// before.
			if (lineBuffer.charAt(endOfPid - 5) != ' ') {
				startOfPid = endOfPid - 5;
			} else {
				if (lineBuffer.charAt(endOfPid - 4) != ' ') {
					startOfPid = endOfPid - 4;
				} else {
					startOfPid = endOfPid - 3;
				}
			}
			// Lines without a timestamp get a placeholder one.
			if (lineBuffer.substring(0, 18).contains("/")) {
				if (reading) {
					sink.addLine(lineBuffer.substring(startOfPid, endOfPid),
							"00-00 00:00:00.000", lineBuffer.charAt(0),
							strings.intern("00-00 00:00:00.000 "
									+ lineBuffer.toString()));
				}
			} else {
				if (reading) {
					sink.addLine(lineBuffer.substring(startOfPid, endOfPid),
							lineBuffer.substring(0, 18),
							lineBuffer.charAt(19),
							strings.intern(lineBuffer.toString()));
				}
			}
			lineBuffer.setLength(0);
		}
		// Drops the parsed text and keeps any trailing partial line for the next call.
		if (lastRead > 0) {
			if ((rawBuffer.length() - lastRead == 0)) {
				rawBuffer.setLength(0);
			} else {
				rawBuffer.delete(0, lastRead);
			}
		}
	}

	@Override
	public void run() {
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		connection = new AdbLogcatClient(context);

		// 101 is sent only on IOException, while 102 is always sent once the attempt ends.
		try {
			// Open port.
			if (connection.open("", 5555, true, callbackHandler)) {
				connection.runLogcat(callbackHandler);
			}
		} catch (IOException ioe) {
			handler.sendEmptyMessage(101);
		} finally {
			handler.sendEmptyMessage(102);
			this.interrupt();
		}

	}

	/**
	 * context must be set before start(), because run() passes it to AdbLogcatClient.
	 */
	public void startReader(Context context) {
		this.context = context;
		this.start();
	}
}
