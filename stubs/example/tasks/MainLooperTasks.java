// Part of the Firebase stand-ins (Auth, Firestore, Storage, Realtime Database), which are not
// served here: runs a stand-in's work on the main looper and hands back a real Task that
// completes there, as the SDKs' tasks do.
package example.tasks;


import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;

public final class MainLooperTasks {
    private MainLooperTasks() {
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Runs work later on the main looper; its value or exception completes the task. */
    public static <T> Task<T> call(Callable<T> work) {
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
