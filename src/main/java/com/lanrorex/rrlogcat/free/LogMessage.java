/*
 * One process entry as four raw text lines; visible holds text, not a boolean.
 */
package com.lanrorex.rrlogcat.free;

public class LogMessage {
	String name;
	String path;
	String owner;
	String visible;
}
