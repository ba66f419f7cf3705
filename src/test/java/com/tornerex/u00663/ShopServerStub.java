package com.tornerex.u00663;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Runs stubs/ShopServer.java as its own process around the tests of a class that extends this one,
 * and waits for what they send.
 */
public class ShopServerStub {
    private static Process process;
    private static Writer stdin;
    private static final BlockingQueue<String> acks = new LinkedBlockingQueue<>();
    /** The request lines that the stand-in printed. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void start() throws Exception {
        requests.clear();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "stubs/ShopServer.java").redirectErrorStream(true).start();
        stdin = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        BufferedReader stdout = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = stdout.readLine()) != null; ) {
                    System.out.println("[ShopServer] " + line);
                    if (line.startsWith("GET ") || line.startsWith("POST ")) requests.add(line);
                    else acks.add(line);
                }
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        String first = acks.poll(60, TimeUnit.SECONDS);
        if (first == null || !first.startsWith("ShopServer listening")) {
            throw new IllegalStateException("ShopServer did not start: " + first);
        }
    }

    @AfterClass
    public static void stop() throws Exception {
        process.destroy();
        process.waitFor(10, TimeUnit.SECONDS);
    }

    /** Sets the stand-in's next reply: "status N", "error CODE MSG" or "raw TEXT". */
    public static void next(String reply) throws Exception {
        stdin.write(reply + "\n");
        stdin.flush();
        String ack = acks.poll(10, TimeUnit.SECONDS);
        if (ack == null || !ack.startsWith("next:")) throw new IllegalStateException("no ack: " + ack);
    }

    /** Runs the main looper, where AQuery posts its callbacks, until done holds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
