/*
 * Drives LogcatActivity under Robolectric for the tests, acting as the system for its services.
 * The constructor does four things in order: it starts a real demo process, writes
 * target/logcat.txt, builds each service ahead of time with its binder registered, and then
 * creates the activity. step, settle and waitFor advance both the main looper's clock and real
 * time, so background threads, child processes and sockets also make progress. On every step,
 * runServices picks up the intents for started and stopped services and moves controllers between
 * armed and services. Each test must call close() at its end to tear down the services, the
 * activity and the demo process.
 */
package com.lanrorex.rrlogcat.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs LogcatActivity the way Android would, for the tests and the start command. Robolectric
 * hosts the activity but not services, so this plays the system's part for them: a service the app
 * starts is created and given its start command, its binder is what the app's bindService gets,
 * and a service the app stops is destroyed.
 */
final class Host {
    final ActivityController<LogcatActivity> controller;
    final LogcatActivity activity;
    final Process demoApp;
    /**
     * Services that the app has started and not yet stopped, keyed by class name; running()
     * answers from this map.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Services that are built but not created, keyed by class name, with their binders already
     * registered for bindService. A start moves an entry from here to services, and a stop arms a
     * fresh one.
     */
    private final Map<String, ServiceController<? extends Service>> armed = new HashMap<>();

    Host() throws IOException {
        // The app runs "su": it must find the stand-in, never this machine's own.
        for (String dir : System.getenv("PATH").split(":")) {
            File su = new File(dir, "su");
            if (su.canExecute()) {
                // Both sides are made canonical, so relative and symlinked paths compare equal.
                // stubs/bin/su is resolved against the working directory.
                if (!su.getCanonicalFile().equals(new File("stubs/bin/su").getCanonicalFile())) {
                    throw new IllegalStateException("stubs/bin must come first on PATH, before " + su);
                }
                break;
            }
        }
        // This runs before the activity is built, so the package, its icon and its running process
        // are already known when the app first asks.
        demoApp = startDemoApp();
        // Arming must come before setup(), because bindService takes the binder registered at the
        // moment it is called.
        arm(LogcatReaderService.class);
        arm(LogcatReaderAdbService.class);
        arm(P2PClientService.class);
        controller = Robolectric.buildActivity(LogcatActivity.class).setup();
        activity = controller.get();
        // Runs the startup work that setup() posted to the main looper.
        settle();
    }

    /**
     * bindService takes the binder registered for its intent when it is called, so each service
     * waits ready-built for the app's next start, the way the system would build it.
     */
    private void arm(Class<? extends Service> service) {
        // An explicit intent, so getComponent() names the service class; runServices uses that
        // name as the key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), service);
        ServiceController<? extends Service> controller = Robolectric.buildService(service, intent);
        armed.put(service.getName(), controller);
        // onBind is called on the built service before create() has run on it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, intent.getComponent(), controller.get().onBind(intent));
    }

