package com.lanrorex.rrlogcat.free;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Parses a plain log file, or a zip holding .png images, pids.txt and logcat.txt. At the end it
 * posts 98 if no line was parsed, else 99.
 */
public class LogFileReader extends Thread {

	// Receives the status messages of this reader.
	private Handler handler;

	// Last message sent to the handler.
	Message message;

	final ExecutorService executor = Executors.newFixedThreadPool(1);

	// Buffer for reading from the file, reused on every read.
	char[] buffer = new char[1024];

	// Lines are read and passed on only while true.
	private volatile boolean reading = false;

	// Receives the parsed lines.
	LogcatModel sink;

	private String path;

	static final StringCache strings = new StringCache();

	LogFileReader(Handler handler) {
		super();
		this.handler = handler;
		sink = new LogcatModel(this.handler);
	}

	/**
	 * path is stored before start(), because run() reads it. Only the first call while not reading
	 * starts the thread.
	 */
	public void startParsing(String path) {
		if (!reading) {
			reading = true;
			this.path = path;
			this.start();
		}
	}

	public synchronized void postMessage(int type, Object obj) {
		message = Message.obtain();
		message.what = type;
		message.obj = obj;
		if (handler != null) 
			handler.sendMessage(message);
	}

	/**
	 * Returns -1 at end of stream or when reader is null. At end of stream it also clears reading,
	 * closes the reader and drops leftover text, so a last line without "\n" is discarded.
	 */
	private int readChunk(BufferedReader reader, StringBuilder buff) {
		int readCount = -1;
		if (reader != null) {
			try {
				readCount = reader.read(buffer);
				if (readCount != -1) {
					buff.append(buffer, 0, readCount);
				} else {
					reading = false;
					reader.close();
					buff.setLength(0);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return readCount;
	}
	
	private void parseLines(BufferedReader inStream, StringBuilder buff,
			StringBuilder lineBuilder) {
		// Stops at end of file or as soon as reading turns false.
		while (reading && readChunk(inStream, buff) != -1) {
			
			int lastRead = 0;
			int indexOfNewline;

			while ((indexOfNewline = buff.indexOf("\n", lastRead)) != -1) {

				lineBuilder.append(buff.subSequence(lastRead, indexOfNewline));
				lastRead = indexOfNewline + 1;
				// The search starts past the "MM-DD HH:MM:SS.mmm L/" prefix. A match at 21 or
				// later means the line has at least 24 characters, so the index math below stays
				// in range.
				int constSearchStart = 21;
				int endOfPid = lineBuilder.indexOf("): ", constSearchStart);
				int startOfPid;

				/*
				 * If no match is found delete line. Certain formats of output
				 * don't follow the normal template. If that is the case then
				 * it won't have the format of tag then ( then :.
				 */
				if (endOfPid == -1) {
					lineBuilder.delete(0, lineBuilder.length());
					continue;
				}
				/*
				 * The field before "): " is at most five characters wide and
				 * padded with leading spaces. If the character five before
				 * isn't a space the field starts there, else check four
				 * before, else it starts three before.
				 */
				if (lineBuilder.charAt(endOfPid - 5) != ' ') {
					// "(12345)" gives "12345", "( 1234)" gives "1234", "(  123)" gives "123". A
					// shorter value keeps its leading spaces.
					startOfPid = endOfPid - 5;
				} else {
					if (lineBuilder.charAt(endOfPid - 4) != ' ') {
						startOfPid = endOfPid - 4;
					} else {
						startOfPid = endOfPid - 3;
					}
				}
				// Lines without a timestamp get a placeholder one.
				if (lineBuilder.substring(0, 18).contains("/")) {
					if (reading) {
						sink.addLine(lineBuilder.substring(startOfPid, endOfPid),
								"00-00 00:00:00.000", lineBuilder.charAt(0),
								strings.intern("00-00 00:00:00.000 "
										+ lineBuilder.toString()));
					}
				} else {
					if (reading) {
						sink.addLine(lineBuilder.substring(startOfPid, endOfPid),
								lineBuilder.substring(0, 18),
								lineBuilder.charAt(19),
								strings.intern(lineBuilder.toString()));
					}
				}
				lineBuilder.setLength(0);

			}
			// Keeps a trailing partial line in buff so the next chunk can complete it.
			if (lastRead > 0) {
				if ((buff.length() - lastRead == 0)) {
					buff.setLength(0);
				} else {
					buff.delete(0, lastRead);
				}

			}
		}
	}

	@Override
	public void run() {
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		StringBuilder lineBuilder = new StringBuilder(2048);
		StringBuilder buff = new StringBuilder(2048);
		BufferedReader inFromFile = null;

		// Zip entries are handled in their stored order.
		if (path.endsWith(".zip")) {
			try {
				ZipInputStream zis = new ZipInputStream(
						new FileInputStream(path));
				ZipEntry entry;
				try {
					while ((entry = zis.getNextEntry()) != null) {
						if (!entry.isDirectory()) {
							if (entry.getName().endsWith(".png")) {
								Bitmap thumb = BitmapFactory.decodeStream(zis);
								// Drops the first 6 characters and the ".png" suffix, so
								// "xxxxxxname.png" is stored as "name".
								String name = entry.getName().substring(6,
										entry.getName().length() - 4);
								sink.putBitmap(name, thumb);
							} else if (entry.getName().equals("pids.txt")) {
								StringBuilder pidBuilder = new StringBuilder(2048);
								int count;
								final int chunk = 2048;
								byte[] data = new byte[chunk];

								while ((count = zis.read(data, 0, chunk)) != -1) {
									pidBuilder.append(new String(data, 0,
											count));
								}
								String[] procs = pidBuilder.toString().split("\n");

								// Parse the pid data
								for (String s : procs) {
									// Each line is "name::path::owner::flag". Lines without
									// exactly four fields are skipped, a flag of "0" means
									// visible, and putIfAbsent keeps the first entry for a name.
									String[] d = s.split("::");
									if (d.length == 4) {
										ProcessLogStats ent = new ProcessLogStats();
										ent.name = d[0];
										ent.path = d[1];
										ent.owner = d[2];
										if (d[3].equals("0")) {
											ent.visible = true;
										} else {
											ent.visible = false;
										}
										sink.entries.putIfAbsent(ent.name, ent);
									}
								}
							} else if (entry.getName().equals("logcat.txt")) {
								// This reader wraps the zip stream itself, so it reads only the
								// current entry's data.
								inFromFile = new BufferedReader(
										new InputStreamReader(zis));
								parseLines(inFromFile, buff, lineBuilder);
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// A read error in a damaged zip closes it too.
					zis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			File readerFile = new File(path);

			try {
				inFromFile = new BufferedReader(new InputStreamReader(
						new FileInputStream(readerFile)));
				parseLines(inFromFile, buff, lineBuilder);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		if (inFromFile != null) {
			try {
				inFromFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Only the status sent depends on whether any line was parsed, not on whether the file
		// could be opened.
		if (sink.lines.isEmpty()) {
			postMessage(98,"done");
		}else{
			postMessage(99,"done");
		}
		if(executor != null){
			executor.shutdown();
		}
		interrupt();
	}
}
