package com.huawei.hmf.tasks;

/**
 * Stand-in for the HMF task library's OnCompleteListener.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
