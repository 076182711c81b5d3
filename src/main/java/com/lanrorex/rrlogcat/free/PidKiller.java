/*
 * Opens a second root shell and uses ps to find the logcat process under the reader's shell pid.
 * It then waits until the reader stops running, and only then kills logcat and that shell.
 */
package com.lanrorex.rrlogcat.free;

class PidKiller implements Runnable {
	final RootLogcatReader owner;

	PidKiller(RootLogcatReader parent) {
		owner = parent;
	}

	public void run() {

		ShellSession shell = new ShellSession(owner);
		shell.process = owner.startSu();

		if (shell.process != null) {
			owner.openStreams(shell);
			owner.writeCommand(shell, "ps | grep \"" + owner.pid + "\"");
		}

		while (owner.logcatPid == null) {
			String readString = owner.readOutputLine(shell);
			if (readString == null) {
				break;
			}
			// The second whitespace-separated column of the first output line containing "logcat"
			// is taken as its pid. A null read, as when su failed, ends the search.
			String[] fields = readString.trim().split("\\s+");
			if (readString.contains("logcat")) {
				owner.logcatPid = fields[1];
			}
		}

		while (owner.running) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				owner.running = false;
				Thread.currentThread().interrupt();
			}
		}

		owner.writeCommand(shell, "kill -9 " + owner.logcatPid);
		owner.writeCommand(shell, "kill -9 " + owner.pid);
		owner.closeOutput(shell);
		owner.closeReaders(shell);
		owner.destroyShell(shell);

	}
}
