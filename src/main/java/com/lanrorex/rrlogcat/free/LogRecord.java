/*
 * Plain holder for one log line's tag, message and pid strings.
 */
package com.lanrorex.rrlogcat.free;

public class LogRecord {

	String tag;
	String message;
	String pid;

}
