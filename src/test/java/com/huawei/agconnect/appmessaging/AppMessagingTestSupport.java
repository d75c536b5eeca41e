/*
 * A test fixture around an in-process HTTP server. The server answers the messages endpoint with a
 * body and status the test sets, records each request, and can hold answers back on gate. reset
 * starts the server once, points Backend.ORIGIN_PROPERTY at it, and puts the singletons back into
 * a start state through reflection. await and settle drive Robolectric's main looper, and
 * response, fresh and message build the JSON the server returns.
 */
package com.huawei.agconnect.appmessaging;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.agconnect.appmessaging.internal.ActivityLifecycleMonitor;
import com.huawei.agconnect.appmessaging.internal.AppMessagingTrigger;
import com.huawei.agconnect.appmessaging.internal.LocationConfig;
import com.huawei.agconnect.appmessaging.internal.MessageRepository;
import com.huawei.agconnect.appmessaging.internal.storage.ReadedMessageStore;
import com.huawei.agconnect.appmessaging.internal.storage.ResponseCache;
import com.huawei.agconnect.appmessaging.internal.storage.TestDeviceStore;
import com.huawei.agconnect.appmessaging.display.ActivityDisplayController;
import com.huawei.agconnect.common.api.Backend;
import com.huawei.agconnect.common.api.RequestThrottle;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The messaging server on 127.0.0.1 that the tests answer from, a picture it serves at /pic.png,
 * and the reset of the module's process-wide state between tests.
 */
public class AppMessagingTestSupport {
    public static final String MESSAGES_PATH = "/agc/apigw/ams/app-messaging-service/v1/usage/messages";
    public static String origin;
    /**
     * The body sent for each messages request. It is volatile because the server thread reads it
     * while the test thread sets it.
     */
    public static volatile String answer = "{}";
    public static volatile int status = 200;
    /**
     * When set, each messages request waits on it for up to ten seconds before answering, so a
     * test can observe a fetch in flight.
     */
    public static volatile CountDownLatch gate;
    /**
     * The server thread writes these lists and the tests read them, hence copy-on-write.
     */
    public static final List<HttpExchange> requests = new CopyOnWriteArrayList<>();
    public static final List<String> bodies = new CopyOnWriteArrayList<>();
    public static final List<String> pictures = new CopyOnWriteArrayList<>();

