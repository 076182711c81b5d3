/*
 * Groups one su process with its stdin writer and its stdout and stderr readers. All start null
 * until the reader's openStreams fills them.
 */
package com.lanrorex.rrlogcat.free;

import java.io.BufferedReader;
import java.io.DataOutputStream;

class ShellSession {
	Process process;

	String label;

	DataOutputStream stdin;

	BufferedReader stdout;

	BufferedReader stderr;

	final RootLogcatReader owner;

	ShellSession(RootLogcatReader parent) {
		owner = parent;
		process = null;
		label = null;
		stdin = null;
		stdout = null;
		stderr = null;
	}
}
