package com.lanrorex.rrlogcat.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

@RunWith(RobolectricTestRunner.class)
public class P2PTest {
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
        host.tap(R.id.server_location_container);
        // Both tests connect over loopback.
        host.activity.logcatControls.remoteIpField.setText("127.0.0.1");
    }

    @After
    public void stop() {
        host.close();
    }

    /**
     * The connect button's label shows the client's state: CONNECT while idle, DISCONNECT while
     * connected.
     */
    private String connectButton() {
        return ((TextView) host.view(R.id.fragment_p2p_client_connect_to_remote)).getText().toString();
    }

    /**
     * The server panel's list of clients, one entry's texts each.
     */
    private String users() {
        ListView list = host.view(R.id.fragment_p2p_server_user_list);
        StringBuilder users = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            users.append(Host.texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return users.toString();
    }

    @Test
    public void aClientSeesTheSharedLogAndIsListedByTheServer() throws Exception {
        // adbd must already be listening when the reader starts. This path ends with
        // LogcatReaderAdbService, not the root reader.
        Process adbd = Host.startAdbd();
        try {
            host.tap(R.id.fragment_p2p_server_start_reader_button);
            host.waitFor("the reader log", () -> host.activity.readerFragment.adapter.getCount() == 15);

            host.tap(R.id.fragment_p2p_client_connect_to_remote);
            host.waitFor("the connection", () -> "DISCONNECT".equals(connectButton()));
            LogcatFragment remote = host.activity.logcatFragment;
            // The first entry the client gets is the server's welcome, tagged "Begin", before any
            // log lines.
            host.waitFor("the server's welcome line", () -> remote.adapter.getCount() == 1);
            assertEquals("Begin", remote.adapter.getEntry(0).tag);
            // The server lists the client by device name and address.
            host.waitFor("the client in the server's list", () -> users().equals("robolectric | 127.0.0.1\n"));

            // New lines of the device log reach the client, with the app's name and icon.
            String line = String.format("12-16 10:00:04.100 I/DemoActivity(%5d): hello again%n", host.demoApp.pid());
            // The line is appended to the file adbd serves; the test relies on adbd sending
            // appended lines on.
            Files.write(Paths.get("target/logcat.txt"), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
            host.waitFor("the new line at the client", () -> remote.adapter.getCount() == 2);
            assertEquals("hello again", remote.adapter.getEntry(1).message);
            // The label arrives separately from the line, so the test waits until row 1 shows it.
            host.waitFor("the app's label on the client's row", () -> Host.row(remote, 1).startsWith("Demo App | DemoActivity"));
            host.waitFor("the app's icon at the client",
                    () -> host.activity.logcatService.getLogStore().getBitmap("com.example.demo") != null);

            // A system binary goes by its file name at the client too.
            Process vold = new ProcessBuilder("bash", "-c", "exec -a /system/bin/vold cat").start();
            try {
                line = String.format("12-16 10:00:04.200 I/Vold(%5d): mounted%n", vold.pid());
                Files.write(Paths.get("target/logcat.txt"), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
                String pid = String.valueOf(vold.pid());
                host.waitFor("the binary's name at the client", () -> {
                    ProcessLogStats stats = (ProcessLogStats) host.activity.logcatService.getLogStore().entries.get(pid);
                    return stats != null && "vold".equals(stats.owner);
                });
            } finally {
                // Killed even if the wait times out.
                vold.destroy();
            }

            // The second tap on the same button disconnects.
            host.tap(R.id.fragment_p2p_client_connect_to_remote);
            host.waitFor("the client service to stop", () -> !host.running(P2PClientService.class));
            assertEquals("CONNECT", connectButton());
            host.waitFor("the client to leave the server's list", () -> users().isEmpty());

            // The second tap on the reader button stops the reader.
            host.tap(R.id.fragment_p2p_server_start_reader_button);
            host.waitFor("the reader to stop", () -> !host.running(LogcatReaderAdbService.class));
        } finally {
            // adbd is destroyed even when the test fails, which frees port 5555.
            adbd.destroy();
        }
    }

    @Test
    public void connectingWhereNoServerListensShowsConnectAgain() {
        // A five-digit port typed in is taken.
        EditText port = host.view(R.id.fragment_p2p_client_remote_port);
        // The ENTER key-up commits the typed port, so remotePort is set before connecting.
        port.setText("50000");
        port.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(50000, host.activity.logcatControls.remotePort);
        host.tap(R.id.fragment_p2p_client_connect_to_remote);
        // After the failed connect the service stops, and the connection state keeps the error
        // flag and the port that was tried.
        host.waitFor("the failed connection to end", () -> !host.running(P2PClientService.class));
        assertEquals("CONNECT", connectButton());
        assertTrue(host.activity.logcatService.connectionState.hasError);
        assertEquals(50000, host.activity.logcatService.connectionState.port);
    }
}
