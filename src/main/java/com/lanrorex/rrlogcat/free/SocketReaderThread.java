/*
 * Reads process entries from a connected socket on its own thread and posts each one to the
 * handler as message 17. The writer stays open for sending back on the same socket. The loop ends
 * at end of stream or on an I/O error, after which the socket, writer and reader are closed.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

class SocketReaderThread implements Runnable {
	private BufferedReader reader;
	public PrintWriter writer;
	private Socket socket;

	private Handler handler = null;

	public SocketReaderThread(Socket socket, Handler handler) {
		this.socket = socket;
		this.handler = handler;

		try {
			this.reader = new BufferedReader(new InputStreamReader(
					this.socket.getInputStream()));
			this.writer = new PrintWriter(new BufferedWriter(
					new OutputStreamWriter(this.socket.getOutputStream())),
					true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closing the socket makes a blocked readLine throw, which ends run.
	 */
	public void close() {
		try {
			this.socket.close();
		} catch (IOException e) {
		}
	}

	void sendMessage(int what, Object obj) {
		Message message = Message.obtain();
		message.what = what;
		message.obj = obj;
		this.handler.sendMessage(message);
	}

	public void run() {
		try {
			while (true) {
				String line = this.reader.readLine();
				if (line == null) {
					break;
				}

				// each entry is sent as four consecutive lines
				LogMessage logMessage = new LogMessage();
				logMessage.name = line;
				// If the stream ends partway through an entry, the remaining fields are null and
				// the entry is still sent.
				logMessage.path = this.reader.readLine();
				logMessage.owner = this.reader.readLine();
				logMessage.visible = this.reader.readLine();
				sendMessage(17, logMessage);
			}
		} catch (IOException e) {
		}

		try {
			this.socket.close();
		} catch (IOException e) {
		}

		this.writer.close();

		try {
			this.reader.close();
		} catch (IOException e) {
		}

	}
}
