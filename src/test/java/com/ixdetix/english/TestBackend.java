package com.ixdetix.english;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixdetix.english.network.ApiConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubserver.Data;
import stubserver.StubServer;

/**
 * Starts stubs/server in-process on a free port and points ApiConfig at it. Robolectric keeps a
 * sandbox's static state across its tests, so the server stays up (same port, so the addresses
 * that classes built once from ApiConfig stay right); start() resets its data to the files'
 * state and assigns the setting again, for each test.
 */
public final class TestBackend {

    private static StubServer server;

    public static synchronized StubServer start() {
        try {
            if (server == null) {
                server = StubServer.start(0, Data.defaultDir());
            } else {
                server.reset();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty(ApiConfig.PROPERTY, server.url());
        ApiConfig.baseUrl = server.url();
        ApiConfig.BASE_URL = server.url();
        return server;
    }

    /** A copy of stubs/server's data in which file has each match of regex replaced (String.replaceAll). */
    public static Path dataWith(String file, String regex, String replacement) throws IOException {
        Path copy = Files.createTempDirectory("stub-data");
        try (Stream<Path> files = Files.walk(Data.defaultDir())) {
            for (Path path : (Iterable<Path>) files::iterator) {
                Path target = copy.resolve(Data.defaultDir().relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target);
                }
            }
        }
        Path edited = copy.resolve(file);
        String json = new String(Files.readAllBytes(edited), StandardCharsets.UTF_8);
        Files.write(edited, json.replaceAll(regex, replacement).getBytes(StandardCharsets.UTF_8));
        return copy;
    }

    /** Runs the paused main looper until done holds (e.g. an answer arrived), at most 10 s. */
    public static void idleUntil(BooleanSupplier done) {
        runUntil(done, Duration.ZERO);
    }

    /**
     * Like idleUntil, but moves the main looper's clock on (50 ms a step), so that delayed work
     * (layout frames, postDelayed) runs too.
     */
    public static void runUntil(BooleanSupplier done) {
        runUntil(done, Duration.ofMillis(50));
    }

    private static void runUntil(BooleanSupplier done, Duration step) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Runs the paused main looper for millis of real time (answers that may come, and must not, have had their time). */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() >= end);
    }
}
