/*
 * Unlike the HMF library's Task, which is abstract and also offers success and failure listeners
 * and isComplete, this stub is a concrete class with only completion listeners and
 * continueWithTask.
 */
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stand-in for the HMF task library's Task: the outcome of asynchronous work; listeners and
 * continuations run on the executor given.
 */
public class Task<TResult> {
    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<Runnable> pending = new ArrayList<>();

    boolean complete(TResult result, Exception exception) {
        List<Runnable> toRun;
        synchronized (this) {
            if (complete) {
                return false;
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable runnable : toRun) {
            runnable.run();
        }
        return true;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized TResult getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(final Executor executor, final OnCompleteListener<TResult> listener) {
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(Task.this);
                    }
                });
            }
        };
        synchronized (this) {
            if (!complete) {
                pending.add(notify);
                return this;
            }
        }
        notify.run();
        return this;
    }

    /**
     * Runs the continuation once this task completes; the returned task follows the task that
     * the continuation gives.
     */
    public <R> Task<R> continueWithTask(Executor executor, final Continuation<TResult, Task<R>> continuation) {
        final TaskCompletionSource<R> source = new TaskCompletionSource<>();
        addOnCompleteListener(executor, new OnCompleteListener<TResult>() {
            @Override
            public void onComplete(Task<TResult> task) {
                Task<R> next;
                try {
                    next = continuation.then(task);
                } catch (Exception e) {
                    source.setException(e);
                    return;
                }
                if (next == null) {
                    source.setResult(null);
                    return;
                }
                next.addOnCompleteListener(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        command.run();
                    }
                }, new OnCompleteListener<R>() {
                    @Override
                    public void onComplete(Task<R> nextTask) {
                        if (nextTask.isSuccessful()) {
                            source.setResult(nextTask.getResult());
                        } else {
                            source.setException(nextTask.getException());
                        }
                    }
                });
            }
        });
        return source.getTask();
    }
}
