/*
 * Starts one server process per test JVM on first use and keeps it running, with its accounts and
 * meetings, until the JVM exits, so tests must use distinct addresses and keys. The ports the
 * server reports are kept in static fields. pointAt writes them into the app's meta-data, and
 * connect, post and the other helpers use them to act as other users' devices. await is the shared
 * way to wait for a reply, moving the main looper's clock and real time forward together.
 */
package com.telnetro.instameet.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import com.telnetro.instameet.app.comm.DoneListener;
import com.telnetro.instameet.app.comm.InstameetSioClient;
import com.telnetro.instameet.app.comm.InstameetSioClientImpl;
import com.telnetro.instameet.app.comm.Invitee;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Runs the replacement server of stubs/server in its own JVM on free ports while the tests run, and points the
 * app's manifest meta-data at it. The other users' devices reach it through here.
 */
public final class TestServer {

    /**
     * Null until start succeeds; once set, it marks the server as running for the rest of the JVM.
     */
    private static Process process;

    /**
     * Set by start from the server's first output line, and zero until then, as is sioPort.
     */
    public static int httpPort;

    public static int sioPort;

    private TestServer() {
    }

    /**
     * Synchronized, and does nothing once the process exists, so every helper can call it first.
     */
    public static synchronized void start() {
        if (process != null) {
            return;
        }
        try {
            // The class path is the server.classes directory followed by the class path stored,
            // trimmed, in the file named by server.classpath.
            String classPath = System.getProperty("server.classes") + File.pathSeparator
                    + new String(Files.readAllBytes(Paths.get(System.getProperty("server.classpath"))),
                            StandardCharsets.UTF_8).trim();
            String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
            // Both port arguments are 0, and the ports actually used are read back from the
            // server's output.
            ProcessBuilder builder = new ProcessBuilder(java, "-cp", classPath, "stubs.server.ReplacementServer", "0", "0");
            // Standard error is discarded, so the server's error output cannot fill an unread
            // pipe.
            builder.redirectError(ProcessBuilder.Redirect.DISCARD);
            process = builder.start();
            // Stops the server when the test JVM exits, since nothing else ends it.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // Blocks until the server prints its first line; a process that exits first yields
            // null.
            String ready = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).readLine();
            if (ready == null || !ready.startsWith("READY ")) {
                throw new IllegalStateException("replacement server did not start: " + ready);
            }
            // Each port is the run of digits after its label: READY http=41234 sio=41235 gives
            // 41234 and 41235. A line missing a label is left unchanged by replaceAll, and
            // parseInt then throws.
            httpPort = Integer.parseInt(ready.replaceAll(".*http=(\\d+).*", "$1"));
            sioPort = Integer.parseInt(ready.replaceAll(".*sio=(\\d+).*", "$1"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until the condition holds, as replies from the server reach the app on it, with its clock
     * going on as the time passes (the app retries a lost connection after a delay); fails after ten seconds.
     */
    public static void await(BooleanSupplier condition) {
        // Each of the 200 rounds moves the looper clock 50 ms, running delayed tasks such as the
        // app's reconnects, then sleeps 50 ms of real time so network threads can deliver. The
        // condition is checked between the two steps, so even a condition that is already true
        // costs one idle.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // The ten seconds count only the sleeps; the idle calls add further real time.
        throw new AssertionError("condition not met within ten seconds");
    }

    /**
     * Starts the server if needed and points the meta-data that the application reads in onCreate at it.
     */
    public static void pointAt(Context context) {
        start();
        // Writes into the application meta-data of the installed package held by the shadow
        // package manager, which is where the application reads it.
        Bundle metaData = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
        metaData.putString("com.telnetro.meetingplanner_api_prefix", "http://127.0.0.1:" + httpPort + "/api");
        metaData.putString("com.telnetro.ecal_passport_url", "http://127.0.0.1:" + httpPort + "/passport");
        metaData.putString("com.telnetro.meetingplanner_sio_prefix", "http://127.0.0.1:" + sioPort + "/");
    }

    /**
     * A socket client of another user on a device of its own, made and connected as the application does its own.
     * As the application's drawer connects again when an attempt ends without the user joining, a device whose
     * attempt has not joined within the wait drops it and tries once more with a new client.
     */
    public static InstameetSioClientImpl connect(String device, String name, String email) {
        // Makes at most two attempts; a failed client is disconnected, and the second failure's
        // AssertionError reaches the caller.
        for (int attempt = 1;; attempt++) {
            InstameetSioClientImpl client = new InstameetSioClientImpl(RuntimeEnvironment.getApplication(),
                    "http://127.0.0.1:" + sioPort + "/", device);
            client.connect(name, email);
            try {
                await(client::isConnected);
                return client;
            } catch (AssertionError e) {
                client.disconnect();
                if (attempt == 2) {
                    throw e;
                }
            }
        }
    }

    /** A one-hour meeting of the owner on the workdays of 18 to 22 March 2030, with one invitee. */
    public static InstameetActivity.Meeting meeting(String title, String owner, String invitee) {
        // Month 2 is March here, so months count from zero; the calendar-block list starts empty.
        return new InstameetActivity.Meeting(Collections.singletonList(new Invitee(invitee, invitee)), title, "", "",
                60, EventSlot.WORKDAYS, 2030, 2, 18, 2030, 2, 22, owner, owner, "", owner,
                new ArrayList<InstameetActivity.CalendarBlock>());
    }

    /** Sends the meeting out on the host's socket client, as the host screens do, and returns its key. */
    public static String send(InstameetSioClient host, InstameetActivity.Meeting meeting) {
        // Records onDone for the wait below; onError throws at once with the server's message.
        final class Sent implements DoneListener {
            boolean done;

            @Override
            public void onDone() {
                done = true;
            }

            @Override
            public void onError(int code, String message) {
                throw new AssertionError(message);
            }
        }
        Sent sent = new Sent();
        // A random key keeps the meetings of different tests apart on the shared server.
        String key = UUID.randomUUID().toString();
        host.createMeeting(key, meeting, sent);
        await(() -> sent.done);
        return key;
    }

    /** A passport call of the server as another device makes it. */
    public static JSONObject passport(String call, String uid, String name, String email) throws Exception {
        // Only spaces in the name are encoded, as +; the other values are sent as they are.
        return post("passport/" + call, "application/x-www-form-urlencoded", "uid=" + uid + "&name="
                + name.replace(' ', '+') + "&email=" + email + "&password=secret");
    }

    /** An API call of the server as another device makes it. */
    public static JSONObject api(String call, String uid, JSONObject data) throws Exception {
        // Wraps the call's data together with the device uid in one JSON object.
        return post("api/" + call, "application/json", new JSONObject().put("uid", uid).put("data", data).toString());
    }

    /**
     * Sends the body as UTF-8 and parses the whole reply as a single JSON object, since the \A
     * delimiter makes next() return the entire stream as one token. An error status makes
     * getInputStream throw an IOException, and an empty reply makes next() throw; either one fails
     * the calling test.
     */
    private static JSONObject post(String path, String type, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + httpPort + "/" + path)
                .openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", type);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }
}
