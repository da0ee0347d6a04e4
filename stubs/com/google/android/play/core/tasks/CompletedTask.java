// Part of the Play Core stand-in (not a library class): a Task that is already complete.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public final class CompletedTask<ResultT> extends Task<ResultT> {
    private final ResultT result;
    private final Exception exception;

    private CompletedTask(ResultT result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> success(T result) {
        return new CompletedTask<>(result, null);
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public boolean isSuccessful() {
        return exception == null;
    }

    @Override
    public ResultT getResult() {
        if (exception != null) {
            // A failed task throws IllegalStateException here, whereas the Play Core Task throws
            // its RuntimeExecutionException.
            throw new IllegalStateException(exception);
        }
        return result;
    }

    @Override
    public Exception getException() {
        return exception;
    }

    @Override
    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
