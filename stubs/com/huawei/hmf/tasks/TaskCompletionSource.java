package com.huawei.hmf.tasks;

/**
 * Stand-in for the HMF task library's TaskCompletionSource: completes its task once; a later
 * result or exception is ignored.
 */
public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
    }
}
