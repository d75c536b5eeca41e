/*
 * Supplies the message to show for an event by reading the cached server response first and
 * deciding whether to refresh it. loadAndRefresh reads the cache on the repository's single
 * thread. It then returns the cache, returns it while a background refresh starts, or waits for a
 * fresh fetch. getMessage lets MessageFilter pick one message for the event and converts it to an
 * AppMessage. Each stage resolves its own TaskCompletionSource, so failures travel as task
 * exceptions rather than thrown errors.
 */
package com.huawei.agconnect.appmessaging.internal;

import com.huawei.agconnect.appmessaging.AGCAppMessagingException;
import com.huawei.agconnect.appmessaging.internal.server.AppMessagingResponse;
import com.huawei.agconnect.appmessaging.internal.storage.ReadedMessageStore;
import com.huawei.agconnect.appmessaging.internal.storage.ResponseCache;
import com.huawei.agconnect.appmessaging.internal.storage.TestDeviceStore;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.hmf.tasks.Continuation;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.Tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * contains the AppMessageResponse flowing between sdk and agconnect server
 */
public class MessageRepository {
    private final static String TAG = "MessageRepository";
    private final static MessageRepository instance = new MessageRepository();
    /**
     * One thread reads the cache and runs the continuations, so lookups for different events are
     * handled one after another.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private MessageFetcher fetcher = new MessageFetcher();

    public static MessageRepository getInstance() {
        return instance;
    }

    private Task<AppMessagingResponse> fetchFromServer(final TaskCompletionSource<AppMessagingResponse> source,
        AppMessagingResponse response) {
        return fetcher.fetch(source, response);
    }

    /**
     * Load content from local cached storage while refreshing the data
     *
     */
    private Task<AppMessagingResponse> loadAndRefresh() {
        final TaskCompletionSource<AppMessagingResponse> source =
            new TaskCompletionSource<AppMessagingResponse>();

        readCachedResponse().continueWithTask(executor,
            new Continuation<AppMessagingResponse, Task<AppMessagingResponse>>() {
                @Override
                public Task<AppMessagingResponse> then(Task<AppMessagingResponse> task)
                {
                    ReadedMessageStore.getInstance().getCache();
                    AppMessagingResponse response = task.getResult();
                    // On an empty cache a fetch is started, but the caller gets null at once; the
                    // fetched response only serves later triggers once it is cached.
                    if (response == null) {
                        Logger.i(TAG, "message cache is empty, start fetch msg from server");
                        fetchFromServer(source, null);
                        source.setResult(null);
                        return source.getTask();
                    }

                    if (response.isTestDevice()) {
                        Logger.i(TAG, "isTestDevice");
                        // For a test device the returned task is the fetch itself, so the caller
                        // waits for fresh server data instead of using the cache.
                        return fetchFromServer(source, response);
                    }

                    if (TestDeviceStore.getInstance().isTestDevice()) {
                        Logger.i(TAG, "force fetch server by sdk");
                        // The store is reset before the fetch, and the caller waits for the server
                        // result as in the test-device case.
                        TestDeviceStore.getInstance().resetTestDevice();
                        return fetchFromServer(source, response);
                    }

                    // cached message is expired
                    if (response.isExpire()) {
                        Logger.i(TAG, "cache time has expired, start refreshing msg");
                        // An expired cache is still returned immediately, while the refresh runs
                        // in the background for later triggers.
                        fetchFromServer(source, response);
                    }
                    source.setResult(response);
                    return source.getTask();
                }
            });
        return source.getTask();
    }

    private Task<AppMessagingResponse> readCachedResponse() {
        return Tasks.callInBackground(executor, new Callable<AppMessagingResponse>() {
            @Override
            public AppMessagingResponse call() {
                Logger.i(TAG, "fetch message from cache");
                return ResponseCache.getInstance().getResponse();
            }
        });
    }


    /**
     * 获取AppMessage，从cache中获取
     * Get AppMessage from cache
     *
     * @param event 事件 event
     * @return AppMessage AppMessage
     */
    Task<AppMessage> getMessage(final String event) {
        final TaskCompletionSource<AppMessage> source = new TaskCompletionSource<AppMessage>();

        loadAndRefresh().continueWithTask(executor, new Continuation<AppMessagingResponse, Task<AppMessage>>() {
            @Override
            public Task<AppMessage> then(Task<AppMessagingResponse> task)
            {
                if (task.isSuccessful()) {
                    // A null response from any path, including the empty-cache path, becomes a
                    // null message.
                    if (task.getResult() == null) {
                        source.setResult(null);
                    } else {
                        AppMessagingResponse.Message selectedmessage =
                            MessageFilter.selectMessage(event, task.getResult().getMessages());
                        try {
                            // A conversion failure fails the returned task with that exception
                            // instead of propagating out of the continuation.
                            AppMessage selected = MessageHelper.toAppMessage(selectedmessage);
                            source.setResult(selected);
                        } catch (AGCAppMessagingException e) {
                            source.setException(e);
                        }
                    }
                } else {
                    source.setException(task.getException());
                }
                return source.getTask();
            }
        });
        return source.getTask();
    }
}
