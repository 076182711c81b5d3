package com.lanrorex.rrlogcat.free;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads logcat through a root shell opened with 'su'.
 * 
 * The pid of the shell is read from /proc/$$/stat. A PidKiller opens a
 * second root shell, finds the pid of logcat and waits until running is
 * false. Only then does it kill logcat and the shell.
 * 
 * An ErrorStreamDrainer keeps reading stderr of the shell on its own thread.
 */
public class RootLogcatReader extends Thread {

	private Handler handler;

	LogcatModel model;

	Message message;

	final ExecutorService executor = Executors.newFixedThreadPool(1);

	String logcatPid;

	String pid;

	volatile boolean running = false;

	static final StringCache stringCache = new StringCache();

	/**
	 * Maps a logcat level letter to its icon resource. 'E' and 'F' share the error icon, and any
	 * other character returns 0.
	 */
	public static int levelIcon(char type) {
		// return res ID for the icon matching a level.
		int retVal = 0;
		switch (type) {
		case 'V':
			retVal = R.drawable.ic_log_level_verbose;
			break;
		case 'D':
			retVal = R.drawable.ic_log_level_debug;
			break;
		case 'I':
			retVal = R.drawable.ic_log_level_informative;
			break;
		case 'W':
			retVal = R.drawable.ic_log_level_warning;
			break;
		case 'E':
		case 'F':
			retVal = R.drawable.ic_log_level_error;
			break;
		}

		return retVal;
	}

	// buffer for reading input into stringbuilder. Re-used instead of being
	// alloc'd every pass.
	char[] buffer = new char[1024];

	/**
	 * The model posts to the same handler that receives this reader's status messages.
	 */
	RootLogcatReader(Handler handler) {
		super();
		this.handler = handler;
		model = new LogcatModel(this.handler);
	}

	/**
	 * running is set before start() so the read loop in run() sees true on its first check.
	 */
	public void startReading() {
		if (!running) {
			running = true;
			this.start();
		}
	}

	/**
	 * Clearing running ends the read loop here, the PidKiller wait loop and the ErrorStreamDrainer
	 * loop. interrupt() wakes this thread if it is waiting.
	 */
	public void stopReading() {
		running = false;
		executor.shutdownNow();
		this.interrupt();
	}

	/**
	 * Synchronized because message is a shared field. Each call takes a fresh Message from the
	 * pool.
	 */
	public synchronized void postMessage(int type, Object obj) {
		message = Message.obtain();
		message.what = type;
		message.obj = obj;
		if (handler != null)
			handler.sendMessage(message);
	}

	/**
	 * Returns null when exec throws, so every caller must check for null before using the process.
	 */
	final Process startSu() {
		Process rootProcess = null;

		// Get process with root if device rooted. Otherwise this will throw and
		// process remains null.
		try {
			rootProcess = Runtime.getRuntime().exec("su");
		} catch (IOException ioe) {
		}
		return rootProcess;
	}

	void destroyShell(ShellSession shell) {
		shell.process.destroy();
	}

	final void openStreams(ShellSession shell) {
		shell.stdout = new BufferedReader(new InputStreamReader(
				shell.process.getInputStream()));

		shell.stderr = new BufferedReader(new InputStreamReader(
				shell.process.getErrorStream()));

		shell.stdin = new DataOutputStream(shell.process.getOutputStream());
	}

	final boolean closeOutput(ShellSession shell) {
		boolean success = false;
		if (shell.stdin != null) {
			try {
				shell.stdin.close();
				success = true;
			} catch (IOException ioe) {
			}
		}
		return success;
	}

	final boolean closeReaders(ShellSession shell) {
		boolean success = false;
		if (shell.stdout != null) {
			try {
				shell.stdout.close();
				shell.stderr.close();
				success = true;
			} catch (IOException ioe) {
			}
		}
		return success;
	}

	/**
	 * Returns the text before the first space on the first line that cat prints, or null if the
	 * write or the read fails. $$ is the shell's own pid: /proc/self would be the cat process.
	 */
	private String readPid(ShellSession shell) {
		String readString = null;
		String retVal = null;
		if (writeCommand(shell, "cat /proc/$$/stat")) {
			readString = readOutputLine(shell);
			if (readString != null) {
				retVal = readString.substring(0, readString.indexOf(" "));
			}
		}
		return retVal;
	}

	final String readOutputLine(ShellSession shell) {
		String nextOutputLine = null;
		if (shell.stdout != null) {
			try {
				nextOutputLine = shell.stdout.readLine();
			} catch (IOException ioe) {
			}
		}
		return nextOutputLine;
	}

