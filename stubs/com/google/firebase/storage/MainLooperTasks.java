// Part of the stand-in for Firebase Storage, which is not served here: runs the stand-in's work on
// the main looper and hands back a real Task that completes there, as the SDK's tasks do.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;

final class MainLooperTasks {
    private MainLooperTasks() {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Runs work later on the main looper; its value or exception completes the task. */
    static <T> Task<T> call(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(() -> {
            T value;
            try {
                value = work.call();
            } catch (Exception e) {
                source.setException(e);
                return;
            }
            source.setResult(value);
        });
        return source.getTask();
    }
}
