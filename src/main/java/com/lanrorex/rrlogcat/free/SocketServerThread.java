/*
 * Listens on a port and starts a ClientSession thread for each accepted socket, waiting for each
 * session to report ready before accepting the next. Sessions stay in clients, so broadcastEntry
 * and broadcastMessage can write to all of them. stop closes the listening socket, which makes the
 * blocked accept throw. The error path then disconnects every session and posts 422 to the
 * handler.
 */
package com.lanrorex.rrlogcat.free;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class SocketServerThread implements Runnable {
	public ServerSocket serverSocket;
	Context context;
	private int port;
	public List clients;
	public Handler handler;
	boolean listening;
	String label;
	boolean running;
	/**
	 * The thread running run, kept so stop can interrupt it.
	 */
	private volatile Thread thread;

	SocketServerThread(Context context, int port, Handler handler, String label) {
		this.context = context;
		this.port = port;
		this.handler = handler;
		this.label = label;
		// Sessions are added on the accept thread and iterated on the handler's thread.
		this.clients = new CopyOnWriteArrayList();
	}

	public void stop() {
		try {
			if (this.serverSocket != null) {
				this.serverSocket.close();
			}
			this.running = false;
			if (this.thread != null) {
				this.thread.interrupt();
			}
		} catch (IOException e) {
		}
	}

	private void sendMessage(int type, Object obj) {
		Message msg = Message.obtain();
		msg.what = type;
		msg.obj = obj;
		this.handler.sendMessage(msg);
	}

	public void run() {
		this.thread = Thread.currentThread();

		try {
			this.serverSocket = new ServerSocket(this.port);
		} catch (IOException e) {
			// Bind failures are reported as 422 and end run without accepting anything.
			sendMessage(422, "Error creating Server Socket.");
			stop();
			return;

		}
		this.running = true;

		try {
			Socket firstSocket = this.serverSocket.accept();
			ClientSession firstSession = new ClientSession(this,
					firstSocket, this.handler);
			this.clients.add(firstSession);
			new Thread(firstSession).start();
			// Polls every 100 ms. Interrupts are swallowed, so the wait lasts until the session is
			// ready.
			while (!(firstSession.isReady())) {
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
				}
			}

			// running is only checked between accepts; stop ends the loop by closing the socket.
			while (this.running) {
				Socket socket = this.serverSocket.accept();
				ClientSession session = new ClientSession(this,
						socket, this.handler);
				this.clients.add(session);
				new Thread(session).start();
				while (!session.isReady() ) {
					try {
						Thread.sleep(100L);
					} catch (InterruptedException e) {
					}
				}
			}
		} catch (IOException e) {
			Iterator iterator = this.clients.iterator();
			while (iterator.hasNext()) {
				ClientSession session = (ClientSession) iterator
						.next();
				if (session != null) {
					session.disconnect();
				}
			}
			sendMessage(422, "Server Shutdown");
			this.running = false;
			stop();
		}
	}

	/**
	 * Writes the four entry fields to every session whose lineReaderThread exists; sessions
	 * without one are skipped.
	 */
	public void broadcastEntry(String pid, String path,
			String owner, String visible) {
		Iterator iterator = this.clients.iterator();
		while (iterator.hasNext()) {
			ClientSession session = (ClientSession) iterator
					.next();
			if ((session != null)
					&& (session.lineReaderThread != null)) {
				session.lineReaderThread.writeLines(pid,
						path, owner, visible);
			}
		}
	}

	/**
	 * Sends one line to every session that has a logcatThread.
	 */
	public void broadcastMessage(String message) {
		Iterator iterator = this.clients.iterator();
		while (iterator.hasNext()) {
			ClientSession session = (ClientSession) iterator
					.next();
			if ((session != null)
					&& (session.logcatThread != null)) {
				session.logcatThread.writeLine(message);
			}
		}
	}
}
