/*
 * Exercises the message pipeline below the display. It covers MessageFetcher requests and
 * throttling, ResponseCache merging, MessageRepository lookups, MessageFilter selection and the
 * stores kept in preferences. Tests set the server's answer and status through the support fields,
 * call fetch or lookup, and wrap each Task in result. result polls until the task ends and fails
 * on any exception. Several checks poll the cache, because a fetch hands its answer back before
 * caching it.
 */
package com.huawei.agconnect.appmessaging.internal;

import static com.huawei.agconnect.appmessaging.AppMessagingTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.appmessaging.AGConnectAppMessaging;
import com.huawei.agconnect.appmessaging.AppMessagingInitializer;
import com.huawei.agconnect.appmessaging.internal.server.AppMessagingResponse;
import com.huawei.agconnect.appmessaging.internal.storage.ReadedMessageStore;
import com.huawei.agconnect.appmessaging.internal.storage.ResponseCache;
import com.huawei.agconnect.appmessaging.internal.storage.TestDeviceStore;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.aaid.HmsInstanceId;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class MessageFetchCacheTest {

    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        reset();
        AppMessagingInitializer.initialize(RuntimeEnvironment.getApplication());
    }

    private static AppMessagingResponse parse(String json) {
        return new Gson().fromJson(json, AppMessagingResponse.class);
    }

    private static <T> T result(Task<T> task) throws InterruptedException {
        // A task counts as finished once it either succeeds or carries an exception.
        await(() -> task.isSuccessful() || task.getException() != null);
        assertTrue(String.valueOf(task.getException()), task.isSuccessful());
        return task.getResult();
    }

    private AppMessagingResponse fetch(AppMessagingResponse cached) throws InterruptedException {
        // Each call builds a new MessageFetcher and completion source, so fetches share only the
        // singletons.
        return result(new MessageFetcher().fetch(new TaskCompletionSource<AppMessagingResponse>(), cached));
    }

    private static AppMessage lookup(String event) throws InterruptedException {
        return result(MessageRepository.getInstance().getMessage(event));
    }

    @Test
    public void fetchSendsTheRequestAndCachesSuccessfulAnswers() throws Exception {
        ResponseCache.getInstance().cacheResponse(parse(response(0, "t0", 0, now, "[]")));
        // Read message 7 at time 1234 should appear in the request body, and the answer's deleted
        // ids list holds 7.
        ReadedMessageStore.getInstance().markRead(7, 1234);
        // a new query each run, so that Picasso's cache holds no copy yet
        answer = response(0, "t1", 0, now + 60_000, "[7]", message(1, "banner", "#AppLaunch", "/pic.png?preload=" + now));
        AppMessagingResponse fetched = fetch(ResponseCache.getInstance().getResponse());

        assertEquals("t1", fetched.getTag());
        String aaId = HmsInstanceId.getInstance(AGConnectInstance.getInstance().getContext()).getId();
        // The cached tag travels in the tag header. The aaId is taken from HmsInstanceId and
        // reused in the Bearer authorization value.
        assertEquals("t0", requests.get(0).getRequestHeaders().getFirst("tag"));
        assertEquals("0", requests.get(0).getRequestHeaders().getFirst("testFlag"));
        assertEquals(aaId, requests.get(0).getRequestHeaders().getFirst("aaId"));
        assertEquals("Bearer client." + aaId, requests.get(0).getRequestHeaders().getFirst("Authorization"));
        JSONObject body = new JSONObject(bodies.get(0));
        assertEquals(7, body.getJSONArray("readMessages").getJSONObject(0).getLong("id"));
        assertEquals(1234, body.getJSONArray("readMessages").getJSONObject(0).getLong("time"));
        assertEquals("1.0", body.getString("versionName"));
        assertEquals("en", body.getString("language"));
        assertEquals("US", body.getString("country"));

        // the answer is handed on before the deleted ids are dropped and it is cached
        await(() -> "t1".equals(ResponseCache.getInstance().getResponse().getTag()));
        // Message 7 is no longer marked read once the answer that deleted it has been cached.
        assertFalse(ReadedMessageStore.getInstance().isReaded(7));
        // The picture path is recorded without its query, which shows it was preloaded.
        await(() -> pictures.contains("/pic.png"));

        // Under this result code the fetch still returns the new tag and caches it.
        answer = response(205070337, "t2", 0, now + 60_000, "[]");
        assertEquals("t2", fetch(ResponseCache.getInstance().getResponse()).getTag());
        await(() -> "t2".equals(ResponseCache.getInstance().getResponse().getTag()));

        // A result code of 1 makes the fetch return the cached instance itself.
        answer = response(1, "t3", 0, now, "[]");
        assertSame(ResponseCache.getInstance().getResponse(), fetch(ResponseCache.getInstance().getResponse()));
    }

    @Test
    public void serverErrorsThrottleAndConcurrentFetchGivesNull() throws Exception {
        ResponseCache.getInstance().cacheResponse(parse(response(0, "t0", 0, now, "[]")));
        AppMessagingResponse cached = ResponseCache.getInstance().getResponse();
        status = 500;
        // Three answers with status 500 each fail and each send a request.
        for (int i = 0; i < 3; i++) {
            Task<AppMessagingResponse> failed = new MessageFetcher().fetch(new TaskCompletionSource<AppMessagingResponse>(), cached);
            await(() -> failed.getException() != null);
        }
        assertEquals(3, requests.size());
        // The fourth fetch is throttled: it returns the cached response and sends nothing.
        assertSame(cached, fetch(cached));
        assertEquals(3, requests.size());

        ((java.util.Map<?, ?>) get(com.huawei.agconnect.common.api.RequestThrottle.getInstance(), "throttles")).clear();
        status = 200;
        answer = response(0, "t1", 0, now, "[]");
        // The gate holds the server, so the first fetch stays in flight while a second one starts.
        // The second yields null rather than a new request, and releasing the gate lets the first
        // return t1.
        gate = new CountDownLatch(1);
        MessageFetcher fetcher = new MessageFetcher();
        Task<AppMessagingResponse> first = fetcher.fetch(new TaskCompletionSource<AppMessagingResponse>(), cached);
        await(() -> requests.size() == 4);
        assertNull(result(fetcher.fetch(new TaskCompletionSource<AppMessagingResponse>(), cached)));
        gate.countDown();
        assertEquals("t1", result(first).getTag());
    }

    @Test
    public void lookupsServeTheCacheAndRefreshIt() throws Exception {
        answer = fresh(message(1, "banner", "#AppLaunch", "/pic.png"));
        // With an empty cache the first lookup returns null and starts the fetch that fills the
        // cache. Later lookups, including one for an unknown event, send no further request.
        assertNull(lookup("#AppLaunch"));
        await(() -> ResponseCache.getInstance().getResponse() != null);
        assertEquals(1, lookup("#AppLaunch").getId());
        assertNull(lookup("other"));
        assertEquals(1, requests.size());

        // expired: served from the cache while a fetch refreshes it
        answer = response(0, "t2", 0, now - 1, "[]", message(2, "banner", "#AppLaunch", "/pic.png"));
        ResponseCache.getInstance().cacheResponse(parse(response(0, "t1b", 0, now - 1, "[]", message(1, "banner", "#AppLaunch", "/pic.png"))));
        // The cached answer is expired, yet the lookup still returns its message 1 while the
        // background fetch replaces it with t2.
        assertEquals(1, lookup("#AppLaunch").getId());
        await(() -> "t2".equals(ResponseCache.getInstance().getResponse().getTag()));

        // a test device waits for the server
        ResponseCache.getInstance().cacheResponse(parse(response(0, "t3", 1, now + 60_000, "[]", message(1, "banner", "#AppLaunch", "/pic.png"))));
        answer = response(0, "t4", 1, now + 60_000, "[]", message(4, "banner", "#AppLaunch", "/pic.png"));
        // A cached test flag of 1 makes the lookup wait for the server, so it returns message 4
        // from the new answer instead of cached message 1.
        assertEquals(4, lookup("#AppLaunch").getId());
    }

    @Test
    public void responseCacheKeepsSameTagMessagesAndIgnoresNoChange() {
        ResponseCache cache = ResponseCache.getInstance();
        cache.cacheResponse(parse(response(0, "t1", 0, 100, "[]", message(1, "banner", "e", "/pic.png"))));
        // An answer with the same tag and no messages updates the expiry to 200 but keeps the
        // cached message.
        cache.cacheResponse(parse(response(0, "t1", 0, 200, "[]")));
        assertEquals(200, cache.getResponse().getExpireTime());
        assertEquals(1, cache.getResponse().getMessages().size());
        // An answer with this result code is not cached, so tag t1 stays.
        cache.cacheResponse(parse(response(205070338, "t2", 0, 300, "[]")));
        assertEquals("t1", cache.getResponse().getTag());
        // A new tag with no messages replaces the list and empties it.
        cache.cacheResponse(parse(response(0, "t2", 0, 300, "[]")));
        assertEquals(0, cache.getResponse().getMessages().size());
    }

    @Test
    public void filterAppliesTimeTriggerAndFrequency() {
        Gson gson = new Gson();
        // Each message below is this base with one field changed.
        String base = "\"startTime\":0,\"endTime\":0,\"triggerEvents\":[\"e\"],\"banner\":{}";
        AppMessagingResponse.Message future = gson.fromJson("{\"id\":1," + base.replace("\"startTime\":0", "\"startTime\":" + (now + 60_000)) + "}", AppMessagingResponse.Message.class);
        AppMessagingResponse.Message ended = gson.fromJson("{\"id\":2," + base.replace("\"endTime\":0", "\"endTime\":" + (now - 1)) + "}", AppMessagingResponse.Message.class);
        AppMessagingResponse.Message once = gson.fromJson("{\"id\":3," + base + "}", AppMessagingResponse.Message.class);
        AppMessagingResponse.Message daily = gson.fromJson("{\"id\":4,\"frequencyType\":3,\"frequencyValue\":2," + base + "}", AppMessagingResponse.Message.class);
        AppMessagingResponse.Message everyDays = gson.fromJson("{\"id\":5,\"frequencyType\":2,\"frequencyValue\":1," + base + "}", AppMessagingResponse.Message.class);
        AppMessagingResponse.Message test = gson.fromJson("{\"id\":6,\"testFlag\":1,\"triggerEvents\":[\"x\"],\"startTime\":" + (now + 60_000) + ",\"banner\":{}}", AppMessagingResponse.Message.class);

        // Messages 1 and 2 fall outside their time window, so message 3 is picked. Trigger
        // matching is case sensitive, since "E" picks nothing.
        assertSame(once, MessageFilter.selectMessage("e", Arrays.asList(future, ended, once)));
        assertNull(MessageFilter.selectMessage("E", Arrays.asList(once)));
        ReadedMessageStore store = ReadedMessageStore.getInstance();
        store.markRead(3, now);
        // Message 3 has no frequency fields, so a single read mark blocks it.
        assertNull(MessageFilter.selectMessage("e", Arrays.asList(once)));

        // Message 4 allows two showings a day: one read today still passes, and two reads do not.
        store.markRead(4, now);
        assertSame(daily, MessageFilter.selectMessage("e", Arrays.asList(daily)));
        store.markRead(4, now);
        assertNull(MessageFilter.selectMessage("e", Arrays.asList(daily)));
        // A read dated two days back makes message 4 eligible again and clears its read mark.
        store.markRead(4, now - 2 * 24 * 3600 * 1000L);
        assertSame(daily, MessageFilter.selectMessage("e", Arrays.asList(daily)));
        assertFalse(store.isReaded(4));

        // Message 5 waits one day between showings: a read one hour ago blocks it, and one 25
        // hours ago does not.
        store.markRead(5, now - 3600 * 1000L);
        assertNull(MessageFilter.selectMessage("e", Arrays.asList(everyDays)));
        store.markRead(5, now - 25 * 3600 * 1000L);
        assertSame(everyDays, MessageFilter.selectMessage("e", Arrays.asList(everyDays)));

        List<AppMessagingResponse.Message> withTest = Arrays.asList(once, test);
        // The test-flagged message is picked for launch, foreground and its own trigger despite
        // its future start time, but not for other events.
        assertSame(test, MessageFilter.selectMessage("#AppLaunch", withTest));
        assertSame(test, MessageFilter.selectMessage("#AppOnForeground", withTest));
        assertSame(test, MessageFilter.selectMessage("x", withTest));
        assertNull(MessageFilter.selectMessage("y", withTest));
    }

    @Test
    public void forceFetchFetchesOnceAtMostFiveTimesADay() throws Exception {
        ResponseCache.getInstance().cacheResponse(parse(fresh(message(1, "banner", "e", "/pic.png"))));
        answer = fresh(message(2, "banner", "e", "/pic.png"));
        // With a fresh cache, a lookup sends no request.
        lookup("e");
        assertEquals(0, requests.size());
        for (int i = 1; i <= 6; i++) {
            AGConnectAppMessaging.getInstance().setForceFetch();
            lookup("e");
            lookup("e");
            // Each setForceFetch allows a single request however many lookups follow, and requests
            // stop at five over the six rounds.
            assertEquals(Math.min(i, 5), requests.size());
        }
    }

    @Test
    public void fetchDisabledLooksNothingUp() throws Exception {
        answer = fresh(message(1, "banner", "e", "/pic.png"));
        // With fetching switched off, a trigger sends no request and the cache stays empty.
        AGConnectAppMessaging.getInstance().setFetchMessageEnable(false);
        AGConnectAppMessaging.getInstance().trigger("e");
        settle();
        assertEquals(0, requests.size());
        assertNull(ResponseCache.getInstance().getResponse());
    }

    @Test
    public void storesSurviveNewObjectsReadingTheSamePreferences() throws Exception {
        ResponseCache.getInstance().cacheResponse(parse(fresh(message(9, "card", "e", "/pic.png"))));
        ReadedMessageStore.getInstance().markRead(9, 4321);
        AGConnectAppMessaging.getInstance().setForceFetch();

        set(ResponseCache.getInstance(), "response", null);
        set(ReadedMessageStore.getInstance(), "readedMessages", null);
        set(TestDeviceStore.getInstance(), "testDevice", null);

        // The in-memory fields were set to null, so the values here must be read back from
        // preferences. That covers the tag, message 9 with its card title, the read time 4321 and
        // the test device flag.
        AppMessagingResponse loaded = ResponseCache.getInstance().getResponse();
        assertEquals("t1", loaded.getTag());
        assertEquals(9, loaded.getMessages().get(0).getId());
        assertEquals("卡片9", loaded.getMessages().get(0).getCard().getTitle());
        ReadedMessageStore.getInstance().getCache();
        assertEquals(4321, ReadedMessageStore.getInstance().getReadTime(9));
        assertTrue(TestDeviceStore.getInstance().isTestDevice());
    }
}
