/*
 * Hosts the app's Robolectric tests. startServer runs once per JVM: it launches
 * stubs/server/RestServer.java with the current java, takes the base URL from its first output
 * line, and gives the remaining lines to a daemon thread that appends them to serverLog, where
 * printedCode searches them. Before each test, hostAsPhone passes the URL in the
 * "melnotix.api.url" property and loads retrofit2.Platform with java.vm.name briefly set to
 * "Dalvik". Tests then drive the main looper by hand: advance for fixed delays, and waitFor, which
 * polls in real time, for network answers.
 */
package com.melnotix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melnotix.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host for the app's tests: starts the REST server stand-in (stubs/server) once, points
 * ApiClient at it, and gives Retrofit a phone's behaviour (callbacks on the main looper).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The reader thread appends while tests iterate; this list lets a loop read a snapshot while
     * lines are added.
     */
    static final List<String> serverLog = new CopyOnWriteArrayList<>();
    /**
     * Null until the server starts; afterwards, the cached URL.
     */
    static String baseUrl;

    protected MainActivity activity;
    protected ActivityController<MainActivity> controller;

    static synchronized String startServer() throws Exception {
        // Synchronized and cached, so only one server process starts per JVM.
        if (baseUrl != null) return baseUrl;
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/RestServer.java", "0").redirectErrorStream(true);
        Process server = pb.start();
        // The server process is ended when the JVM shuts down.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String first = out.readLine();
        // String.valueOf turns a null first line, from a server that quit silently, into "null",
        // so the check fails with that in the message.
        Matcher m = Pattern.compile("(http://127\\.0\\.0\\.1:\\d+/api/)").matcher(String.valueOf(first));
        if (!m.find()) throw new IllegalStateException("server did not start: " + first);
        // The daemon thread does not keep the JVM alive, and its error at stream close is dropped.
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) serverLog.add(line);
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        return baseUrl = m.group(1);
    }

    /** Retrofit 2.9 takes the JVM for a phone only when java.vm.name is Dalvik. */
    public static void hostAsPhone(ClassLoader loader) throws Exception {
        System.setProperty("melnotix.api.url", startServer());
        String vm = System.getProperty("java.vm.name");
        // Class.forName with true runs the class's static setup while the property reads "Dalvik";
        // finally restores the real name even if loading fails.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, loader);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @Before
    public void setUpHost() throws Exception {
        hostAsPhone(getClass().getClassLoader());
    }

    /** Snackbars queue in a static manager: one left showing would hold back the next test's. */
    @After
    public void letSnackbarsTimeOut() {
        // 2000 ms of looper time lets a snackbar still showing expire; if no activity was
        // launched, this step is skipped.
        if (activity != null) advance(2000);
    }

    protected MainActivity launch() {
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    protected void advance(long millis) {
        // Moves the looper's clock forward and runs every task due in that time, such as the 1600
        // ms splash route.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    protected void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 20 s of real time. The condition is checked first, so one that already
        // holds returns at once. Each pass runs ready tasks, then sleeps so network threads can
        // post their answers.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected Fragment top() {
        List<Fragment> all = activity.getSupportFragmentManager().getFragments();
        // The last fragment in the manager's list is taken as the screen shown; an empty list
        // throws.
        return all.get(all.size() - 1);
    }

    protected <T extends View> T view(int id) {
        return top().requireView().findViewById(id);
    }

    protected void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    protected void click(int id) {
        view(id).performClick();
        // Runs work that the click posted to the looper, but not answers still on the network.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last code that the server printed for this user (it cannot send mail or SMS). */
    protected String printedCode(String username) {
        // Pattern.quote makes the dots and @ in the username literal. Every line is scanned and
        // the last match kept, so after a resend the newest code is returned.
        Pattern p = Pattern.compile("verification code for " + Pattern.quote(username) + ": (\\d+)");
        String code = null;
        for (String line : serverLog) {
            Matcher m = p.matcher(line);
            if (m.find()) code = m.group(1);
        }
        return code;
    }
}
