/* Stand-in for Huawei HMS tasks (com.huawei.hmf.tasks): an already finished task. */
package com.huawei.hmf.tasks;

public class Task<TResult> {
    private final Exception exception;

    public Task(Exception exception) {
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * Calls the listener at once, inside this call; the HMS Task calls it when the task completes,
     * on the main thread by default.
     */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
