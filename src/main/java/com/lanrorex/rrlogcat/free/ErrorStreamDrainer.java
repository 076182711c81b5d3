package com.lanrorex.rrlogcat.free;

/**
 * Reads stderr lines and discards them, so that pipe keeps being emptied.
 */
class ErrorStreamDrainer implements Runnable {
	final RootLogcatReader owner;

	private ShellSession shell;

	ErrorStreamDrainer(RootLogcatReader parent, ShellSession shell) {
		owner = parent;
		this.shell = shell;
	}

	@Override
	public void run() {
		// Reads one line, then sleeps 2 s. It ends on end of stream, on interrupt or when running
		// is false.
		while (owner.running) {
			// If reader is closed, then I don't care about the output.
			if (owner.readErrorLine(shell) == null) {
				break;
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
	}
}