    /**
     * Synchronized and guarded by origin, so the server starts once per JVM and later calls do
     * nothing.
     */
    public static synchronized void startServer() throws Exception {
        if (origin == null) {
            System.setProperty("java.awt.headless", "true");
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A 60 by 40 all-black RGB image, served for /pic.png.
            ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", png);
            final byte[] picture = png.toByteArray();
            // Port 0 lets the system pick a free port; the real port goes into origin below.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws java.io.IOException {
                    String path = exchange.getRequestURI().getPath();
                    byte[] out;
                    int code = 200;
                    if (path.equals(MESSAGES_PATH)) {
                        // The body is recorded before any gate wait, so a test sees the request
                        // while it is still held.
                        bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                        requests.add(exchange);
                        try {
                            CountDownLatch g = gate;
                            if (g != null) {
                                // The wait's result is ignored: after ten seconds the answer goes
                                // out even if the gate is still closed.
                                g.await(10, TimeUnit.SECONDS);
                            }
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                        out = answer.getBytes(StandardCharsets.UTF_8);
                        code = status;
                    } else {
                        pictures.add(path);
                        out = path.equals("/pic.png") ? picture : new byte[0];
                        code = path.equals("/pic.png") ? 200 : 404;
                    }
                    // A length of -1 tells HttpServer there is no body, so an empty answer string
                    // also goes out without one.
                    exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
                    try (OutputStream os = exchange.getResponseBody()) {
                        os.write(out);
                    }
                }
            });
            server.start();
            origin = "http://127.0.0.1:" + server.getAddress().getPort();
            // Points the module's backend at this server for the rest of the JVM.
            System.setProperty(Backend.ORIGIN_PROPERTY, origin);
        }
    }

    /** Starts the server and clears what earlier tests left in the module's singletons. */
    public static void reset() throws Exception {
        startServer();
        answer = "{}";
        status = 200;
        gate = null;
        requests.clear();
        bodies.clear();
        pictures.clear();
        set(AppMessagingTrigger.getInstance(), "appLaunched", false);
        set(AppMessagingTrigger.getInstance(), "messagingService", null);
        set(ActivityLifecycleMonitor.getInstance(), "inForeground", false);
        set(ActivityLifecycleMonitor.getInstance(), "paused", true);
        set(ResponseCache.getInstance(), "response", null);
        set(ReadedMessageStore.getInstance(), "readedMessages", null);
        set(TestDeviceStore.getInstance(), "testDevice", null);
        set(get(MessageRepository.getInstance(), "fetcher"), "fetching", false);
        // Back to CENTER, so createView centres content unless a test chooses BOTTOM.
        LocationConfig.getInstance().setLocation(Location.CENTER);
        // display and displayReported keep their values; display sets displayReported back to
        // false for each new message.
        for (String field : new String[]{"resumedActivity", "message", "callback", "shownView"}) {
            set(ActivityDisplayController.getInstance(), field, null);
        }
        ((Map<?, ?>) get(RequestThrottle.getInstance(), "throttles")).clear();
    }

    /**
     * Looks only at fields declared on the target's own runtime class, so an inherited field is
     * not found.
     */
    public static Object get(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    public static void set(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** Waits up to ten seconds, running the main looper and advancing its clock between tries. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 tries: each idles the main looper by 50 ms and then sleeps 50 ms so
        // background threads can run, about ten seconds in all.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Checks once more after the loop, so a condition met on the last try still passes.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Lets work on other threads finish, then runs the main looper. */
    public static void settle() throws InterruptedException {
        // Six rounds of sleeping and idling, about 300 ms, with no condition; use await when a
        // result must appear.
        for (int i = 0; i < 6; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * For example, response(0, "t1", 0, 5, "[]") gives
     * {"ret":{"code":0,"msg":"m"},"tag":"t1","testFlag":0,"expireTime":5,"deletedIds":[],"messages":[]}.
     * deletedIds is inserted raw, so pass JSON such as "[3,4]".
     */
    public static String response(int code, String tag, int testFlag, long expireTime, String deletedIds, String... messages) {
        return "{\"ret\":{\"code\":" + code + ",\"msg\":\"m\"},\"tag\":\"" + tag + "\",\"testFlag\":" + testFlag
                + ",\"expireTime\":" + expireTime + ",\"deletedIds\":" + deletedIds
                + ",\"messages\":[" + String.join(",", messages) + "]}";
    }

    public static String fresh(String... messages) {
        // A successful answer that expires one hour after now.
        return response(0, "t1", 0, System.currentTimeMillis() + 3_600_000L, "[]", messages);
    }

    /** A message: kind is banner, picture or card; frequency type 3 allows ten a day. */
    public static String message(long id, String kind, String trigger, String picture) {
        // Uses origin, so startServer or reset must run first. With picture "/pic.png" the URL
        // loads; any other path gets a 404.
        String url = origin + picture;
        String payload = kind.equals("card")
                ? "{\"title\":\"卡片" + id + "\",\"body\":\"正文\",\"portraitPictureUrl\":\"" + url + "\",\"landscapePictureUrl\":\"" + url + "\",\"actionUrl\":\"a" + id + "\"}"
                : "{\"title\":\"横幅" + id + "\",\"body\":\"正文\",\"pictureUrl\":\"" + url + "\",\"actionUrl\":\"a" + id + "\"}";
        // startTime, endTime and testFlag are all 0. The payload sits under a key named by kind,
        // so "picture" gets the same title, body and pictureUrl as a banner.
        return "{\"id\":" + id + ",\"startTime\":0,\"endTime\":0,\"frequencyType\":3,\"frequencyValue\":10,\"testFlag\":0,"
                + "\"triggerEvents\":[\"" + trigger + "\"],\"" + kind + "\":" + payload + "}";
    }
}