	/**
	 * Blocks until some input arrives and appends at most buffer.length (1024) characters. At end
	 * of stream or on a read error nothing is appended and running is cleared, which ends the read
	 * loop.
	 */
	private void readChunk(ShellSession shell, StringBuilder buff) {
		if (shell.stdout != null) {
			try {
				int readCount = shell.stdout.read(buffer);
				if (readCount != -1) {
					buff.append(buffer, 0, readCount);
				} else {
					running = false;
				}

			} catch (IOException e) {
				e.printStackTrace();
				running = false;
			}

		}
	}

	final String readErrorLine(ShellSession shell) {
		String nextErrorLine = null;
		if (shell.stderr != null) {
			try {
				nextErrorLine = shell.stderr.readLine();
			} catch (IOException ioe) {
			}
		}
		return nextErrorLine;
	}

	boolean writeCommand(ShellSession shell, String command) {
		boolean success = false;
		if (shell.stdin != null) {
			try {
				shell.stdin.writeBytes(command + "\n");
				shell.stdin.flush();
				success = true;
			} catch (IOException ioe) {
			}
		}
		return success;
	}

	private void startErrorDrain(ShellSession shell) {
		new Thread(new ErrorStreamDrainer(this, shell)).start();
	}

	private void startPidWatcher() {
		new Thread(new PidKiller(this)).start();
	}
	
	@Override
	public void run() {
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		ShellSession shell = new ShellSession(this);
		
		postMessage(3,0);
		
		shell.process = startSu();

		if (shell.process != null) {

			openStreams(shell);
			
			postMessage(5,0);

			// The pid is read before logcat is started, so the first stdout line can only be the
			// output of cat.
			pid = readPid(shell);

			if (pid != null) {
				
				postMessage(6,pid);

				// stderr is read on its own thread so that output on that pipe cannot stall the
				// shell.
				startErrorDrain(shell);

				if (!writeCommand(shell, "logcat -v time")) {
					postMessage(-3, "Error getting logcat output.");
				}
				
				// Started only after the logcat command is written, so that ps can find the logcat
				// process.
				startPidWatcher();

				// No more commands go to this shell. The kill commands are sent later through
				// PidKiller's own shell.
				closeOutput(shell);

				StringBuilder lineBuilder = new StringBuilder(2048);
				StringBuilder buff = new StringBuilder(2048);

				while (running) {

					readChunk(shell, buff);
					
					int lastRead = 0;
					int indexOfNewline;

					// Only complete lines are handled. A trailing partial line stays in buff until
					// a later chunk completes it.
					while ((indexOfNewline = buff.indexOf("\n", lastRead)) != -1) {

						lineBuilder.append(buff.subSequence(lastRead,
								indexOfNewline));
						lastRead = indexOfNewline + 1;
						// The search starts past the "MM-DD HH:MM:SS.mmm L/" prefix. In "01-02
						// 03:04:05.678 D/Tag( 1234): hi" the timestamp is chars 0-17, the level is
						// char 19 and "): " follows "1234".
						int constSearchStart = 21;
						int endOfPid = lineBuilder
								.indexOf("): ", constSearchStart);
						int startOfPid;

						/*
						 * If no match is found delete line. Certain formats of
						 * output don't follow the normal template. If that is
						 * the case then it won't have the format of tag then (
						 * then :.
						 */
						if (endOfPid == -1) {
							lineBuilder.delete(0, lineBuilder.length());
							continue;
						}
						/*
						 * The field before "): " is at most five characters
						 * wide and padded with leading spaces. If the
						 * character five before isn't a space the field starts
						 * there, else check four before, else it starts three
						 * before.
						 */
						if (lineBuilder.charAt(endOfPid - 5) != ' ') {
							startOfPid = endOfPid - 5;
						} else {
							if (lineBuilder.charAt(endOfPid - 4) != ' ') {
								startOfPid = endOfPid - 4;
							} else {
								startOfPid = endOfPid - 3;
							}
						}
						
						if (running) {
							model.addLine(
									lineBuilder.substring(startOfPid,
											endOfPid),
									lineBuilder.substring(0, 18), lineBuilder
											.charAt(19), RootLogcatReader.stringCache
											.intern(lineBuilder.toString()));
						} 
						// lineBuilder is reused for the next line.
						lineBuilder.setLength(0);

					}
					// Drops the consumed text. When everything was consumed, setLength(0) empties
					// buff without copying.
					if (lastRead > 0) {
						if ((buff.length() - lastRead == 0)) {
							buff.setLength(0);
						} else {
							buff.delete(0, lastRead);
						}

					}
				}
				// Stop reading new line and then destroy.
				closeOutput(shell);
				closeReaders(shell);

				destroyShell(shell);
				if (executor != null) {
					executor.shutdown();
				}
				interrupt();
			} else {
				destroyShell(shell);
				postMessage(-2, "Error getting su process pid.");
				interrupt();
			}
		} else {
			this.postMessage(-1,0);
		}
	}
}