    /**
     * Drains Robolectric's queues of started and stopped service intents. A second start of a name
     * that is already running is dropped, so onStartCommand runs once per lifetime, always with
     * start id 1. A stop destroys the service and arms a new instance, so a later start gets fresh
     * state and a fresh binder.
     */
    private void runServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                ServiceController<? extends Service> service = armed.remove(name);
                services.put(name, service);
                // create() runs the main looper, where the app's bindService is waiting.
                service.create().get().onStartCommand(intent, 0, 1);
            }
        }
        // Stops are handled after starts. A start and a stop queued in the same step therefore
        // create the service and then destroy it.
        while ((intent = app.getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            // A stop for a service that was never started finds nothing and is ignored.
            if (service != null) {
                service.destroy();
                arm(service.get().getClass());
            }
        }
    }

    /**
     * True from the step that handled the start until the step that handled the stop. The answer
     * lags the app until the next step drains the queues.
     */
    boolean running(Class<? extends Service> service) {
        return services.containsKey(service.getName());
    }

    /**
     * Lets 50 ms pass on the main thread and runs whatever became due.
     */
    void step() {
        // Queued service starts are handled before the looper runs, so the bindService that
        // create() releases sees its service.
        runServices();
        // Advances the looper's clock and runs every message that comes due within those 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            // The real sleep gives reader threads, child processes and sockets wall time, which
            // the looper clock alone does not give them.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Ten steps make about 500 ms on both the looper clock and the wall clock.
     */
    void settle() {
        for (int i = 0; i < 10; i++) {
            step();
        }
    }

    /**
     * The condition is checked before each step, so one that already holds returns without
     * stepping. The 20000 ms deadline is wall-clock time.
     */
    void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            step();
        }
    }

    void tap(int id) {
        tap(activity.findViewById(id));
    }

    void tap(View view) {
        // Settling after the click lets its posted effects run before the caller asserts.
        view.performClick();
        settle();
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Picks logcats/name in the file picker, which the file card lists afresh.
     */
    void openFile(String name) {
        // If the picker is open, the overflow first returns to the chooser, so tapping the file
        // card reopens the picker with a fresh listing.
        if (!activity.filePicker.isHidden()) {
            tap(R.id.fragment_file_picker_overflow);
        }
        tap(R.id.file_location_container);
        FileListAdapter files = activity.filePicker.fileAdapter;
        for (int i = 0; i < files.getCount(); i++) {
            if (files.getFile(i).name.equals(name)) {
                // The item click passes no view; the position and the id are both i.
                activity.filePicker.listView.performItemClick(null, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /**
     * Taps the view of a log's own layout.
     */
    void tap(LogcatFragment log, int id) {
        // The id is looked up only inside this fragment's view tree, so a view id that several
        // logs share resolves to this log's copy.
        tap(log.getView().findViewById(id));
    }

    /**
     * The texts of row index of a log, drawn by its own adapter.
     */
    static String row(LogcatFragment log, int index) {
        return texts(rowView(log, index));
    }

    static View rowView(LogcatFragment log, int index) {
        // A new row is built with no recycled view, so it reflects the entry's current data.
        return log.adapter.getView(index, null, log.outputList);
    }

    /**
     * The visible texts of a view tree, in order, separated by " | ".
     */
    static String texts(View view) {
        // For example, a row whose visible texts are "Demo App" and "DemoActivity" yields "Demo
        // App | DemoActivity".
        List<String> found = new ArrayList<>();
        collect(view, found);
        return String.join(" | ", found);
    }

    private static void collect(View view, List<String> found) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing, so the joined string never has an empty part between two
        // separators.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Collection is depth first in child index order, with a parent's own text before its
            // children's.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * Installs "Demo App" (com.example.demo, a green icon) and runs it as a real process of this
     * machine, whose /proc cmdline is its process name as on a device. The stand-ins serve
     * target/logcat.txt: stubs/logcat.txt with pid 90142 taken by this process.
     */
    private static Process startDemoApp() throws IOException {
        // exec -a sets argv[0] to the package name. cat waits on a stdin that stays open, so the
        // process lives until demoApp.destroy().
        Process demo = new ProcessBuilder("bash", "-c", "exec -a com.example.demo cat").start();
        String log = new String(Files.readAllBytes(Paths.get("stubs/logcat.txt")), StandardCharsets.UTF_8);
        // "(%5d)" pads the pid to five columns, as the file writes it: pid 4321 becomes "( 4321)".
        Files.write(Paths.get("target/logcat.txt"),
                log.replace("(90142)", String.format("(%5d)", demo.pid())).getBytes(StandardCharsets.UTF_8));

        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.demo";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.demo";
        info.applicationInfo.processName = "com.example.demo";
        // A nonLocalizedLabel gives the app its label without any resource.
        info.applicationInfo.nonLocalizedLabel = "Demo App";
        shadowOf(app.getPackageManager()).installPackage(info);
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.rgb(0x2E, 0x7D, 0x32));
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.demo", new BitmapDrawable(app.getResources(), icon));
        // ActivityManager then reports this one process with the real pid, which ties log lines of
        // that pid to the package.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(
                new ActivityManager.RunningAppProcessInfo("com.example.demo", (int) demo.pid(), new String[]{"com.example.demo"})));
        return demo;
    }

    /**
     * Whether a stand-in of stubs/bin still runs under this JVM.
     */
    static boolean standInsRunning() {
        // descendants() reaches children at any depth. A command line that cannot be read counts
        // as "" and never matches.
        return ProcessHandle.current().descendants()
                .anyMatch(process -> process.info().commandLine().orElse("").contains("stubs/bin/"));
    }

    /**
     * Starts the adbd stand-in on port 5555 of this machine, serving target/logcat.txt, and waits
     * until it listens.
     */
    static Process startAdbd() throws IOException {
        Process adbd = new ProcessBuilder("python3", "stubs/adbd.py", "--port", "5555", "--data", "target/logcat.txt").start();
        // Blocks until the first line on stdout. The result is null if the process closes its
        // output or exits first.
        String line = new BufferedReader(new InputStreamReader(adbd.getInputStream())).readLine();
        if (line == null || !line.contains("listening")) {
            // The failed process is destroyed, so it does not linger on the port.
            adbd.destroy();
            throw new IOException("the adbd stand-in did not start");
        }
        return adbd;
    }

    /**
     * Stops what the app left running, as the system would when the app goes away.
     */
    void close() {
        // Only started services are destroyed. Armed ones were never created.
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
        // The activity is torn down after the services, and settle() runs its teardown callbacks
        // before the demo process is killed.
        controller.pause().stop().destroy();
        settle();
        demoApp.destroy();
    }
}
