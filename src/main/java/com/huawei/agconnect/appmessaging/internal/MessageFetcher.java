/*
 * Fetches the message response from the server on one background thread and resolves the caller's
 * completion source with it. fetch queues fetchFromServer on the executor, and a fetching flag
 * resolves requests made while one is outstanding with null. On a success code the response is
 * delivered and its pictures are preloaded. Deleted message ids are then purged from the read
 * store and display manager, and the response is cached. Other outcomes fall back to the cached
 * response or fail the source.
 */
package com.huawei.agconnect.appmessaging.internal;

import com.huawei.agconnect.appmessaging.AGCAppMessagingException;
import com.huawei.agconnect.appmessaging.display.manager.DisplayManager;
import com.huawei.agconnect.appmessaging.internal.server.AppMessagingBackend;
import com.huawei.agconnect.appmessaging.internal.server.AppMessagingResponse;
import com.huawei.agconnect.appmessaging.internal.server.ConnectRet;
import com.huawei.agconnect.appmessaging.internal.storage.ReadedMessageStore;
import com.huawei.agconnect.appmessaging.internal.storage.ResponseCache;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Fetch messages from the server
 */
public class MessageFetcher {

    private static final String TAG = "MessageFetcher";
    private boolean fetching = false;
    /**
     * Single thread that runs fetchFromServer and is also passed to the backend call and its
     * completion listener, so the fetching flag is read and written on this thread only.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Get the latest <code>AppMessagingResponse</code> from the server.
     * The tag and test flag of a cached <code>AppMessagingResponse</code> are sent with the request
     *
     * @param action completion source for the result
     * @param response cached response
     * @return task of the fetched response
     */
    public Task<AppMessagingResponse> fetch(final TaskCompletionSource<AppMessagingResponse> action,
        AppMessagingResponse response) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetchFromServer(action, response);
            }
        });
        // The task is returned at once and completes later on the executor thread.
        return action.getTask();
    }

    private void fetchFromServer(final TaskCompletionSource<AppMessagingResponse> source,
        AppMessagingResponse response) {
        if (fetching) {
            Logger.i(TAG, "other message is fetching, ignore this time");
            // A request made while another is in flight resolves with null rather than waiting for
            // the running one.
            source.setResult(null);
            return;
        }
        fetching = true;

        String tag = null;
        // Without a cached response, the request goes out with a null tag and test flag 0.
        int testFlag = 0;
        if (response != null) {
            tag = response.getTag();
            testFlag = response.getTestFlag();
        }
        Logger.i(TAG, "fetch message from server");
        AppMessagingBackend
            .sendMessageRequest(executor, tag, testFlag, ReadedMessageStore.getInstance().getReadRecords())
            .addOnCompleteListener(executor, new OnCompleteListener<AppMessagingResponse>() {
                @Override
                public void onComplete(Task<AppMessagingResponse> task) {
                    if (task.isSuccessful() && task.getResult() != null) {
                        AppMessagingResponse response = task.getResult();
                        if (response.getMessages() != null) {
                            Logger.i(TAG, "fetch msg from sever success, count is " + response.getMessages().size());
                        }
                        if (response.getTestFlag() == 1) {
                            Logger.i(TAG, "This device is a test device");
                        }
                        ConnectRet ret = response.getRet();
                        if (ret == null) {
                            source.setResult(null);
                        } else {
                            int code = ret.getCode();
                            Logger.i(TAG, "ret code is " + code + " ,ret msg is " + ret.getMsg());
                            // Code 0 and code 205070337 are both treated as success.
                            if (code == 0 || code == 205070337) {
                                // The result is set before the pictures are preloaded and the
                                // cache is written, so the caller's continuation is released
                                // before those steps.
                                source.setResult(response);
                                Set<String> pictureUrls = MessageHelper.extractAllPictureUrls(response);
                                DisplayManager.getInstance().preloadPictures(pictureUrls);

                                //remove cache of deletedIds
                                List<Long> deletedIds = response.getDeletedIds();
                                if (deletedIds != null && deletedIds.size() > 0) {
                                    ReadedMessageStore.getInstance().removeReaded(deletedIds);
                                    DisplayManager.getInstance().removeMessages(deletedIds);
                                }
                                ResponseCache.getInstance().cacheResponse(task.getResult());
                            } else {
                                // Any other server code yields the previously cached response
                                // instead of the new one.
                                source.setResult(ResponseCache.getInstance().getResponse());
                            }
                        }
                    } else {
                        Exception e = task.getException();
                        // Exception code 2 is logged as throttling and answered from the cache,
                        // while every other failure is passed to the caller as an exception.
                        if (e instanceof AGCAppMessagingException && 2 ==
                            ((AGCAppMessagingException) e).getCode()) {
                            Logger.i(TAG, "fetch throttled, used cache instead");
                            source.setResult(ResponseCache.getInstance().getResponse());
                        } else {
                            source.setException(e);
                            Logger.e(TAG, "fetch message from server error:" + task.getException());
                        }
                    }
                    // Cleared after every branch of the listener, which lets the next queued fetch
                    // through.
                    fetching = false;
                }
            });
    }


}
