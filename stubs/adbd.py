#!/usr/bin/python3
"""Stand-in for the device's adbd daemon (ADB over TCP), serving logcat lines.

Listens on 127.0.0.1:PORT and handles each connection in its own thread.
Messages are standard adb messages both ways: a 24-byte little-endian header
(command, arg0, arg1, data length, data checksum = sum of data bytes,
magic = command XOR 0xFFFFFFFF) followed by the data. A header whose magic
does not match ends the connection. Each WRTE is sent in two parts, the
header with half its data and then the rest, as TCP may deliver it.

Sequence: CNXN on accept; CNXN for the client's CNXN; for an OPEN with a
local id of a NUL-terminated "shell:" command that runs logcat, OKAY and at
once a first WRTE holding a banner line; then one WRTE per client OKAY to that stream,
carrying the next whole lines of the data file with "\\r\\n" ends, at most
4096 data bytes. When the file is used up it is polled every 200 ms for
appended lines. Any other OPEN, or a logcat asked for a format other than
"time" (the only one the data file holds), is answered with CLSE.

Args: --port PORT (default 5555; 0 picks a free port),
      --data FILE (default logcat.txt beside this script).
Prints "adbd stand-in listening on 127.0.0.1:PORT" once listening.
"""
import argparse
import os
import select
import signal
import socket
import struct
import sys
import threading
import time

MAX_DATA = 4096
LOCAL_ID = 1
BANNER = b"--------- beginning of main\r\n"
stopping = threading.Event()


def command_word(cmd):
    return struct.unpack("<I", cmd)[0]


def pack(cmd, arg0, arg1, data=b""):
    word = command_word(cmd)
    header = struct.pack("<6I", word, arg0, arg1, len(data),
                         sum(data) & 0xFFFFFFFF, word ^ 0xFFFFFFFF)
    return header + data


def recv_exact(sock, count):
    data = b""
    while len(data) < count:
        part = sock.recv(count - len(data))
        if not part:
            raise EOFError
        data += part
    return data


def read_message(sock):
    """Returns (command, arg0, arg1, data)."""
    word, arg0, arg1, length, _, magic = struct.unpack("<6I", recv_exact(sock, 24))
    if magic != word ^ 0xFFFFFFFF or length > 1 << 20:
        raise EOFError  # not an adb message: give up on this client
    return struct.pack("<I", word), arg0, arg1, recv_exact(sock, length)


def logcat_command(data):
    """Whether data is a NUL-terminated shell command that runs logcat in the "time" format."""
    if not data.startswith(b"shell:") or not data.endswith(b"\0"):
        return False
    args = data[len(b"shell:"):-1].split()
    if b"logcat" not in args:
        return False
    return b"-v" not in args or args[args.index(b"-v") + 1:][:1] == [b"time"]


def send_split(sock, message):
    half = 24 + (len(message) - 24) // 2
    sock.sendall(message[:half])
    time.sleep(0.05)
    sock.sendall(message[half:])


class LineFeed:
    """Follows the data file and cuts it into WRTE payloads."""

    def __init__(self, path):
        self.file = open(path, "rb")
        self.partial = b""
        self.ready = b""

    def _read_lines(self):
        while True:
            line = self.file.readline()
            if not line:
                return
            self.partial += line
            if self.partial.endswith(b"\n"):
                self.ready += self.partial.rstrip(b"\r\n") + b"\r\n"
                self.partial = b""

    def next_chunk(self):
        self._read_lines()
        if len(self.ready) <= MAX_DATA:
            chunk = self.ready
        else:
            end = self.ready.rfind(b"\r\n", 0, MAX_DATA)
            chunk = self.ready[:end + 2] if end >= 0 else self.ready[:MAX_DATA]
        self.ready = self.ready[len(chunk):]
        return chunk

    def close(self):
        self.file.close()


def client_gone(sock):
    readable, _, _ = select.select([sock], [], [], 0)
    return bool(readable) and not sock.recv(1, socket.MSG_PEEK)


def serve(sock, data_path):
    feed = None
    client_id = 0
    try:
        sock.sendall(pack(b"CNXN", 0x01000000, MAX_DATA, b"device::\0"))
        while not stopping.is_set():
            cmd, arg0, arg1, data = read_message(sock)
            if cmd == b"CNXN":
                sock.sendall(pack(b"CNXN", 0x01000000, MAX_DATA, b"device::\0"))
            elif cmd == b"OPEN":
                client_id = arg0
                if client_id != 0 and logcat_command(data) and feed is None:
                    feed = LineFeed(data_path)
                    sock.sendall(pack(b"OKAY", LOCAL_ID, client_id))
                    send_split(sock, pack(b"WRTE", LOCAL_ID, client_id, BANNER))
                else:
                    sock.sendall(pack(b"CLSE", 0, client_id))
            elif cmd == b"OKAY" and feed is not None and (arg0, arg1) == (client_id, LOCAL_ID):
                chunk = feed.next_chunk()
                while not chunk:
                    if stopping.is_set() or client_gone(sock):
                        return
                    time.sleep(0.2)
                    chunk = feed.next_chunk()
                send_split(sock, pack(b"WRTE", LOCAL_ID, client_id, chunk))
            elif cmd == b"CLSE":
                return
    except (EOFError, OSError):
        pass  # client went away or reset the connection
    finally:
        if feed is not None:
            feed.close()
        sock.close()


def main():
    here = os.path.dirname(os.path.realpath(__file__))
    parser = argparse.ArgumentParser(description="adbd stand-in serving logcat lines")
    parser.add_argument("--port", type=int, default=5555)
    parser.add_argument("--data", default=os.path.join(here, "logcat.txt"))
    args = parser.parse_args()
    if not os.path.isfile(args.data):
        parser.error("data file not found: %s" % args.data)

    def stop(signum, frame):
        stopping.set()
        raise SystemExit(0)

    signal.signal(signal.SIGTERM, stop)
    signal.signal(signal.SIGINT, stop)

    server = socket.socket(socket.AF_INET, socket.SOCK_STREAM)
    server.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    server.bind(("127.0.0.1", args.port))
    server.listen(8)
    print("adbd stand-in listening on 127.0.0.1:%d" % server.getsockname()[1], flush=True)
    try:
        while True:
            conn, _ = server.accept()
            threading.Thread(target=serve, args=(conn, args.data), daemon=True).start()
    finally:
        server.close()


if __name__ == "__main__":
    main()
