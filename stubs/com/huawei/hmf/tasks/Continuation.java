package com.huawei.hmf.tasks;

/**
 * Stand-in for the HMF task library's Continuation: work that follows a completed task.
 */
public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
