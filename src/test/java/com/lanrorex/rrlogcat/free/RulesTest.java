/*
 * Unit checks of single classes, without the activity or Host. Each test builds one parser,
 * adapter, counter or receiver directly, feeds it fixed input and asserts the exact result. The
 * icon test alone uses real loopback sockets: it writes to one end and runs the receiver
 * synchronously on the test thread until the end of the stream. A TemporaryFolder rule gives the
 * file list test fresh files on each run.
 */
package com.lanrorex.rrlogcat.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules the app rests on: reading log lines, highlighting, listing files, removing filters,
 * counting clients and receiving icons.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aLogLineIsParsedWhateverItsPidWidth() {
        LogcatDisplayEntry entry = LogcatModel.parseEntry("12-16 10:00:01.123 W/Tag(12345): five digits");
        assertEquals("12-16 10:00:01.123", entry.timestamp);
        assertEquals('W', entry.level);
        assertEquals("Tag", entry.tag);
        assertEquals("12345", entry.pid);
        assertEquals("five digits", entry.message);
        // The padding spaces before a four- or three-digit pid are dropped.
        assertEquals("1234", LogcatModel.parseEntry("12-16 10:00:01.123 I/Tag( 1234): four").pid);
        assertEquals("123", LogcatModel.parseEntry("12-16 10:00:01.123 I/Tag(  123): three").pid);
        // A line that is not a log entry gives null.
        assertNull(LogcatModel.parseEntry("--------- beginning of main"));
    }

    @Test
    public void adbChunksAreCutIntoWholeLogLines() {
        AdbTcpReader reader = new AdbTcpReader(new Handler(Looper.getMainLooper()));
        // Lines are taken only while reading is true.
        reader.reading = true;
        // This chunk ends mid-line, so "hel" is held until the next chunk completes "hello".
        reader.parseLines("12-16 10:00:01.123 I/Tag( 1234): hel");
        // Lines are split on "\r\n" and the "beginning of main" marker is dropped. The line
        // without a timestamp gets "00-00 00:00:00.000" in front and counts as one warning.
        reader.parseLines("lo\r\n--------- beginning of main\r\nW/ActivityManager( 1234): no time\r\n");
        assertEquals(List.of("12-16 10:00:01.123 I/Tag( 1234): hello",
                "00-00 00:00:00.000 W/ActivityManager( 1234): no time"), reader.sink.lines);
        assertEquals(1, reader.sink.warningCount);

        reader.reading = false;
        // Once reading is false, even a complete line is ignored, so lines stays at 2.
        reader.parseLines("12-16 10:00:02.000 I/Tag( 1234): after the end\r\n");
        assertEquals(2, reader.sink.lines.size());
    }

    /**
     * Returns the colour of the last span covering the character at index. It assumes at least one
     * span covers it, which the base colour does here.
     */
    private static int colourAt(TextView view, int index) {
        Spannable text = (Spannable) view.getText();
        ForegroundColorSpan[] spans = text.getSpans(index, index + 1, ForegroundColorSpan.class);
        return spans[spans.length - 1].getForegroundColor();
    }

    @Test
    public void exceptionsAreHighlightedFromTheirPackageOn() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        List<FilterEntry> rules = List.of(new FilterEntry("Exception", Color.RED), new FilterEntry("com.package.name", Color.BLUE));
        // In this text, "at " covers 0 to 2 and "java.io.IOException" covers 3 to 21. Red runs
        // from the package's start at 3 through 21, not just over "Exception" at 12 to 21. Index
        // 22 is the space after it.
        HighlightHelper.highlightText(view, Color.WHITE, "at java.io.IOException in com.package.name", rules, new ArrayList());
        assertEquals(Color.WHITE, colourAt(view, 2));
        assertEquals(Color.RED, colourAt(view, 3));
        assertEquals(Color.RED, colourAt(view, 21));
        assertEquals(Color.WHITE, colourAt(view, 22));
        // The default "com.package.name" rule highlights nothing.
        assertEquals(Color.WHITE, colourAt(view, 30));
    }

    @Test
    public void theFileListTakesLogFilesAndFollowsTheFolder() throws Exception {
        File a = folder.newFile("a.lc");
        File zip = folder.newFile("b.lc.zip");
        FileListAdapter adapter = new FileListAdapter(RuntimeEnvironment.getApplication());
        // Only a.lc and b.lc.zip are kept. notes.txt and the folder dir.lc are dropped, giving a
        // count of 2.
        adapter.loadFiles(new File[]{a, folder.newFile("notes.txt"), zip, folder.newFolder("dir.lc")});
        assertEquals(2, adapter.getCount());
        // After the reload and the name sort this entry sits at 0 as the same object. An entry for
        // a file still present is reused, while a.lc, no longer passed in, is dropped.
        LogFileInfo kept = adapter.getFile(1);

        adapter.loadFiles(new File[]{zip, folder.newFile("c.lc")});
        adapter.sortByName();
        assertEquals(2, adapter.getCount());
        assertSame(kept, adapter.getFile(0));
        assertEquals("c.lc", adapter.getFile(1).name);
    }

    @Test
    public void markedColourFiltersAreRemovedTogether() {
        ColorFilterAdapter adapter = new ColorFilterAdapter(RuntimeEnvironment.getApplication());
        for (String name : new String[]{"a", "b", "c", "d"}) {
            adapter.addEntry(name, Color.RED);
        }
        // Indices 1 and 3 (b and d) are both marked before anything is removed, so removing b
        // cannot shift d's index.
        adapter.markForRemoval(1);
        adapter.markForRemoval(3);
        adapter.removeMarked();
        assertEquals(2, adapter.getCount());
        assertEquals("a", adapter.getEntry(0).name);
        assertEquals("c", adapter.getEntry(1).name);
    }

    @Test
    public void clientsAreCountedUntilTheyLeave() {
        LogGroupCounter counter = new LogGroupCounter();
        ClientInfo client = new ClientInfo();
        client.address = "127.0.0.1";
        counter.add(client);
        // The same client added twice counts twice. Decrementing lowers the count to 1, total
        // stays at 2, and reset zeroes the count.
        counter.add(client);
        counter.decrementCount();
        assertEquals(1, counter.getCount());
        assertEquals(2, counter.total);
        counter.reset();
        assertEquals(0, counter.getCount());
    }

    @Test
    public void aBadIconHeaderIsSkippedAndACutIconIsNotKept() throws Exception {
        // Port 0 lets the system pick a free port; peer is the accepted server end that writes to
        // the receiver.
        try (ServerSocket server = new ServerSocket(0);
             Socket socket = new Socket("127.0.0.1", server.getLocalPort());
             Socket peer = server.accept()) {
            ServerConnection connection = new ServerConnection();
            // The receiver is built on a connection that is running and whose control channel has
            // a device name.
            connection.controlChannel = new ControlChannel(connection, socket, null);
            connection.controlChannel.deviceName = "peer";
            connection.running = true;
            List<Object> received = new ArrayList<>();
            IconReceiver receiver = new IconReceiver(connection, socket,
                    new Handler(Looper.getMainLooper(), message -> received.add(message.obj)));
            // The stream holds three headers. "#bad\n" has no size and is skipped. "#good;3\n" is
            // followed by its 3 bytes "abc", which are saved as good.png and its name posted.
            // "#cut;10\n" promises 10 bytes, but only 3 arrive.
            peer.getOutputStream().write("#bad\n#good;3\nabc#cut;10\nabc".getBytes(StandardCharsets.UTF_8));
            // Shutting down the output gives the receiver an end of stream, so run() returns on
            // the test thread.
            peer.shutdownOutput();
            receiver.run();
            // Delivers the messages posted to the main looper into received.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("good"), received);
            assertEquals("abc", new String(Files.readAllBytes(new File(receiver.serverDirectory, "good.png").toPath()), StandardCharsets.UTF_8));
            assertFalse(new File(receiver.serverDirectory, "cut.png").exists());
        }
    }
}
