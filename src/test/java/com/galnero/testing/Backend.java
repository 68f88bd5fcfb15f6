package com.galnero.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galnero.network.VolleyManager;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.util.ReflectionHelpers;

import standin.backend.BackendStandIn;

/**
 * The backend stand-in for tests: one per JVM, on the port of passenger.server, serving the tests' own
 * answers first, then the sample data. Robolectric loads this class once per sandbox, so the JVM-wide
 * state (answers folder, request log) lives in system properties.
 */
public final class Backend {
    private static final String ANSWERS = "backend.answers";
    private static final String LOG = "backend.log";

    /** One recorded request; parts only for multipart bodies (name, filename, size). */
    public static final class Request {
        public String method, path, query, body;
        public int status;
        public Map<String, String> headers;
        public List<Map<String, Object>> parts;
    }

    private Backend() {
    }

    /** Starts the stand-in if it isn't running yet and returns its address. */
    public static String url() {
        try {
            if (System.getProperty("passenger.server") == null) {
                try (ServerSocket socket = new ServerSocket(0)) {
                    System.setProperty("passenger.server", "http://127.0.0.1:" + socket.getLocalPort());
                }
            }
            String server = System.getProperty("passenger.server");
            if (System.getProperty(ANSWERS) == null) {
                Path answers = Files.createTempDirectory("backend-answers");
                Path log = Files.createTempFile("backend-requests", ".log");
                System.setProperty(ANSWERS, answers.toString());
                System.setProperty(LOG, log.toString());
                try {
                    BackendStandIn.start(URI.create(server).getPort(), log,
                            Arrays.asList(answers, Paths.get("stubs/standin/backend/data").toAbsolutePath()));
                } catch (BindException alreadyRunning) {
                    // the port is taken: a stand-in is running already
                }
            }
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Answers METHOD path (a path or a full URL; "_" stands for id-like segments) with the given body. */
    public static void answer(String method, String path, String body) {
        url();
        Path file = Paths.get(System.getProperty(ANSWERS), method.toUpperCase(), URI.create(path).getPath() + ".json");
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, body.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A success in the new API's envelope (code, message, the server's time, data). */
    public static String ok(String data) {
        return reply("0", "", data);
    }

    public static String reply(String code, String message, String data) {
        return "{\"code\":\"" + code + "\",\"message\":\"" + message + "\",\"timestamp\":\"2024-03-22 08:00:05\",\"data\":" + data + "}";
    }

    /** A success in the old API's envelope. */
    public static String oldOk(String data) {
        return "{\"ret\":0,\"msg\":\"\",\"data\":" + data + "}";
    }

    /** Drops the tests' answers and the request log. */
    public static void reset() {
        url();
        Path answers = Paths.get(System.getProperty(ANSWERS));
        try (Stream<Path> files = Files.walk(answers)) {
            files.filter(p -> !p.equals(answers)).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            Files.write(Paths.get(System.getProperty(LOG)), new byte[0]);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The requests recorded since the last reset, oldest first. */
    public static List<Request> requests() {
        url();
        List<Request> out = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty(LOG)), StandardCharsets.UTF_8)) {
                out.add(new Gson().fromJson(line, Request.class));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    /** The last request sent as METHOD to the url's path. */
    public static Request sent(String method, String url) {
        Request last = null;
        for (Request request : requests()) {
            if (request.method.equals(method) && request.path.equals(URI.create(url).getPath())) {
                last = request;
            }
        }
        if (last == null) {
            throw new AssertionError("no " + method + " " + url);
        }
        return last;
    }

    /**
     * Runs the main looper, a frame (17 ms of its clock) at a time, until the condition holds; fails
     * after about 10 s. The stand-in's answers arrive on other threads meanwhile.
     */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; ; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            if (condition.getAsBoolean()) {
                return;
            }
            if (i == 500) {
                throw new AssertionError("condition not met within 10 s; requests: " + new Gson().toJson(requests()));
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper, a frame at a time, until no request of the app is on its way and nothing
     * has come to the looper for a while: the answers are in and their callbacks have run (at most
     * about 5 s).
     */
    public static void settle() {
        for (int quiet = 0, i = 0; quiet < 5 && i < 250; i++) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle()
                    || OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0 || volleyBusy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether the old API's queue holds a request whose answer hasn't been delivered yet. */
    private static boolean volleyBusy() {
        Object manager = ReflectionHelpers.getStaticField(VolleyManager.class, "mVolleyManager");
        return manager != null && !((Collection<?>) ReflectionHelpers.getField(
                ReflectionHelpers.getField(manager, "mRequestQueue"), "mCurrentRequests")).isEmpty();
    }
}
