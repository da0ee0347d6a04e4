// Stand-in for com.google.android.gms.tasks.TaskCompletionSource (Google Play services Tasks API):
// the producer side of a Task. Listeners are called on the main looper (or the given executor);
// a listener tied to an activity is dropped when that activity is finishing or destroyed by then.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class TaskCompletionSource<TResult> {

    private final Impl<TResult> task = new Impl<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        if (!trySetResult(result)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetResult(TResult result) {
        return task.complete(result, null);
    }

    public void setException(Exception e) {
        if (!trySetException(e)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    /**
     * This stub does not check for a null exception, so the task then completes as successful with
     * a null result, whereas the Tasks API throws a NullPointerException.
     */
    public boolean trySetException(Exception e) {
        return task.complete(null, e);
    }

    private static final class Impl<T> extends Task<T> {
        private static final Executor MAIN = command -> new Handler(Looper.getMainLooper()).post(command);

        private final List<Runnable> pending = new ArrayList<>();
        private boolean complete;
        private T result;
        private Exception exception;

        synchronized boolean complete(T value, Exception e) {
            if (complete) {
                return false;
            }
            complete = true;
            result = value;
            exception = e;
            for (Runnable r : pending) {
                r.run();
            }
            pending.clear();
            return true;
        }

        private void whenDone(Executor executor, Activity activity, Runnable action) {
            Runnable dispatch = () -> executor.execute(() -> {
                // An activity-scoped listener is skipped only when its activity is finishing or
                // destroyed at dispatch time, whereas the Tasks API removes such listeners once
                // the activity stops.
                if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                    return;
                }
                action.run();
            });
            synchronized (this) {
                if (!complete) {
                    pending.add(dispatch);
                    return;
                }
            }
            dispatch.run();
        }

        @Override
        public synchronized boolean isComplete() {
            return complete;
        }

        @Override
        public synchronized boolean isSuccessful() {
            return complete && exception == null;
        }

        @Override
        public synchronized T getResult() {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (exception != null) {
                throw new RuntimeExecutionException(exception);
            }
            return result;
        }

        @Override
        public synchronized Exception getException() {
            return exception;
        }

        @Override
        public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
            return addOnCompleteListener(null, listener);
        }

        @Override
        public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
            whenDone(MAIN, activity, () -> listener.onComplete(this));
            return this;
        }

        @Override
        public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
            return addOnSuccessListener(null, listener);
        }

        @Override
        public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
            whenDone(MAIN, activity, () -> {
                if (isSuccessful()) {
                    listener.onSuccess(result);
                }
            });
            return this;
        }

        @Override
        public Task<T> addOnFailureListener(OnFailureListener listener) {
            return addOnFailureListener(null, listener);
        }

        @Override
        public Task<T> addOnFailureListener(Activity activity, OnFailureListener listener) {
            whenDone(MAIN, activity, () -> {
                if (exception != null) {
                    listener.onFailure(exception);
                }
            });
            return this;
        }
    }
}
