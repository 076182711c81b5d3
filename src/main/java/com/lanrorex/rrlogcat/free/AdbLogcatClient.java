/*
 * Speaks the ADB wire protocol over a plain TCP socket and posts logcat output to a Handler. open
 * connects, sends a fixed connect packet and reads one reply through handshake, and can go on
 * through completeConnect to read another. runLogcat then sends a packet whose payload is a shell
 * command running logcat and keeps the stream ids from the OKAY reply. It then loops: readMessage
 * reads each packet and sendOkay acknowledges it, until stop clears running or a read fails. Every
 * method shares the one socket, its streams and the reusable header buffers, so calls must not
 * overlap, apart from stop.
 */
package com.lanrorex.rrlogcat.free;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AdbLogcatClient {

	/**
	 * Created by open; runLogcat closes it when its read loop ends.
	 */
	Socket socket;
	DataOutputStream output;
	DataInputStream input;
	/**
	 * Each header field lands in its own 4-byte array; the six together make the 24-byte packet
	 * header, overwritten on every read.
	 */
	byte[] command = new byte[4];
	byte[] arg0 = new byte[4];
	byte[] arg1 = new byte[4];
	byte[] dataLength = new byte[4];
	byte[] dataChecksum = new byte[4];
	byte[] magic = new byte[4];
	ByteBuffer checksumBuffer = ByteBuffer.allocate(4);
	/**
	 * Payload buffer; readMessage copies at most its 4096 bytes of each packet.
	 */
	byte[] dataBuffer = new byte[4096];
	/**
	 * Cleared at the start of handshake and set once a full header and its payload skip have been
	 * read.
	 */
	volatile boolean connected = false;
	final private static byte[] emptyBytes = {};
	ByteBuffer lengthBuffer = ByteBuffer.allocate(4);
	ByteBuffer sumBuffer = ByteBuffer.allocate(4);
	ByteBuffer magicBuffer = ByteBuffer.allocate(4);
	/**
	 * Stream ids taken raw from an OKAY header; null until one arrives, and sendOkay writes both.
	 */
	private byte[] remoteId;
	private byte[] localId;
	Context context;
	Message message;
	/**
	 * Volatile so that a change made by stop on another thread is seen by the runLogcat loop.
	 */
	public volatile boolean running;

	AdbLogcatClient(Context ctx) {
		context = ctx;
	}

	/**
	 * Reads the next message received
	 */
	public boolean readMessage(Handler handler) {
		// Returns false only when a read throws; runLogcat treats that as the end of the stream.
		boolean good = false;
		try {
			int i = 0;
			input.readFully(command, 0, command.length);
			input.readFully(arg0, 0, arg0.length);
			input.readFully(arg1, 0, arg1.length);
			input.readFully(dataLength, 0, dataLength.length);
			input.readFully(dataChecksum, 0, dataChecksum.length);
			input.readFully(magic, 0, magic.length);

			lengthBuffer.rewind();
			lengthBuffer.put(dataLength);
			lengthBuffer.order(ByteOrder.LITTLE_ENDIAN);
			lengthBuffer.rewind();
			// Reads the raw bytes back as little-endian, the byte order of ADB header fields.
			int dataLen = lengthBuffer.getInt();

			checksumBuffer.rewind();
			checksumBuffer.put(dataChecksum);
			checksumBuffer.order(ByteOrder.LITTLE_ENDIAN);
			checksumBuffer.rewind();
			int checksum = checksumBuffer.getInt();

			// Clamps the declared length to 0..4096: a negative value reads nothing, and 5000
			// reads 4096 bytes.
			int readLen = Math.max(0, Math.min(dataLen, dataBuffer.length));
			// The payload may arrive in several segments: all of it is read before the next header.
			input.readFully(dataBuffer, 0, readLen);
			int bytesRead = readLen;
			int sum = 0;
			for (i = 0; i < bytesRead; i++) {
				sum += dataBuffer[i];
			}
			// Each payload is posted as a new Message with what 96, its text decoded with the
			// platform default charset.
			message = Message.obtain();
			message.what = 96;
			message.obj = new String(dataBuffer, 0, bytesRead);
			handler.sendMessage(message);
			good = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return good;
	}

	/**
	 * Reads one message from ADB, keeping the stream ids of an OKAY reply
	 */
	public boolean handshake(final int timeout) {
		connected = false;
		// Starts a separate thread running CloseTimeoutTask, given this client and the timeout,
		// before blocking on the reads below.
		new Thread(new CloseTimeoutTask(this, timeout)).start();
		boolean good = false;
		try {
			input.readFully(command, 0, command.length);
			input.readFully(arg0, 0, arg0.length);
			input.readFully(arg1, 0, arg1.length);
			input.readFully(dataLength, 0, dataLength.length);
			input.readFully(dataChecksum, 0, dataChecksum.length);
			input.readFully(magic, 0, magic.length);
			String cmd = new String(command, 0, command.length);

			// Only an OKAY reply updates the ids; any other command is still read and counted as a
			// success.
			if (cmd.compareTo("OKAY") == 0) {
				remoteId = arg0.clone();
				localId = arg1.clone();
			}

			ByteBuffer b = ByteBuffer.wrap(dataLength);
			b.order(ByteOrder.LITTLE_ENDIAN);
			int byteCount = b.getInt();
			// Discards the payload so that the next read starts at a header.
			input.skipBytes(byteCount);

			connected = true;
			good = true;
		} catch (IOException e) {

		}
		// On any IOException, including a closed socket, returns false with connected still false.
		return good;
	}

	public boolean open(String hostName, int portNumber, boolean doLogcat, Handler handler) throws IOException {
		// Opens the socket and posts status 99 before the streams are created.
		socket = new Socket(hostName, portNumber);
		handler.sendEmptyMessage(99);
		output = new DataOutputStream(socket.getOutputStream());
		input = new DataInputStream(socket.getInputStream());

		sendConnect();
		// Reads the daemon's reply to the connect packet, with 5000 as the timeout; logcat setup
		// continues only if this succeeded and doLogcat is set.
		boolean good = handshake(5000);
		if (good && doLogcat) {
			good = completeConnect(handler);
		}
		return good;
	}

	public boolean completeConnect(Handler handler) throws IOException {
		boolean good = false;
		handler.sendEmptyMessage(98);
		// Writing a zero-length array sends nothing; the flush pushes out anything still buffered
		// before the next reply is read.
		output.write(emptyBytes, 0, emptyBytes.length); // zero data
		output.flush();
		// Posts 95, then 94 only if another full header arrives.
		handler.sendEmptyMessage(95);
		if (handshake(5000)) {
			handler.sendEmptyMessage(94);
			good = true;
		}

		return good;
	}

	/**
	 * Send an adb connect message
	 */
	public void sendConnect() throws IOException {
		// The whole packet is fixed: a 24-byte header and a 7-byte payload, so nothing here
		// depends on client state.
		output.writeInt(1129207886);
		output.writeInt(1);
		output.writeInt(1048576);
		output.writeByte(7); // data length
		output.writeByte(0);
		output.writeByte(0);
		output.writeByte(0);
		output.writeByte(50); // data checksum
		output.writeByte(2);
		output.writeByte(0);
		output.writeByte(0);
		output.writeByte(0xbc);
		output.writeByte(0xb1);
		output.writeByte(0xa7);
		output.writeByte(0xb1);
		output.writeByte(0x68); // data "host::"
		output.writeByte(0x6f);
		output.writeByte(0x73);
		output.writeByte(0x74);
		output.writeByte(0x3a);
		output.writeByte(0x3a);
		output.writeByte(0);
		output.flush();
	}

	public void runLogcat(Handler handler) throws IOException {
		boolean handshake = true;
		running = true;
		// Posts status 97, then builds a packet whose payload is the shell command below, with
		// local id 1 and remote id 0.
		handler.sendEmptyMessage(97);
		output.writeInt(1330660686);
		output.write(new byte[] {1, 0, 0, 0}); // local id
		output.write(new byte[] {0, 0, 0, 0}); // remote id, none yet

		String cmd = "shell:exec logcat -v time\0";
		int len = cmd.length();
		// putInt in the buffer's default big-endian order, read back as little-endian, swaps the
		// bytes, so writeInt puts them on the wire low byte first: the command is 26 bytes, 0x1A,
		// and goes out as 1A 00 00 00.
		lengthBuffer.rewind();
		lengthBuffer.putInt(len);
		lengthBuffer.order(ByteOrder.LITTLE_ENDIAN);
		lengthBuffer.rewind();
		int length = lengthBuffer.getInt();
		output.writeInt(length);

		byte[] cmdData = cmd.getBytes();

		// The checksum is the plain sum of the payload bytes, swapped the same way before it is
		// written.
		int sum = 0;
		for (byte b : cmdData) {
			sum += b;
		}

		sumBuffer.rewind();
		sumBuffer.putInt(sum);
		sumBuffer.order(ByteOrder.LITTLE_ENDIAN);
		sumBuffer.rewind();
		int sumInt = sumBuffer.getInt();
		output.writeInt(sumInt); // data checksum

		magicBuffer.rewind();
		// The magic constant goes through the same swap, so it is also written low byte first.
		magicBuffer.putInt(-1313165392);
		magicBuffer.order(ByteOrder.LITTLE_ENDIAN);
		magicBuffer.rewind();
		int magicInt = magicBuffer.getInt();
		output.writeInt(magicInt);
		output.write(cmdData);

		output.flush();
		// The daemon answers OKAY with its id, then sends a first WRTE.
		handshake = handshake(5000) && remoteId != null && handshake(5000);
		// sendOkay runs only after both replies have arrived and remoteId is set, since it writes
		// both ids.
		if (handshake) {
			sendOkay();
		}

		// Each pass reads one packet, acknowledges it, then sleeps 200 ms; a failed read ends the
		// loop, and so does stop clearing running.
		while (running && handshake) {
			handshake = readMessage(handler);
			if (handshake) {
				sendOkay();
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				// Closing the socket here makes the next readMessage throw and return false, which
				// ends the loop.
				socket.close();
			}

		}
		// Reached after stop or a failed read, so the socket is closed whichever way the loop
		// ends.
		socket.close();
	}

	private void sendOkay() throws IOException {
		output.writeInt(1330331993);
		// Writes this side's id first and the daemon's id second, the reverse of their order in
		// the OKAY header, followed by a zero length and a zero checksum.
		output.write(localId, 0, localId.length);
		output.write(remoteId, 0, remoteId.length);
		output.writeByte(0);
		output.writeByte(0);
		output.writeByte(0);
		output.writeByte(0);
		output.writeByte(0);
		output.writeByte(0);
		output.writeByte(0);
		output.writeByte(0);
		output.writeByte(0xb0);
		output.writeByte(0xb4);
		output.writeByte(0xbe);
		output.writeByte(0xa6);
		output.flush();
	}

	public void stop() {
		// Only clears the flag; the loop sees it after its current read and sleep, so a blocked
		// read still has to return first.
		running = false;
	}
}
