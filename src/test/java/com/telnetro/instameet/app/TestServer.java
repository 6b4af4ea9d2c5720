package com.telnetro.instameet.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the replacement server of stubs/server in its own JVM on free ports while the tests run, and points the
 * app's manifest meta-data at it.
 */
public final class TestServer {

    private static Process process;

    public static int httpPort;

    public static int sioPort;

    private TestServer() {
    }

    public static synchronized void start() {
        if (process != null) {
            return;
        }
        try {
            String classPath = System.getProperty("server.classes") + File.pathSeparator
                    + new String(Files.readAllBytes(Paths.get(System.getProperty("server.classpath"))),
                            StandardCharsets.UTF_8).trim();
            String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
            ProcessBuilder builder = new ProcessBuilder(java, "-cp", classPath, "stubs.server.ReplacementServer", "0", "0");
            builder.redirectError(ProcessBuilder.Redirect.DISCARD);
            process = builder.start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            String ready = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).readLine();
            if (ready == null || !ready.startsWith("READY ")) {
                throw new IllegalStateException("replacement server did not start: " + ready);
            }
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
        throw new AssertionError("condition not met within ten seconds");
    }

    /**
     * Starts the server if needed and points the meta-data that the application reads in onCreate at it.
     */
    public static void pointAt(Context context) {
        start();
        Bundle metaData = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
        metaData.putString("com.telnetro.meetingplanner_api_prefix", "http://127.0.0.1:" + httpPort + "/api");
        metaData.putString("com.telnetro.ecal_passport_url", "http://127.0.0.1:" + httpPort + "/passport");
        metaData.putString("com.telnetro.meetingplanner_sio_prefix", "http://127.0.0.1:" + sioPort + "/");
    }
}
