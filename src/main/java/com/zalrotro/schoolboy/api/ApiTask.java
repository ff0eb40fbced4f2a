/*
 * Runs a subclass's doInBackground() on an AsyncTask worker and catches any exception into a
 * Result. It then delivers that result on the main thread to onSuccess or onException. The screen
 * is held only through a weak reference and checked with isAlive, so a task that outlives its
 * screen drops its outcome silently. Subclasses must implement doInBackground and onException;
 * onSuccess does nothing unless overridden.
 */
package com.zalrotro.schoolboy.api;

import android.os.AsyncTask;

import com.zalrotro.schoolboy.ui.ActivityState;

import java.lang.ref.WeakReference;

/**
 * Runs doInBackground() off the main thread, then hands its result or exception to the screen,
 * but only while that screen is still there.
 */
public abstract class ApiTask<T, A extends ActivityState> extends AsyncTask<Void, Void, ApiTask.Result<T>> {

    protected final WeakReference<A> mActivityWeakReference;

    public ApiTask(A activity) {
        mActivityWeakReference = new WeakReference<>(activity);
    }

    public abstract T doInBackground() throws Exception;

    public void onSuccess(T result, A activity) {
    }

    public abstract void onException(Exception exception, A activity);

    @Override
    protected Result<T> doInBackground(Void... params) {
        try {
            // A null result still counts as success; only a thrown exception takes the error path.
            return new Result<>(doInBackground(), null);
        } catch (Exception e) {
            return new Result<>(null, e);
        }
    }

    @Override
    protected void onPostExecute(Result<T> result) {
        A activity = mActivityWeakReference.get();
        if (activity == null || !activity.isAlive()) {
            return;
        }
        if (result.getException() == null) {
            onSuccess(result.getResult(), activity);
        } else {
            onException(result.getException(), activity);
        }
    }

    public static class Result<T> {
        private final T mResult;
        private final Exception mException;

        public Result(T result, Exception exception) {
            mResult = result;
            mException = exception;
        }

        public T getResult() {
            return mResult;
        }

        public Exception getException() {
            return mException;
        }
    }
}
