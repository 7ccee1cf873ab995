// Stand-in for play-services-tasks' Task (not the real library): an already completed task with a result or an error.
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;
    private final Exception error;

    public Task(TResult result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public <X extends Throwable> TResult getResult(Class<X> type) throws X {
        if (error == null) {
            return result;
        }
        if (type.isInstance(error)) {
            throw type.cast(error);
        }
        throw new RuntimeException(error);
    }

    public boolean isSuccessful() {
        return error == null;
    }

    public TResult getResult() {
        return result;
    }

    /** Already complete: the listener runs at once. */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
